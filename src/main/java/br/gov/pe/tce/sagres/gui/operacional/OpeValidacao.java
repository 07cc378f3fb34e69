/*
 * Swing panel that checks the current management unit's data through Validador and shows the
 * messages it returns. Each constructor creates its own EntityManager and, outside design time,
 * starts a transaction on it. A listener on the parent window rolls that transaction back and
 * closes the EntityManager when the window closes. The Validar button replaces the open
 * transaction with a fresh one, runs the validator and stores its messages in listaCriticas. That
 * list feeds the on-screen list, the count label and the report printed by Imprimir, so printing
 * has content only after a validation that found problems.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.exportacao.Validador;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utils.EmailSuporte;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

public class OpeValidacao extends TceJPanel {

    private Logger log = Logger.getLogger(OpeValidacao.class);
    private EmailSuporte mail = new EmailSuporte(Principal.unidadeGestora.getDescricao());
    private EntityManager entityManager;
    /**
     * Static reference to the most recently built panel; both constructors assign it and only the
     * Fechar handler resets it to null.
     */
    public static OpeValidacao opeValidacao = null;
    /**
     * Messages from the latest validation, cleared and refilled in place on each Validar click and
     * read by the Imprimir handler.
     */
    List<String> listaCriticas = new ArrayList<String>();
    private JButton jBTValidar;
    private JButton jBtFechar;
    private JButton jBtImprimir;
    private JLabel jLInconsistencias;
    private JList jLTHistorico;
    private JPanel jPNHistorico;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;

    /**
     * Cria a tela de validacao dentro de um jframe.
     *
     * @param jFramePai
     */
    public OpeValidacao(JFrame jFramePai) {

        // Both the month and year and the field initializers read Principal.unidadeGestora, and
        // the next step uses Principal.entityManagerFactory, so both must be set before this panel
        // is built or construction fails with a NullPointerException.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());

        // The EntityManager is created here for this panel alone and is closed by the window
        // listener registered below.
        entityManager = Principal.entityManagerFactory.createEntityManager();

        initComponents();

        // Under a GUI builder at design time no transaction is opened; at run time one is active
        // from here on, which the rollback in the Validar handler needs.
        if (!Beans.isDesignTime()) {
            getEntityManager().getTransaction().begin();
        }

        opeValidacao = this;

        // seta o jframe pai
        super.setJFramePai(jFramePai);

        // cria um listener para fechamento do jframe
        // quando o jframe for fechado, a transacao e desfeita
        jFramePai.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                try {
                    getEntityManager().getTransaction().rollback();

                } catch (RollbackException r) {
                } catch (Exception e) {
                }
                getEntityManager().close();

            }
        });

        controlaSelecaoMasterTable();

        addListenerWindowClosing();
    }

    /**
     * Cria a tela de validacao dentro de um jDialog.
     *
     * @param dialog
     */
    public OpeValidacao(JDialog dialog) {

        // Same setup as the JFrame constructor, except that the parent is a JDialog and the close
        // listener is attached to it.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());

        entityManager = Principal.entityManagerFactory.createEntityManager();

        initComponents();

        if (!Beans.isDesignTime()) {
            getEntityManager().getTransaction().begin();
        }

        opeValidacao = this;

        // seta o jDialog pai
        super.setjDialogPai(dialog);

        // cria um listener para o fechamento do dialog (X vermelho)
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                try {
                    getEntityManager().getTransaction().rollback();

                } catch (RollbackException r) {
                } catch (Exception e) {
                }
                getEntityManager().close();
            }
        });

        controlaSelecaoMasterTable();

        addListenerWindowClosing();
    }

    /**
     * Creates the widgets, wires all three buttons to one FormListener and lays them out with
     * GroupLayout: the message list sits in a scroll pane on a single tab, with the count label
     * and buttons in a row beneath it.
     */
    private void initComponents() {

        jBtImprimir = new JButton();
        jBtFechar = new JButton();
        jTabbedPane1 = new JTabbedPane();
        jPNHistorico = new JPanel();
        jScrollPane1 = new JScrollPane();
        jLTHistorico = new JList();
        jBTValidar = new JButton();
        jLInconsistencias = new JLabel();


        // A single listener instance serves every button; it tells them apart by event source.
        FormListener formListener = new FormListener();

        jBtImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png"))); // NOI18N
        jBtImprimir.setMnemonic(KeyEvent.VK_F12);
        jBtImprimir.setText("Imprimir");
        jBtImprimir.addActionListener(formListener);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        // HTML text underlines F4 in the caption to match the mnemonic set above.
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(formListener);

        jScrollPane1.setViewportView(jLTHistorico);

        GroupLayout jPNHistoricoLayout = new GroupLayout(jPNHistorico);
        jPNHistorico.setLayout(jPNHistoricoLayout);

        jPNHistoricoLayout.setHorizontalGroup(jPNHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE).addContainerGap()));

        jPNHistoricoLayout.setVerticalGroup(jPNHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPNHistoricoLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addContainerGap()));

        jTabbedPane1.addTab("Validação", new ImageIcon(getClass().getResource("/img/lancamentos.png")), jPNHistorico); // NOI18N

        jBTValidar.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jBTValidar.setText("Validar");
        jBTValidar.addActionListener(formListener);

        jLInconsistencias.setText("Total de Inconsistências:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The tab area has a fixed preferred width of 742 and height of 388; the gap before the
        // buttons stretches so they stay right-aligned next to the label.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jLInconsistencias).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 228, Short.MAX_VALUE).addComponent(jBTValidar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtImprimir).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 742, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 16, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jBtImprimir).addComponent(jBTValidar).addComponent(jLInconsistencias)).addContainerGap()));
    }

    /**
     * Routes an action to its handler by comparing the event source with the button fields; a
     * source matching none of them is ignored.
     */
    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == jBtImprimir) {
                jBtImprimirActionPerformed(evt);
            } else if (evt.getSource() == jBtFechar) {
                jBtFecharActionPerformed(evt);
            } else if (evt.getSource() == jBTValidar) {
                jBTValidarActionPerformed(evt);
            }
        }
    }

    private void jBtFecharActionPerformed(ActionEvent evt) {

        // The superclass's cancelarOperacao decides whether closing may go ahead; only when it
        // returns true is the static reference cleared and the panel disposed.
        if (super.cancelarOperacao()) {
            opeValidacao = null;
            super.dispose();
        }
    }

    private void jBTValidarActionPerformed(ActionEvent evt) {

        // Shows a single empty row so the previous run's messages disappear before the new
        // validation starts.
        String tmp[] = {""};
        jLTHistorico.setListData(tmp);
        // Rolling back and beginning again gives each run a fresh transaction with nothing left
        // over from the last one; rollback requires an active transaction, which the constructor
        // and every earlier click leave open.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();

        // The validator works through this panel's open EntityManager and the global management
        // unit.
        Validador validador = new Validador(getEntityManager(), Principal.unidadeGestora);
        listaCriticas.clear();
        // Clearing and refilling keeps the same list object, so earlier messages are replaced, not
        // accumulated.
        listaCriticas.addAll(validador.validar());

        jLTHistorico.setListData(listaCriticas.toArray());

        // For example, four messages give "Total de Inconsistências: 4" and the error dialog; an
        // empty result gives 0 and the success dialog.
        jLInconsistencias.setText("Total de Inconsistências: " + listaCriticas.size());
        if (listaCriticas.size() > 0) {
            JOptionPane.showMessageDialog(this, "Atenção! Foram identificadas inconsistências nas informações prestadas ao Sagres.\nAntes de efetuar a exportação, corrija estas inconsistencias.", "Inconsistencias...", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "A base de dados foi validada com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void jBtImprimirActionPerformed(ActionEvent evt) {

        // Without messages from a validation there is nothing to print, so the report is not
        // built.
        if (listaCriticas == null || listaCriticas.size() == 0) {
            return;
        }

        try {

            // Each message becomes one row of the report's data source.
            Collection<RelatorioExportacao> relatorioExportacao = new ArrayList();

            for (String s : listaCriticas) {

                relatorioExportacao.add(new RelatorioExportacao(s));
            }

            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);

            Map<Object, Object> parametros = new HashMap();

            parametros.put("UGESTORA", Principal.unidadeGestora.getDescricao());
            // Month and year are joined with a slash, so month 3 and year 2014 give "3/2014".
            parametros.put("COMPETENCIA", Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia());

            // The report helper is given the data source, the report path and the two parameters
            // before start is called.
            ExibeRelThread exibeRel = new ExibeRelThread("relProcessamentoExp");
            exibeRel.exibeRelatorioSemConexao(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
            exibeRel.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }

    public void controlaSelecaoMasterTable() {
    }

    /**
     * Single accessor for the panel's EntityManager, used by the button handlers and the window
     * listeners.
     */
    private EntityManager getEntityManager() {
        return (entityManager);
    }
}
