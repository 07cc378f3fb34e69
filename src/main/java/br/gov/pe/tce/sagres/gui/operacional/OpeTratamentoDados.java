/*
 * Swing panel that either deletes every imported row for the current month and year of
 * `Principal.unidadeGestora`, or rolls that reference back to an earlier month authorized by an
 * encrypted key file. The constructors begin a transaction on the controller's entity manager, and
 * each operation runs its bulk JPQL deletes inside it, then commits and begins a new one so the
 * next action finds an open transaction. The combo box index picks the operation and whether the
 * key-file controls are shown. The static field holds the live instance from construction until it
 * is closed. A rollback reads and checks the key, backs up the base, deletes `Cvd` and imported
 * rows for a month range, and lowers the shared month.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.Cvd;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class OpeTratamentoDados extends TceJPanel {
    /**
     * Every query, delete and transaction call in this panel goes through this controller's entity
     * manager, so they all share one persistence context and one transaction.
     */
    ClasseImportacaoController controller = new ClasseImportacaoController();

    private Logger log = Logger.getLogger(OpeTratamentoDados.class);
    
    /**
     * Points at the instance built most recently; each constructor sets it and the close handler
     * clears it back to null when closing is accepted.
     */
    public static OpeTratamentoDados opeTratamentoDados = null;
    private Principal principal; // tela principal
    private JButton jBTExecutar;
    private JButton jBTFechar;
    private JButton jBTLocalizar;
    private JComboBox jCBOperacao;
    private JLabel jLBChave;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JTextField jTFValidar;
    
    /**
     * Builds the panel for a frame parent. `initComponents` must run first because
     * `visualizarValidacao` uses the components it creates. The transaction is begun before the
     * controller is handed to the superclass. Passing -1 hides the key controls until option 2 is
     * chosen.
     */
    public OpeTratamentoDados(JFrame jFramePai, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());
        
        initComponents();
        // Seta o gerenciador de transacoes para a aplicacao...
        controller.getEntityManager().getTransaction().begin();
        
        opeTratamentoDados = this;
        this.principal = principal;

        super.setJFramePai(jFramePai, controller);

        addListenerWindowClosing();

        visualizarValidacao(-1);
    }

    /**
     * Same sequence as the frame constructor, but registers a dialog as the parent.
     */
    public OpeTratamentoDados(JDialog dialog, Principal principal) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(),
                Principal.unidadeGestora.getAnoReferencia().shortValue());

        initComponents();
        // Seta o gerenciador de transacoes para a aplicacao...
        controller.getEntityManager().getTransaction().begin();

        opeTratamentoDados = this;
        this.principal = principal;

        super.setjDialogPai(dialog, controller);

        addListenerWindowClosing();

        visualizarValidacao(-1);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jCBOperacao = new JComboBox<>();
        jBTExecutar = new JButton();
        jBTFechar = new JButton();
        jLBChave = new JLabel();
        jTFValidar = new JTextField();
        jBTLocalizar = new JButton();

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png"))); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // The list order is relied on elsewhere: index 1 runs the import deletion, index 2 runs
        // the competence rollback, and index 0 is a placeholder that both the execute handler and
        // `visualizarValidacao` treat as no operation.
        jCBOperacao.setModel(new DefaultComboBoxModel<>(new String[]{"...", "Excluir dados Importados", "Retornar a Competência Anterior"}));
        jCBOperacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBOperacaoActionPerformed(evt);
            }
        });

        jBTExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        jBTExecutar.setText("<html>Executar - <u>F5</u></html>");  // NOI18N
        jBTExecutar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTExecutarActionPerformed(evt);
            }
        });

        jBTFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBTFechar.setText("<html>Fechar - <u>F4</u></html>");  // NOI18N
        jBTFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBTFecharActionPerformed(evt);
            }
        });

        jLBChave.setText("Chave para retorno:");

            // The field is neither editable nor enabled, so its path can only be filled through
            // the search button's file chooser.
            jTFValidar.setEditable(false);
            jTFValidar.setEnabled(false);
            jTFValidar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jTFValidarActionPerformed(evt);
                }
            });

            jBTLocalizar.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
            jBTLocalizar.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    jBTLocalizarActionPerformed(evt);
                }
            });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCBOperacao, 0, 483, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLBChave)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFValidar, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jBTLocalizar)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBOperacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLBChave)
                        .addComponent(jTFValidar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jBTLocalizar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 90, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBTFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jBTExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void jBTFecharActionPerformed(ActionEvent evt) { //GEN-FIRST:event_jBTFecharActionPerformed
        // The superclass decides whether closing may go ahead; only when it returns true is the
        // static instance cleared and the panel disposed.
        if (super.cancelarOperacao()) {
            opeTratamentoDados = null;
            super.dispose();
        }

    }//GEN-LAST:event_jBTFecharActionPerformed

    private void jBTExecutarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_jBTExecutarActionPerformed
   
        // Disabled while an operation runs so a second click cannot start another one, and
        // re-enabled once the chosen branch returns.
        jBTExecutar.setEnabled(false);

        if (jCBOperacao.getSelectedIndex() == 1) {
            excluirImportacoes();
        } else if (jCBOperacao.getSelectedIndex() == 2) {
            retornoDeCompetencia();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...", JOptionPane.ERROR_MESSAGE);
        }

        jBTExecutar.setEnabled(true);

    }//GEN-LAST:event_jBTExecutarActionPerformed

    private void jBTLocalizarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_jBTLocalizarActionPerformed

        int result;
        final JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter();

        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);

        // Abre a caixa de dialogo para selecao do arquivo
        result = chooser.showOpenDialog(this);
        // Cancelling the chooser leaves any previously chosen path in the field unchanged.
        if (result == JFileChooser.APPROVE_OPTION) {
            jTFValidar.setText(chooser.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_jBTLocalizarActionPerformed

    private void jCBOperacaoActionPerformed(ActionEvent evt) { //GEN-FIRST:event_jCBOperacaoActionPerformed

        visualizarValidacao(jCBOperacao.getSelectedIndex());
    }//GEN-LAST:event_jCBOperacaoActionPerformed

    private void jTFValidarActionPerformed(ActionEvent evt) { //GEN-FIRST:event_jTFValidarActionPerformed
    }//GEN-LAST:event_jTFValidarActionPerformed

    public void controlaSelecaoMasterTable() {
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Only option 2, the rollback, needs a key file, so the label, field and button appear for 2
     * and are hidden for -1, 0 and 1.
     */
    private void visualizarValidacao(int opcao) {
        jLBChave.setVisible(opcao == 2);
        jTFValidar.setVisible(opcao == 2);
        jBTLocalizar.setVisible(opcao == 2);
    }

    /**
     * A month counts as closed when at least one `Cvd` row exists for the current month and year.
     * For example, with reference 05/2014, a single `Cvd` row with month 5 and year 2014 makes
     * this true.
     */
    private boolean mesJaFechou() {
        @SuppressWarnings("unchecked")
        List<Cvd> lista = controller.getEntityManager().
                createQuery("From Cvd where mesReferencia = " + Principal.unidadeGestora.getMesReferencia()
                        + " and anoReferencia = "+ Principal.unidadeGestora.getAnoReferencia()).getResultList();
        return !(lista == null || lista.size() == 0);
    }

    /**
     * Refuses when the month is closed, asks for confirmation, then deletes the current month's
     * rows from every entity flagged for import. All deletes are committed together or rolled back
     * together.
     */
    private void excluirImportacoes() {
        if (this.mesJaFechou()) {
            JOptionPane.showMessageDialog(this, "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.", "Operação ilegal...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int resp = UtilsSagres.perguntar(this, "Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", "Excluir dados...");

        if(resp != JOptionPane.YES_OPTION) return;

        // Classes flagged 'S' are visited in descending `ordemImportacao`, which reverses the
        // order in which they are imported.
        List<ClasseImportacao> lista = controller.getEntityManager().
        createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();

        String condicao;
        String nomeClasse = "";

        try {

            for (ClasseImportacao c : lista) {

                nomeClasse = c.getNome();
                condicao = "";

                // The current month is passed as both start and end, so the `between` clause
                // covers that one month: with month 5 it becomes `between 5 and 5`. The empty
                // condition adds nothing to the query.
                apagaTabelaImportacao(c.getNome()
                                , Principal.unidadeGestora.getMesReferencia()
                                , Principal.unidadeGestora.getMesReferencia()
                                , Principal.unidadeGestora.getAnoReferencia()
                                , condicao);
            }

            // A single commit makes the deletes of all classes permanent at once, and the new
            // `begin` keeps a transaction open for the next action.
            controller.getEntityManager().getTransaction().commit();
            controller.getEntityManager().getTransaction().begin();

            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            e.printStackTrace();
            // `nomeClasse` still holds the class being processed when the exception was thrown, so
            // the message names the table that failed. The rollback also discards the deletes
            // already run for earlier classes.
            JOptionPane.showMessageDialog(this, "Não foi possível excluir os dados da tabela relativa aos dados de '"+ nomeClasse + "'. ", "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
             controller.getEntityManager().getTransaction().rollback();
             log.error(this.getClass().getName() + " - metodo excluirImportacoes",e);
             return;
        } finally {
            // Runs even after the `return` in the catch. After a rollback the transaction is
            // inactive, so a new one is begun here.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
        }

    }

    /**
     * Reads and validates the key, asks for confirmation, and backs up the base before any delete.
     * It then removes `Cvd` and imported rows from the key's return month up to the current month,
     * and sets the shared month to the return month, all in one commit. Each catch shows a message
     * suited to the kind of failure.
     */
    private void retornoDeCompetencia() {
        String ano;
        String mesOrigem;
        String mesDestino;

        try {
            // The key path comes from the text field. A `FileNotFoundException` raised while
            // reading it is handled by the first catch below.
            IChave chave = this.validaChave();
            ano = chave.getAno();
            mesOrigem = chave.getMesCompetencia();
            mesDestino = chave.getMesRetorno();

            if (!this.validaDadosRetornoChave(chave)) {
                return;
            }

            String texto = "Tem certeza que deseja retornar para a competência de "
                        + mesDestino
                        + "/"
                        + ano
                        + ".\nTodos os registros entre a "
                        + "competência de "
                        + Principal.unidadeGestora.getMesReferencia()
                        + "/"
                        + Principal.unidadeGestora.getAnoReferencia()
                        + " até a competência atual serão excluídos. Continuar?";


            int resp = UtilsSagres.perguntar(this, texto, "Excluir dados...");

            if (resp != JOptionPane.YES_OPTION) {
                return;
            }

            // The backup runs before any delete, so a `ZipException` or `IOException` here leaves
            // the data untouched. `ZipException` extends `IOException`, which is why its catch
            // must come before the `IOException` one.
            Backup.compactarBase();
            
            // Exclui o cvd
            removeCVD(
                    Short.valueOf(chave.getMesRetorno()),
                    Principal.unidadeGestora.getMesReferencia(),
                    Principal.unidadeGestora.getAnoReferencia());

            // Uses the same 'S' filter and descending order as the import deletion.
            List<ClasseImportacao> lista = controller.getEntityManager().
                    createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();

            // The range runs from the return month to the current month inclusive, so the return
            // month's own rows are deleted as well. For example, a return month of 03 with current
            // month 06 deletes months 3, 4, 5 and 6 of the current year.
            apagaTabelaImportacao(
                    lista,
                    Short.valueOf(chave.getMesRetorno()),
                    Principal.unidadeGestora.getMesReferencia(),
                    Principal.unidadeGestora.getAnoReferencia());
            
            
            // atualiza variavel global 
            Principal.unidadeGestora = controller.getEntityManager().merge(Principal.unidadeGestora);
            // Altera mes referencia pelo mes da chave
            Principal.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));

            // Logged at warn level so the rollback shows up under a logging threshold that hides
            // info messages.
            log.warn("#                                              ");
            log.warn("# Estorno de Competência concluido com sucesso.");
            log.warn("#                                              ");
            log.warn("# Mês Origem:" + mesOrigem + " Ano: " + ano + " Mês Destino: " + mesDestino);
            log.warn("# Data/Hora: " + new java.util.Date() + " Codigo UG: " + Principal.unidadeGestora.getCodigoUG());
            log.warn("#                                               ");

            // `merge` returned a managed instance, so its changed month is flushed by this commit
            // together with the deletes, and the on-screen competence is updated only after that.
            controller.getEntityManager().getTransaction().commit();
            controller.getEntityManager().getTransaction().begin();

            //altera o valor do status bar
            principal.getJTFCompetencia().setText(Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());
            
            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (FileNotFoundException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo da chave de importação.", "Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
        } catch (ZipException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\n" +
                                           "Verifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\n" +
                                           "Verifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Handles anything else, including number parsing errors from the key fields and
            // failed deletes. It undoes the open work when a transaction is active and then begins
            // a fresh one.
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            controller.getEntityManager().getTransaction().begin();
            log.error(this.getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.", "Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Bulk JPQL delete of `Cvd` rows of one year whose month falls in the inclusive range from
     * `mesInicial` to `mesFinal`; the values are concatenated straight into the query text.
     */
    private void removeCVD(Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {
        
        String sqlDelete = "delete from Cvd where " +
                                "anoReferencia = " + ano +
                                " and mesReferencia between " + mesInicial + " and " + mesFinal;
        controller.getEntityManager().createQuery(sqlDelete).executeUpdate();

    }

    /**
     * Runs one bulk delete per entity name in the list, in list order, with the same inclusive
     * year and month range; an exception stops the loop and propagates to the caller.
     */
    private void apagaTabelaImportacao(List<ClasseImportacao> listaTabelas, Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {

        for (ClasseImportacao c : listaTabelas) {

            // Always empty here, so nothing is appended after the `between` clause.
            String condicao = "";
            String sqlDelete = "delete from " + c.getNome() + " where "
                        + "anoReferencia = " + ano
                        + " and mesReferencia between " + mesInicial + " and " + mesFinal
                        + condicao;

            controller.getEntityManager().createQuery(sqlDelete).executeUpdate();
        }
    }

    /**
     * Single-entity form. `condicao` is appended directly after the month range, so a non-empty
     * value must start with a space and its own `and`.
     */
    private void apagaTabelaImportacao(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception {

            controller.getEntityManager().createQuery("delete from " + nomeEntidade + " where "
                + "anoReferencia = " + ano
                + " and mesReferencia between " + mesInicial + " and " + mesFinal
                + condicao).executeUpdate();
    }

    /**
     * Applies the checks in order and stops at the first failure, which shows a message and
     * returns false. The key must be for the current UG and of type "08", its competence must
     * equal the current month and year, that competence must not be 01, and its return month must
     * be lower. For example, at 06/2014 a key with competence 06 and return 03 passes, while
     * return 06 fails the last check.
     */
    private boolean validaDadosRetornoChave(IChave chave) {

        if (!chave.getUg().equals(Principal.unidadeGestora.getCodigoUG())) {
            JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade Gestora atual.", "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (!chave.getTipoChave().trim().equals("08")) {
            JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.", "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // `parseInt` throws on non-numeric text, and that exception reaches the generic catch in
        // `retornoDeCompetencia`.
        int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());

        if (!chave.getAno().trim().equals(String.valueOf(Principal.unidadeGestora.getAnoReferencia()))
                || mesTmp != Principal.unidadeGestora.getMesReferencia()) {
            JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.", "Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // This check compares text, so only the two-digit form "01" matches it.
        if (chave.getMesCompetencia().trim().equals("01")) {
            JOptionPane.showMessageDialog(this, "Atenção! Não existe competência anterior a 01/" + Principal.unidadeGestora.getAnoReferencia() + ".", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
        int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
        if (mesOrigem <= mesDestino) {
            JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Hands the text field's path, empty or not, to `ChaveManager.decArquivo` and returns the key
     * it builds.
     */
    private IChave validaChave() throws FileNotFoundException, IOException, Exception {

        String nomeArquivo;
        nomeArquivo = jTFValidar.getText();

        ChaveManager chaveManager = new ChaveManager();

        return chaveManager.decArquivo(nomeArquivo);
    }

    /**
     * Opens a transaction if none is active, deletes one entity's rows for the year and month
     * range, then commits and begins again. When `mesInicial` is 1 it is lowered to 0, so a range
     * of 1 to 4 becomes `between 0 and 4` and also covers rows stored with month 0.
     */
    private void removeDadosTabela(int mesInicial, int mesFinal, int ano, String nomeEntidade) {

        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }

        if (mesInicial == 1) {
            mesInicial--;
        }

        controller.getEntityManager().createQuery(
                "delete from " + nomeEntidade + " where " +
                "anoReferencia = " + ano + " and " +
                "mesReferencia between " + mesInicial + " and " + mesFinal).executeUpdate();

        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();
    }

    /**
     * Goes on only in two cases: `mesDestino` is null and the competence is 1, or `mesDestino`
     * trims to "01"; any other combination returns at once. For example, a null destination with
     * competence 3 returns, while a destination of "01" reaches the commit and `begin` below.
     */
    private void removeVinculoElencoContaCadastroConta(Short mesCompetencia, String mesDestino) {

        if (mesDestino == null && !new Short("1").equals(mesCompetencia)) {
            return;
        }

        if (mesDestino != null && !mesDestino.trim().equals("01")) {
            return;
        }

        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }

        controller.getEntityManager().getTransaction().commit();
        controller.getEntityManager().getTransaction().begin();

    }

}
