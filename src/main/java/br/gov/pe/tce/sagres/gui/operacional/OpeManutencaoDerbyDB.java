/*
 * Shows a confirmation panel inside a dialog. "Sim" creates an EntityManager from Principal's
 * factory, passes it to ManutencaoDerbyDB.vacuum and reports success or the exception message in a
 * message box. "Não" closes the parent window through TceJPanel.dispose. A fresh entity manager is
 * opened and closed on each click, so no persistence state survives between clicks.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Manutenção do banco Apache Derby da unidade gestora: compacta as tabelas do
 * Sagres (ManutencaoDerbyDB.vacuum).
 */
public class OpeManutencaoDerbyDB extends TceJPanel {

    private Logger log = Logger.getLogger(OpeManutencaoDerbyDB.class);
    private JButton jBTSim;
    private JButton jBTNao;

    public OpeManutencaoDerbyDB(JDialog dialog) {
        // The current unidade gestora's month and year are narrowed to short for the TceJPanel
        // constructor. Principal.unidadeGestora and both values must be non-null here, or
        // construction throws NullPointerException.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        // The dialog is registered after the components are built, which works because it is read
        // only when a button is clicked. With no frame parent set, TceJPanel.dispose falls back to
        // this dialog.
        super.setjDialogPai(dialog);
    }

    private void initComponents() {
        jBTSim = new JButton("Sim", new ImageIcon(getClass().getResource("/img/database.png")));
        jBTNao = new JButton("Não", new ImageIcon(getClass().getResource("/img/sair.png")));
        ActionListener formListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // One listener serves both buttons, so any source other than jBTSim is handled as
                // "Não".
                if (evt.getSource() == jBTSim) {
                    jBTSimActionPerformed();
                } else {
                    dispose();
                }
            }
        };
        jBTSim.addActionListener(formListener);
        jBTNao.addActionListener(formListener);
        JPanel botoes = new JPanel(new FlowLayout());
        botoes.add(jBTSim);
        botoes.add(jBTNao);
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        add(new JLabel(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png"))), BorderLayout.WEST);
        add(new JLabel("Deseja realizar a manutenção do banco de dados agora?"), BorderLayout.CENTER);
        add(botoes, BorderLayout.SOUTH);
    }

    private void jBTSimActionPerformed() {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        try {
            ManutencaoDerbyDB.vacuum(em);
            JOptionPane.showMessageDialog(this, "Manutenção realizada com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo jBTSimActionPerformed", e);
            JOptionPane.showMessageDialog(this, "Não foi possível realizar a manutenção.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            em.close();
        }
    }

    /**
     * This panel has no master table, so the abstract hook does nothing.
     */
    public void controlaSelecaoMasterTable() {
    }

    /**
     * Returns the frame parent, which this screen never sets itself, so it stays null unless a
     * caller uses setJFramePai.
     */
    public JFrame getJFrame() {
        return super.getJFramePai();
    }
}
