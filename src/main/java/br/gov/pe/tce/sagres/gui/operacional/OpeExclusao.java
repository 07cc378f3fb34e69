/*
 * Form for operations on the unit's data: a combo box offers deleting imported data or returning
 * to the previous competence. Choosing the second option shows a read-only field and a search
 * button for picking a .dat key file, and any other choice hides them. Executar checks only that
 * one of these two options is selected and shows an error otherwise. Two private helpers read the
 * chosen key file through ChaveManager and check the decoded IChave against the current
 * unidadeGestora. The static opeExclusao field points at the open form and is cleared by Fechar or
 * by closing the parent window.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Formulário que excluirá os dados da unidade gestora
 */
public class OpeExclusao extends TceJPanel {

    private Logger log = Logger.getLogger(OpeExportacao.class);
    /**
     * Field initializers run right after the TceJPanel constructor, so Principal.unidadeGestora
     * must be loaded before this form is built.
     */
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    /**
     * Shared across instances; set by each constructor and reset to null by Fechar and by the
     * window-closing listener.
     */
    public static OpeExclusao opeExclusao = null;
    // Principal
    private Principal principal;

    public OpeExclusao(JFrame jFramePai, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Components are created first because addListenerWindowClosing and visualizarValidacao
        // use them, and the parent frame is set before the listener is added, since that method
        // reads it back through getJFramePai.
        initComponents();
        opeExclusao = this;
        this.principal = principal;
        super.setJFramePai(jFramePai);
        this.addListenerWindowClosing();
        // The combo box starts on its blank entry, so the key controls start hidden.
        this.visualizarValidacao(false);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jCBOperacao = new JComboBox();
        jBTExecutar = new JButton();
        jBTFechar = new JButton();
        jLBChave = new JLabel();
        jTFValidar = new JTextField();
        jBTLocalizar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/lixeira.png"))); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // Index 0 is blank, 1 deletes imported data and 2 returns to the previous competence; the
        // handlers compare against these indexes, so reordering the items changes what each does.
        jCBOperacao.setModel(new DefaultComboBoxModel(new String[]{" ", "Excluir dados Importados", "Retornar a Competência Anterior"
                }));
        jCBOperacao.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCBOperacaoActionPerformed(evt);
            }
        });

        jBTExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        // The F5 and F4 appear only in the label text; this method sets up no key binding.
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");
        jBTExecutar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBTFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        jLBChave.setText("Chave para retorno:");

        // Disabled and not editable, so its path can only be filled in by the search button.
        jTFValidar.setEditable(false);
        jTFValidar.setEnabled(false);

        jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png")));
        jBTLocalizar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBTLocalizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);





        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jCBOperacao, 0, 435, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLBChave).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTFValidar, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jBTLocalizar))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().addComponent(jCBOperacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(jPanel1Layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLBChave).addComponent(jTFValidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)).addGroup(jPanel1Layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBTLocalizar).addGap(18, 18, 18))).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);





        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
    }

    private void jBTFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTFecharActionPerformed
        // The base class's cancelarOperacao decides whether closing goes ahead; only on true is
        // the shared reference cleared and the whole parent frame disposed, not just this panel.
        if (super.cancelarOperacao()) {
            OpeExclusao.opeExclusao = null;
            super.getJFramePai().dispose();
        }
    }//GEN-LAST:event_jBTFecharActionPerformed

    private void jBTExecutarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTExecutarActionPerformed
        // Any index other than 1 or 2, including the blank 0 and -1 when nothing is selected,
        // shows the error; valid choices pass this check with no message.
        if (this.jCBOperacao.getSelectedIndex() != 1 && this.jCBOperacao.getSelectedIndex() != 2) {
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...",
                    JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_jBTExecutarActionPerformed

    private void jBTLocalizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBTLocalizarActionPerformed

        // Single selection restricted to .dat files; cancelling the dialog leaves the field's text
        // as it was.
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);

        int result = chooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            // Stores the full path, which validaChave later reads back as the key file name.
            jTFValidar.setText(chooser.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_jBTLocalizarActionPerformed

    private void jCBOperacaoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCBOperacaoActionPerformed
        // For example, picking Retornar a Competência Anterior (index 2) shows the label, field
        // and button, while picking index 0 or 1 hides them again without clearing the field.
        this.visualizarValidacao(this.jCBOperacao.getSelectedIndex() == 2);
    }//GEN-LAST:event_jCBOperacaoActionPerformed

    @Override
    public void controlaSelecaoMasterTable() {
    }

    @Override
    public void addListenerWindowClosing() {
        // Closing the parent window only clears the static reference; unlike Fechar it does not
        // run cancelarOperacao.
        super.getJFramePai().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                OpeExclusao.opeExclusao = null;
            }
        });
    }

    @Override
    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Método que visualiza (ou não) os componentes para validação de
     * competencia
     *
     * @param visualizar (true ou false)
     */
    private void visualizarValidacao(boolean visualizar) {
        // Only visibility changes; the field stays disabled and keeps any path already chosen.
        this.jLBChave.setVisible(visualizar);
        this.jTFValidar.setVisible(visualizar);
        this.jBTLocalizar.setVisible(visualizar);
    }

    /**
     * Método que valida os dados da chave de retorno de competencia
     *
     * @param chave IChave
     * @return Se os dados são válidos ou não
     */
    private boolean validaDadosRetornoChave(IChave chave) {
        // Checks run in order and stop at the first failure, each showing its own dialog and
        // returning false: same unit, key type 02, key competence equal to the current month and
        // year, month not 01, and a return month earlier than the key's month.
        if (!chave.getUg().equals(Principal.unidadeGestora.getCodigoUG())) {
            JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade "
                    + "Gestora atual.", "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Verifica se o tipo da chave é válido
        if (!chave.getTipoChave().trim().equals("02")) {
            JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.",
                    "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The month is compared as a number, so 3 and 03 both match reference month 3, while the
        // year is compared as trimmed text against the reference year's string form; a non-numeric
        // month throws NumberFormatException instead of showing a dialog.
        int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());
        if (!chave.getAno().trim().equals(String.valueOf(Principal.unidadeGestora.getAnoReferencia())) || mesTmp != Principal.unidadeGestora.getMesReferencia().intValue()) {
            JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.",
                    "Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Não há competência anterior a Janeiro (01) no mesmo exercício
        if (chave.getMesCompetencia().trim().equals("01")) {
            JOptionPane.showMessageDialog(this, "Atenção! Não existe competência anterior "
                    + "a 01/" + Principal.unidadeGestora.getAnoReferencia() + ".",
                    "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // O mês requerido deve ser menor do que o atual
        int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
        int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
        // Example: key month 05 with return month 03 passes because 5 > 3, while a return month of
        // 05 or 07 is refused.
        if (mesOrigem <= mesDestino) {
            JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.",
                    "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private IChave validaChave() throws FileNotFoundException, IOException, Exception {
        // The path typed or chosen is passed unchanged to ChaveManager, which decodes the file
        // into an IChave; any read or decoding failure propagates to the caller.
        String nomeArquivo = this.jTFValidar.getText();

        ChaveManager chaveManager = new ChaveManager();
        IChave chave = chaveManager.decArquivo(nomeArquivo);
        return chave;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jBTExecutar;
    private JButton jBTFechar;
    private JButton jBTLocalizar;
    private JComboBox jCBOperacao;
    private JLabel jLBChave;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTFValidar;
    // End of variables declaration//GEN-END:variables
}
