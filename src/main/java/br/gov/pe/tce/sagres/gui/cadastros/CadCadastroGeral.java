/*
 * Swing panel that edits the CadastroGeral record of the current unit and reporting month, both
 * taken from Principal.unidadeGestora. The constructor begins a transaction, loads the UFs, then
 * finds the record or creates a blank one. initComponents lays out label/field pairs and binds
 * each field READ_WRITE to a property of that record through the controller's binding group, so
 * edits reach the entity directly. Salvar validates through the controller and saves; after a
 * failure it begins a new transaction. Closing goes through TceJPanel's cancelarOperacao.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.controller.CadastroGeralController;
import br.gov.pe.tce.sagres.entity.v2014.CadastroGeral;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

/**
 * Cadastro geral da unidade gestora na competência atual.
 */
public class CadCadastroGeral extends TceJPanel {

    /**
     * The controller owns the EntityManager, the CadastroGeral being edited and the binding group;
     * every step of this panel goes through it.
     */
    private CadastroGeralController controller = new CadastroGeralController();
    private Logger log = Logger.getLogger(CadCadastroGeral.class);
    private JPanel jPNCampos;
    private JButton jBTSalvar;
    private JButton jBtFechar;

    public CadCadastroGeral(JDialog dialog) {
        // Passes the reporting month and year as shorts to TceJPanel.
        super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());
        // The transaction is begun before any query and kept open while the panel is in use.
        controller.getEntityManager().getTransaction().begin();
        // as UFs são carregadas antes do cadastro, que assim referencia as mesmas instâncias
        Object[] ufs = controller.getEntityManager().createQuery("From CodigoUF order by sigla").getResultList().toArray();
        // The record is looked up by unit id, year and month; a null result means nothing exists
        // yet for this period.
        controller.setCadastroGeral(controller.atualizarObjeto(controller.getEntityManager().createQuery(
                "From CadastroGeral where unidadeGestora.idUnidadeGestora = :ug and anoReferencia = :ano and mesReferencia = :mes")
                .setParameter("ug", Principal.unidadeGestora.getIdUnidadeGestora())
                .setParameter("ano", Principal.unidadeGestora.getAnoReferencia())
                .setParameter("mes", Principal.unidadeGestora.getMesReferencia())));
        // Only a newly created record goes through controller.initialize().
        if (controller.getCadastroGeral() == null) {
            controller.setCadastroGeral(new CadastroGeral());
            controller.initialize();
        }
        // Must come after the record is set, because campo uses controller.getCadastroGeral() as
        // the binding source; building the form earlier would bind to a different or null object.
        initComponents(ufs);
        // Registered after the components exist, together with the controller the dialog works
        // with.
        super.setjDialogPai(dialog, controller);
        addListenerWindowClosing();
    }

    private void initComponents(Object[] ufs) {
        // Zero rows with two columns lets the grid grow one row for each label/field pair, with
        // 5-pixel horizontal and 3-pixel vertical gaps.
        jPNCampos = new JPanel(new GridLayout(0, 2, 5, 3));
        jPNCampos.setBorder(BorderFactory.createTitledBorder("Unidade Gestora " + Principal.unidadeGestora.getCodigoUG()
                + " - Competência " + Principal.unidadeGestora.getMesReferencia() + "/" + Principal.unidadeGestora.getAnoReferencia()));
        campo("Denominação:", new JTextField(40), "denominacao", "text");
        campo("CNPJ:", new JTextField(), "cnpj", "text");
        campo("Endereço:", new JTextField(), "endereco", "text");
        campo("Complemento:", new JTextField(), "complemento", "text");
        campo("Bairro:", new JTextField(), "bairro", "text");
        campo("Município:", new JTextField(), "municipio", "text");
        JComboBox jCBUF = new JComboBox(new DefaultComboBoxModel(ufs));
        // A null first entry lets the combo box show "no UF". It stays selected when the bound
        // codigoUF is null once bind() runs.
        jCBUF.insertItemAt(null, 0);
        jCBUF.setSelectedIndex(0);
        campo("UF:", jCBUF, "codigoUF", "selectedItem");
        campo("CEP:", new JTextField(), "cep", "text");
        campo("DDD:", new JTextField(), "ddd", "text");
        campo("Telefone:", new JTextField(), "telefone", "text");
        campo("Número da lei de criação:", new JTextField(), "numeroLeiCriacao", "text");
        // Bound to "value" rather than "text", so the entity receives the Date parsed with the
        // dd/MM/yyyy pattern and not the raw string.
        campo("Data da lei de criação (dd/mm/aaaa):", new JFormattedTextField(new SimpleDateFormat("dd/MM/yyyy")), "dataLeiCriacao", "value");
        NumberFormatter formatoSituacao = new NumberFormatter();
        // Typed text such as 2 is committed as a Short value instead of the formatter's default
        // number type.
        formatoSituacao.setValueClass(Short.class);
        campo("Situação da entidade:", new JFormattedTextField(formatoSituacao), "tipoSituacaoEntidade", "value");
        // Binding happens once, after every campo call, so all fields receive their initial values
        // from the entity together.
        controller.getBindingGroup().bind();

        jBTSalvar = new JButton("Salvar", new ImageIcon(getClass().getResource("/img/atualizar.png")));
        jBtFechar = new JButton("<html>Fechar - <u>F4</u></html>", new ImageIcon(getClass().getResource("/img/sair.png")));
        // One listener handles both buttons; any source other than Salvar is treated as Fechar,
        // and the panel closes only if cancelarOperacao returns true.
        ActionListener formListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == jBTSalvar) {
                    jBTSalvarActionPerformed();
                } else if (cancelarOperacao()) {
                    dispose();
                }
            }
        };
        jBTSalvar.addActionListener(formListener);
        jBtFechar.addActionListener(formListener);
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(jBTSalvar);
        botoes.add(jBtFechar);
        setLayout(new BorderLayout());
        add(jPNCampos, BorderLayout.CENTER);
        add(botoes, BorderLayout.SOUTH);
    }

    /**
     * The label goes in first so it takes the left grid cell and the component the right one. The
     * READ_WRITE binding copies the entity property into the component on bind and writes user
     * edits back.
     */
    private void campo(String rotulo, JComponent componente, String propriedade, String propriedadeComponente) {
        jPNCampos.add(new JLabel(rotulo));
        jPNCampos.add(componente);
        controller.getBindingGroup().addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                controller.getCadastroGeral(), BeanProperty.create(propriedade), componente, BeanProperty.create(propriedadeComponente)));
    }

    private void jBTSalvarActionPerformed() {
        // o JFormattedTextField só grava o texto digitado depois de perder o foco
        if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JFormattedTextField) {
            try {
                ((JFormattedTextField) KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()).commitEdit();
            } catch (ParseException ignorar) {
            }
        }
        // A null result means the entity passed validation; any other value is the message text,
        // and the save is skipped.
        String erros = controller.validateEntity();
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados inválidos...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            controller.salvar();
            JOptionPane.showMessageDialog(this, "Cadastro gravado com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo jBTSalvarActionPerformed", e);
            // A fresh transaction is begun so that a later Salvar has one to work in.
            controller.getEntityManager().getTransaction().begin();
            JOptionPane.showMessageDialog(this, "Não foi possível gravar o cadastro.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void controlaSelecaoMasterTable() {
    }

    public JFrame getJFrame() {
        return super.getJFramePai();
    }
}
