/*
 * Swing panel that reads the current unit's intermediate files into its database in two stages:
 * Importar runs the read, and Incorporar commits it. At construction the active ClasseImportacao
 * rows (flag 'S', sorted by ordemImportacao) are loaded into an observable list. That list is
 * bound read-only to the summary table, so progress values set on each row show up live. Importar
 * starts a Tarefa with the controller, fresh Empresa/TipoCredor lookup maps, both check boxes, the
 * lists and the progress bar, then watches its "state" property for SwingWorker's DONE. Incorporar
 * commits the transaction begun in the constructor and begins another. The static opeImportacao
 * field refers to the open panel while it exists.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.controller.ClasseImportacaoController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.Empresa;
import br.gov.pe.tce.sagres.entity.v2014.TipoCredor;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.MesclarTabelas;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Leitura dos arquivos intermediários da unidade gestora (pasta
 * &lt;codigoUG&gt;/Importar) para o seu banco de dados.
 */
public class OpeImportacao extends TceJPanel {

    /**
     * Package-visible; it supplies the EntityManager used by the queries, the lookup maps and the
     * commit.
     */
    ClasseImportacaoController controller = new ClasseImportacaoController();
    private Logger log = Logger.getLogger(OpeImportacao.class);
    /**
     * Set in the constructor and cleared by Fechar and by closing the window; it is null while no
     * import panel is open.
     */
    public static OpeImportacao opeImportacao = null;
    /**
     * Handed to Tarefa and never cleared here. Whether it is empty when the task finishes decides
     * which completion message appears.
     */
    private List<String> listaInconsistencia = new ArrayList<String>();
    private List<String> listaHistorico = new ArrayList<String>();
    /**
     * Observable wrapper so that changes to the list reach the bound table.
     */
    private List<ClasseImportacao> listClasseImportacao;
    private JCheckBox jCBImportarComPausa;
    private JCheckBox jCBIgnorarDuplicidade;
    private JButton jBTImportar;
    private JButton jBTIncorporar;
    private JButton jBtFechar;
    private JList jLTHistorico;
    private JList jLTInconsistencia;
    private JTable masterTable;
    private JProgressBar jPBWait;
    private BindingGroup bindingGroup;

