/*
 * Runs a data import off the event thread as a SwingWorker and publishes its results to the import
 * screen. doInBackground rolls back any transaction still open on the controller's EntityManager,
 * begins a new one with commit-time flushing and lets Importador process the unit's Importar
 * directory. An aborted run or one with inconsistencies is rolled back; otherwise the transaction
 * is left active, the screen is marked as having a pending change and the Incorporar button is
 * enabled. Logs, inconsistencies and tables are then copied into the caller's lists and JLists on
 * the event thread, and done beeps once the work ends.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.importacao.Importador;

import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

class Tarefa extends SwingWorker<Void, Void> {

    private Logger log;
    private ClasseImportacaoController controller;
    private OpeImportacao opeImportacao;
    private OpeImportacao.InicializaMapeamentoDireto inicializaMapeamentoDireto;
    private JCheckBox jCBIgnorarDuplicidade;
    private JCheckBox jCBImportarComPausa;
    private JButton jBTIncorporar;
    private JList jLTHistorico;
    private JList jLTInconsistencia;
    private List<String> listaInconsistencia;
    private List<String> listaHistorico;
    private List<ClasseImportacao> listClasseImportacao;
    private Importador importador;
    final JProgressBar jPBWait;

    /**
     * Stores references to the caller's widgets and lists, not copies; the lists are later cleared
     * and refilled in place so the caller sees the results through them.
     */
    public Tarefa(Logger log, ClasseImportacaoController controller, OpeImportacao opeImportacao, OpeImportacao.InicializaMapeamentoDireto inicializaMapeamentoDireto, JCheckBox jCBIgnorarDuplicidade, JCheckBox jCBImportarComPausa, JButton jBTIncorporar, JList jLTHistorico, JList jLTInconsistencia, List<String> listaInconsistencia, List<String> listaHistorico, List<ClasseImportacao> listClasseImportacao, JProgressBar jPBWait) {
        this.log = log;
        this.controller = controller;
        this.opeImportacao = opeImportacao;
        this.inicializaMapeamentoDireto = inicializaMapeamentoDireto;
        this.jCBIgnorarDuplicidade = jCBIgnorarDuplicidade;
        this.jCBImportarComPausa = jCBImportarComPausa;
        this.jBTIncorporar = jBTIncorporar;
        this.jLTHistorico = jLTHistorico;
        this.jLTInconsistencia = jLTInconsistencia;
        this.listaInconsistencia = listaInconsistencia;
        this.listaHistorico = listaHistorico;
        this.listClasseImportacao = listClasseImportacao;
        this.jPBWait = jPBWait;
    }

    @Override
    public Void doInBackground() {

        // Progress events go from 0 here to 100 at the end, whether the import succeeds or fails.
        setProgress(0);

        try {

            // verifica se há uma transacao ativa que precisa ser fechada
            try {
                // An earlier successful import leaves its transaction active; rolling it back
                // discards that uncommitted data and lets begin below succeed, since begin on an
                // active transaction throws.
                if (controller.getEntityManager().getTransaction().isActive()) {
                    controller.getEntityManager().getTransaction().rollback();
                }
            } catch (PersistenceException ignorar) {
            }

            // diretorio de importacao da unidade gestora
            File diretorioImportacao = new File(Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO + "Importar");

            // With COMMIT flush mode, pending changes are written at commit rather than before
            // queries; each rollback path below restores AUTO.
            controller.getEntityManager().getTransaction().begin();
            controller.getEntityManager().setFlushMode(FlushModeType.COMMIT);

            // The checkbox options are read once here, so changing them during the run does not
            // affect it.
            importador = new Importador(jCBImportarComPausa.isSelected(), controller.getEntityManager(),
                    diretorioImportacao,
                    Principal.unidadeGestora,
                    opeImportacao,
                    inicializaMapeamentoDireto.getMatriz(),
                    jCBIgnorarDuplicidade.isSelected());

            log.warn("                                                 ");
            log.warn("Início do Processo de Importação: " + new Date());

            importador.processar(jPBWait);

            log.warn("                                                 ");
            log.warn("Fim do Processo de Importação: " + new Date());

            // Any inconsistency counts as failure: the whole import is rolled back, not just the
            // rows at fault.
            if (importador.isAbortar() || !importador.getListaInconsistencia().isEmpty()) {
                controller.getEntityManager().getTransaction().rollback();
                controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
            } else {
                // On success the transaction stays active with the imported data uncommitted, and
                // the screen is flagged as having a pending change.
                opeImportacao.setAlteracaoPendente(true);
                // Swing components must be changed on the event thread; invokeAndWait also blocks
                // the worker until the button is enabled.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        jBTIncorporar.setEnabled(true);
                    }
                });
            }

            // as listas e a tabela são exibidas pela tela: atualizadas na thread de eventos, como o botão
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The JLists and the caller's lists receive the same snapshot from the
                    // importer, so screen and lists agree.
                    jLTHistorico.setListData(importador.getListaLog().toArray());
                    jLTInconsistencia.setListData(importador.getListaInconsistencia().toArray());

                    listaInconsistencia.clear();
                    listaInconsistencia.addAll(importador.getListaInconsistencia());

                    listaHistorico.clear();
                    listaHistorico.addAll(importador.getListaLog());

                    listClasseImportacao.clear();
                    listClasseImportacao.addAll(importador.getListaTabelas());
                }
            });

        } catch (Exception ex) {
            // On any exception, including from invokeAndWait, the transaction is rolled back if
            // still active, flushing returns to AUTO and the inconsistency list is replaced by one
            // message carrying the exception text.
            log.error(OpeImportacao.class.getName(), ex);
            if (controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().rollback();
            }
            controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
            listaInconsistencia.clear();
            listaInconsistencia.add("Não foi possível concluir a importação: " + ex.getMessage());
            // invokeLater does not wait; the list content has already been set, so the event
            // thread shows that single message.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jLTInconsistencia.setListData(listaInconsistencia.toArray());
                }
            });
        }

        setProgress(100);
        return null;
    }

    /*
     * Executed in event dispatching thread
     */
    @Override
    public void done() {
        // Runs on the event thread after doInBackground returns and beeps after success and
        // failure alike.
        Toolkit.getDefaultToolkit().beep();
    }
}
