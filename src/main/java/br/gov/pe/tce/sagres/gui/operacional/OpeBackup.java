/*
 * Panel that asks whether to back up the Sagres database now, offering Sim and Não buttons. Sim
 * calls compactarBase, which hands the work to Backup.compactarBase to zip the unit's database
 * folder. It shows a success dialog when that returns true and an error dialog when a ZipException
 * or IOException escapes. The static opeBackup field points at the most recently built panel and
 * is cleared by Não. Either a parent JFrame or a parent JDialog can be given, and the current
 * unidadeGestora's reference month and year go to the TceJPanel base.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.zip.ZipException;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Classe que interage com o banco de dados e gerar o backup do Sagres
 * 
 * @see JDialog
 */
public class OpeBackup extends TceJPanel {

    /**
     * Shared by all instances: each constructor overwrites it with the new panel, and in this
     * class only Não sets it back to null.
     */
    public static OpeBackup opeBackup = null;

    private Logger log = Logger.getLogger(OpeBackup.class);

    /**
     * Cria uma nova instância de realizar backups
     */
    public OpeBackup(JFrame jFramePai) {
        // Principal.unidadeGestora and its reference month and year must already be set, or
        // construction fails before any component exists; both values are narrowed to short.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        opeBackup = this;
        super.setJFramePai(jFramePai);
    }

    public OpeBackup(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        opeBackup = this;
        // Used when the panel sits inside a dialog; only the dialog parent is registered by this
        // constructor.
        super.setjDialogPai(dialog);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jBTSim = new JButton();
        jBTNao = new JButton();

        // getResource returns null for a missing image and ImageIcon then throws, so each of these
        // paths must exist on the classpath.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/database.png"))); // NOI18N

        jLabel2.setText("Deseja realizar o Backup do Sagres agora?");

        jBTSim.setIcon(new ImageIcon(getClass().getResource("/img/backup.png"))); // NOI18N
        jBTSim.setText("Sim");
        jBTSim.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTSimActionPerformed(evt);
            }
        });

        jBTNao.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTNao.setText("Não");
        jBTNao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTNaoActionPerformed(evt);
            }
        });



        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2)).addGroup(layout.createSequentialGroup().addGap(22, 22, 22).addComponent(jBTSim).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jBTNao))).addContainerGap(22, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(44, 44, 44).addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBTSim).addComponent(jBTNao)).addGap(27, 27, 27)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE).addContainerGap()));
    }

    private void jBTNaoActionPerformed(ActionEvent evt) {
        // The shared reference is cleared before disposing so it does not keep pointing at a
        // closed panel.
        opeBackup = null;
        super.dispose();
    }

    private void jBTSimActionPerformed(ActionEvent evt) {
        // The backup runs inside the button handler on the Swing event thread, so the panel waits
        // until zipping ends; on failure compactarBase has already shown its own error dialog.
        if (this.compactarBase()) {
            JOptionPane.showMessageDialog(this, "Backup realizado com sucesso.", "Sucesso...",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Left empty because the panel has no master table.
     */
    @Override
    public void controlaSelecaoMasterTable() {
    }

    @Override
    public JFrame getJFrame() {
        return super.getJFramePai();
    }
    private JButton jBTNao;
    private JButton jBTSim;
    private JLabel jLabel1;
    private JLabel jLabel2;

    /**
     * Método que chama a classe que irá compactar a base de dados do Sagres em
     * um arquivo ZIP
     * 
     * @return Se a base foi compactada ou não
     */
    public boolean compactarBase() {
        try {
            // Backup.compactarBase returns true whenever it does not throw, so false comes only
            // from the two catch blocks below.
            return Backup.compactarBase();
        } catch (ZipException ex) {
            this.log.error(this.getClass().getName() + " - metodo compactarBase", ex);
            JOptionPane.showMessageDialog(this,
                "Atenção! Não foi possível realizar o backup.\nVerifique se há espaço em disco para a realização do backup.",
                "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (IOException ex) {
            this.log.error(this.getClass().getName() + " - metodo compactarBase", ex);
            JOptionPane.showMessageDialog(this,
                "Atenção! Não foi possível realizar o backup.\nVerifique se há espaço em disco para a realização do backup.",
                "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}