    public OpeImportacao(JDialog dialog) {
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        // Runs before the transaction is begun, so the ClasseImportacao query executes outside it.
        initComponents();
        controller.getEntityManager().getTransaction().begin();
        opeImportacao = this;
        super.setjDialogPai(dialog, controller);
        addListenerWindowClosing();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        listClasseImportacao = ObservableCollections.observableList(controller.getEntityManager().createQuery(
                "From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao").getResultList());
        jCBImportarComPausa = new JCheckBox("Importar com pausa");
        jCBIgnorarDuplicidade = new JCheckBox("Ignorar duplicidade");
        jBTImportar = new JButton("Importar", new ImageIcon(getClass().getResource("/img/atualizar.png")));
        jBTIncorporar = new JButton("Incorporar", new ImageIcon(getClass().getResource("/img/database.png")));
        // Starts disabled; the button is handed to Tarefa, and Importar disables it again before
        // each run.
        jBTIncorporar.setEnabled(false);
        jBtFechar = new JButton("<html>Fechar - <u>F4</u></html>", new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        jLTHistorico = new JList();
        jLTInconsistencia = new JList();
        masterTable = new JTable();
        jPBWait = new JProgressBar();
        jPBWait.setStringPainted(true);
        // For unit 201001 the bar reads "Coloque os arquivos na pasta 201001", then the platform
        // separator, then "Importar".
        jPBWait.setString("Coloque os arquivos na pasta " + Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO + "Importar");

        // READ strategy: the table only displays the list and never writes back. The ${situacao},
        // ${registrosLidos} and ${valor} columns follow the property changes fired by
        // ClasseImportacao's setters.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, listClasseImportacao, masterTable);
        jTableBinding.addColumnBinding(ELProperty.create("${nome}")).setColumnName("Nome").setColumnClass(String.class);
        jTableBinding.addColumnBinding(ELProperty.create("${situacao}")).setColumnName("Situação").setColumnClass(String.class);
        jTableBinding.addColumnBinding(ELProperty.create("${registrosLidos}")).setColumnName("Registros Lidos").setColumnClass(Integer.class);
        jTableBinding.addColumnBinding(ELProperty.create("${valor}")).setColumnName("Valor").setColumnClass(String.class);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        // One shared MesclarTabelas renderer is set on every column. The loop runs after bind()
        // because the binding creates the columns that getColumnCount counts.
        MesclarTabelas mesclar = new MesclarTabelas();
        for (int i = 0; i < masterTable.getColumnCount(); i++) {
            masterTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }

        JTabbedPane jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.addTab("Histórico", new ImageIcon(getClass().getResource("/img/lancamentos.png")), new JScrollPane(jLTHistorico));
        jTabbedPane1.addTab("Inconsistências", new ImageIcon(getClass().getResource("/img/lancamentos.png")), new JScrollPane(jLTInconsistencia));
        jTabbedPane1.addTab("Sumário", new ImageIcon(getClass().getResource("/img/graficos.png")), new JScrollPane(masterTable));

        // A single listener sends each button to its handler by comparing the event source.
        ActionListener formListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == jBTImportar) {
                    jBTImportarActionPerformed();
                } else if (evt.getSource() == jBTIncorporar) {
                    jBTIncorporarActionPerformed();
                } else if (evt.getSource() == jBtFechar) {
                    jBtFecharActionPerformed();
                }
            }
        };
        jBTImportar.addActionListener(formListener);
        jBTIncorporar.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addComponent(jCBImportarComPausa).addComponent(jCBIgnorarDuplicidade))
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .addComponent(jPBWait, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(jBTImportar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBTIncorporar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jCBImportarComPausa).addComponent(jCBIgnorarDuplicidade))
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                .addComponent(jPBWait, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBTImportar).addComponent(jBTIncorporar).addComponent(jBtFechar)));
    }

    private void jBTImportarActionPerformed() {
        // Proceeds only when cancelarOperacao returns true.
        if (!super.cancelarOperacao()) {
            return;
        }
        // Disabling Incorporar first prevents committing while a new read is in progress.
        jBTIncorporar.setEnabled(false);
        jPBWait.setIndeterminate(true);
        // A new InicializaMapeamentoDireto is built for each run, so the lookup maps reflect
        // Empresa and TipoCredor as they stand at that moment.
        Tarefa tarefa = new Tarefa(log, controller, this, new InicializaMapeamentoDireto(), jCBIgnorarDuplicidade, jCBImportarComPausa,
                jBTIncorporar, jLTHistorico, jLTInconsistencia, listaInconsistencia, listaHistorico, listClasseImportacao, jPBWait);
        tarefa.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                // SwingWorker fires the "state" change to DONE on the event thread after the
                // background work ends, so the progress bar can be changed here directly.
                if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == javax.swing.SwingWorker.StateValue.DONE) {
                    jPBWait.setIndeterminate(false);
                    jPBWait.setString(listaInconsistencia.isEmpty() ? "Importação concluída. Clique em Incorporar para gravar os dados."
                            : "Importação com inconsistências: nada foi gravado.");
                }
            }
        });
        // Starts the task asynchronously, and the method returns at once.
        tarefa.execute();
    }

    private void jBTIncorporarActionPerformed() {
        try {
            // The commit writes everything the import left pending in the transaction.
            controller.getEntityManager().getTransaction().commit();
            // With AUTO, later queries flush pending changes before running.
            controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
            // A new transaction is begun at once so that the next import has one open.
            controller.getEntityManager().getTransaction().begin();
            // Clears TceJPanel's pending-change flag after the data has been committed.
            setAlteracaoPendente(false);
            jBTIncorporar.setEnabled(false);
            jPBWait.setString("Dados incorporados.");
            JOptionPane.showMessageDialog(this, "Dados incorporados com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo jBTIncorporarActionPerformed", e);
            JOptionPane.showMessageDialog(this, "Não foi possível incorporar os dados importados.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jBtFecharActionPerformed() {
        // Closes and clears the static reference only when cancelarOperacao returns true.
        if (super.cancelarOperacao()) {
            opeImportacao = null;
            super.dispose();
        }
    }

    /**
     * Replaces TceJPanel's window-closing handling; opeImportacao is cleared whatever
     * cancelarOperacao returns.
     */
    @Override
    public void addListenerWindowClosing() {
        getjDialogPai().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                cancelarOperacao();
                opeImportacao = null;
            }
        });
    }

    public void controlaSelecaoMasterTable() {
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    /**
     * Tabelas de mapeamento direto da importação: Empresa e TipoCredor pelo
     * seu número, como os arquivos os informam.
     */
    public class InicializaMapeamentoDireto {

        /**
         * Outer key is the entity class, either Empresa or TipoCredor. The inner map goes from
         * getNumero() to the entity loaded in this run's EntityManager.
         */
        private Map<Class, Map<Object, Object>> matriz = new HashMap<Class, Map<Object, Object>>();

        /**
         * Both tables are read in full. When two rows share a number, HashMap.put keeps the one
         * that comes later in the query result: with two Empresa rows numbered 10, the second is
         * the one stored.
         */
        public InicializaMapeamentoDireto() {
            Map<Object, Object> empresas = new HashMap<Object, Object>();
            for (Object o : controller.getEntityManager().createQuery("From Empresa").getResultList()) {
                empresas.put(((Empresa) o).getNumero(), o);
            }
            Map<Object, Object> tiposCredor = new HashMap<Object, Object>();
            for (Object o : controller.getEntityManager().createQuery("From TipoCredor").getResultList()) {
                tiposCredor.put(((TipoCredor) o).getNumero(), o);
            }
            matriz.put(Empresa.class, empresas);
            matriz.put(TipoCredor.class, tiposCredor);
        }

        /**
         * Returns the map itself rather than a copy, so changes made through it affect the
         * lookups.
         */
        public Map<Class, Map<Object, Object>> getMatriz() {
            return matriz;
        }
    }
}
