/*
 * Runs the login window: it opens the main database, fills the editable unit combo with the
 * registered unit codes, and on Entrar checks or registers the unit and its user in that database.
 * After acceptance it opens or creates the unit's own database with its folders and seed tables,
 * and loads or creates the unit record. It then ends the login transaction and hands the unit's
 * factory, record and user name to Principal. The controller's EntityManager keeps one transaction
 * open from conecta until entrar rolls it back, and autenticar begins a new one when it fails. The
 * main factory and configDB are static and shared with later callers.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.controller.CodigoUGestoraController;
import br.gov.pe.tce.sagres.controller.UsuarioController;
import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;
import br.gov.pe.tce.sagres.entity.v2014.Empresa;
import br.gov.pe.tce.sagres.entity.v2014.TipoAdministracao;
import br.gov.pe.tce.sagres.entity.v2014.TipoCredor;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.Usuario;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Tela de entrada do Sagres: abre o banco principal, identifica a unidade
 * gestora e o usuário, e abre o banco da unidade gestora na tela principal.
 */
public class Login extends javax.swing.JFrame {

    /**
     * Both databases use this one persistence unit; only the parameter maps from configDB tell the
     * main database from a unit's database.
     */
    public static final String UNIDADE_PERSISTENCIA = "SagresPU";
    /**
     * Kept across calls: conecta reuses it and reopens it only when it is null or closed, as after
     * a failed first opening.
     */
    public static EntityManagerFactory entityManagerFactory;
    /**
     * Static and mutable: abreBancoUG stores the unit code in it, which affects every later read
     * of the unit parameters.
     */
    public static ConfiguracaoBanco configDB = new ConfiguracaoBanco();
    private Logger log = Logger.getLogger(Login.class);
    /**
     * Stays null until conecta gets past creating it; entrar takes null as the sign that the main
     * database never opened.
     */
    private CodigoUGestoraController controller;
    /**
     * Editable so that a code not yet in the list can be typed; autenticar then registers it.
     */
    private JComboBox jCBUnidadeGestora = new JComboBox();
    private JTextField jTFUsuario = new JTextField(15);
    private JPasswordField jPFSenha = new JPasswordField(15);
    /**
     * Read only when the unit has no users yet, to validate the first user's password.
     */
    private JPasswordField jPFConfirmacao = new JPasswordField(15);

    public Login() {
        initComponents();
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Login login = new Login();
                login.setVisible(true);
                // Called after the window is shown, so an error dialog from conecta has a visible
                // parent.
                login.conecta();
            }
        });
    }

    private void initComponents() {
        setTitle("SAGRES RECON 2014 - Tribunal de Contas do Estado de Pernambuco");
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        jCBUnidadeGestora.setEditable(true);

        // Zero rows means as many rows as needed with two columns, so each label must be added
        // just before its field.
        JPanel campos = new JPanel(new GridLayout(0, 2, 5, 5));
        campos.setBorder(BorderFactory.createTitledBorder("Identificação"));
        campos.add(new JLabel("Unidade Gestora:"));
        campos.add(jCBUnidadeGestora);
        campos.add(new JLabel("Usuário:"));
        campos.add(jTFUsuario);
        campos.add(new JLabel("Senha:"));
        campos.add(jPFSenha);
        campos.add(new JLabel("Confirmação (primeiro usuário):"));
        campos.add(jPFConfirmacao);

        JButton jBTEntrar = new JButton("Entrar");
        jBTEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                entrar();
            }
        });
        JButton jBTSair = new JButton("Sair", new ImageIcon(getClass().getResource("/img/sair.png")));
        jBTSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                System.exit(0);
            }
        });
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(jBTEntrar);
        botoes.add(jBTSair);

        getContentPane().add(new JLabel(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png"))), BorderLayout.NORTH);
        getContentPane().add(campos, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(jBTEntrar);
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Abre o banco principal e lista as unidades gestoras já cadastradas.
     */
    public void conecta() {
        try {
            if (entityManagerFactory == null || !entityManagerFactory.isOpen()) {
                entityManagerFactory = abreBancoPrincipal();
            }
            // The controller owns this EntityManager; its transaction begins here and stays active
            // while the window is in use, and entrar rolls it back before closing the manager.
            controller = new CodigoUGestoraController(entityManagerFactory.createEntityManager());
            controller.getEntityManager().getTransaction().begin();
            // Each code is added by its toString; in an empty combo the first added item becomes
            // selected and replaces the editor text.
            for (Object codigo : controller.atualizarLista(controller.getEntityManager().createQuery("From CodigoUGestora order by codigoUG"))) {
                jCBUnidadeGestora.addItem(codigo.toString());
            }
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo conecta", e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados do Sagres.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void entrar() {
        // Reads the editor text rather than the selected item, so a newly typed code counts;
        // surrounding spaces are dropped.
        String codigoUG = String.valueOf(jCBUnidadeGestora.getEditor().getItem()).trim();
        if (controller == null) {
            // o banco principal não abriu no início: tenta de novo (conecta informa se falhar outra vez)
            conecta();
            // Puts back the typed code, which filling the empty combo in conecta would otherwise
            // replace with the first listed one.
            jCBUnidadeGestora.getEditor().setItem(codigoUG);
            if (controller == null) {
                return;
            }
        }
        // The user name is trimmed and the passwords are passed as typed; a non-null result is the
        // refusal message.
        String erro = autenticar(codigoUG, jTFUsuario.getText().trim(), new String(jPFSenha.getPassword()), new String(jPFConfirmacao.getPassword()));
        if (erro != null) {
            JOptionPane.showMessageDialog(this, erro, "Acesso negado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The unit database is opened and its record loaded before the login transaction is
            // touched, so a failure here leaves the window and controller usable for another try.
            EntityManagerFactory emfUG = abreBancoUG(codigoUG);
            UnidadeGestora ug = carregaUnidadeGestora(emfUG, codigoUG);
            // Ends the transaction begun in conecta; JPA requires it to be active here, which
            // autenticar's failure path keeps true. The main factory itself stays open in the
            // static field.
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().close();
            dispose();
            new Principal(emfUG, ug, jTFUsuario.getText().trim()).setVisible(true);
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo entrar", e);
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o banco de dados da Unidade Gestora.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Confere o usuário da unidade gestora. Uma unidade gestora ainda não
     * cadastrada é cadastrada, e o primeiro usuário de cada uma também.
     *
     * @return a mensagem de recusa, ou null se o acesso foi aceito
     */
    public String autenticar(String codigoUG, String nome, String senha, String confirmacao) {
        // Fields are checked in this order and only the first empty one is reported; a password
        // made of spaces passes, since passwords are not trimmed.
        if (codigoUG.equals("")) {
            return "Informe o código da Unidade Gestora.";
        }
        if (nome.equals("")) {
            return "Informe o nome do usuário.";
        }
        if (senha.equals("")) {
            return "Informe a senha.";
        }
        EntityManager em = controller.getEntityManager();
        try {
            // Looks the code up through the controller; a null result below means the unit is not
            // registered yet.
            controller.carregaCodigoUGestora(codigoUG);
            if (controller.getCodigoUGestora() == null) {
                CodigoUGestora codigo = new CodigoUGestora();
                codigo.setCodigoUG(codigoUG);
                // A new code goes through bean validation first; its messages, one per line, are
                // returned as the refusal and nothing is saved.
                String erros = new ControllerTCE<CodigoUGestora>(em).validateEntity(codigo);
                if (erros != null) {
                    return erros;
                }
                controller.setCodigoUGestora(codigo);
                controller.salvar();
            }
            // All users of this unit, matched afterwards against the typed name by exact,
            // case-sensitive comparison.
            List<Usuario> usuarios = em.createQuery("From Usuario where unidadeGestora.idCodUGestora = :id")
                    .setParameter("id", controller.getCodigoUGestora().getIdCodUGestora()).getResultList();
            for (Usuario usuario : usuarios) {
                if (usuario.getNome().equals(nome)) {
                    // A matching name with a wrong password is refused at once, without looking at
                    // the other users.
                    if (!usuario.confereSenha(senha)) {
                        return "Senha inválida.";
                    }
                    if (usuario.getSenha().equals(senha)) {
                        // senha gravada por extenso antes do resumo: passa a ser guardada como resumo
                        usuario.cifraSenha(senha);
                        controller.salvar();
                    }
                    return null;
                }
            }
            // A unit that already has users admits only listed names: with users X and Y, a login
            // as Z is refused, while a unit with no users accepts Z as its first user.
            if (!usuarios.isEmpty()) {
                return "Usuário não cadastrado para esta Unidade Gestora.";
            }
            // First-user path: the user is built with the plain password so that validateEntity
            // can check it together with the confirmation, and only after that passes is it
            // replaced by its digest and saved.
            UsuarioController usuarioController = new UsuarioController(em, controller.getCodigoUGestora());
            usuarioController.setUsuario(new Usuario());
            usuarioController.getUsuario().setNome(nome);
            usuarioController.getUsuario().setSenha(senha);
            usuarioController.initialize();
            String erros = usuarioController.validateEntity(confirmacao);
            if (erros != null) {
                return erros;
            }
            usuarioController.getUsuario().cifraSenha(senha);
            usuarioController.salvar();
            return null;
        } catch (Exception e) {
            log.error(getClass().getName() + " - metodo autenticar", e);
            // A failed save may leave the transaction inactive or marked for rollback; it is
            // rolled back if active and a new one is begun, so the controller is back in the state
            // conecta left it and entrar's rollback can still run.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.getTransaction().begin();
            return "Não foi possível cadastrar a Unidade Gestora ou o usuário.\n" + e.getMessage();
        }
    }

    /**
     * Abre (e cria na primeira vez) o banco principal.
     */
    public static EntityManagerFactory abreBancoPrincipal() {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory(UNIDADE_PERSISTENCIA, configDB.getParametrosBancoPrincipal());
        EntityManager em = emf.createEntityManager();
        // No check precedes it, so the column change runs on every opening of an embedded
        // database.
        if (configDB.isBancoEmbutido()) {
            // a senha é guardada como resumo (Usuario.cifraSenha): alarga a coluna dos bancos criados com 15 caracteres
            em.getTransaction().begin();
            em.createNativeQuery("ALTER TABLE TCE.USUARIO ALTER COLUMN SENHA SET DATA TYPE VARCHAR(100)").executeUpdate();
            em.getTransaction().commit();
        }
        // Seeds the two administration types only when the table is empty, so reopening does not
        // duplicate them.
        if (em.createQuery("From TipoAdministracao").getResultList().isEmpty()) {
            em.getTransaction().begin();
            em.persist(new TipoAdministracao(null, "Administração Direta"));
            em.persist(new TipoAdministracao(null, "Administração Indireta"));
            em.getTransaction().commit();
        }
        // Only the manager is closed; the factory is returned open for the caller to keep.
        em.close();
        return emf;
    }

    /**
     * Abre (e cria na primeira vez, com as suas pastas e tabelas internas) o
     * banco da unidade gestora em &lt;codigoUG&gt;/Banco/&lt;codigoUG&gt;.
     */
    public static EntityManagerFactory abreBancoUG(String codigoUG) {
        // Creates Banco, Importar, Exportar and Backup inside a folder named after the code,
        // relative to the working directory; mkdirs also creates that folder and leaves existing
        // ones untouched.
        for (String pasta : new String[]{"Banco", "Importar", "Exportar", "Backup"}) {
            new File(codigoUG + Principal.SEPARADOR_DIRETORIO + pasta).mkdirs();
        }
        // configDB is shared, so storing the code here changes the unit parameters for every later
        // caller, not only for this opening.
        configDB.setCodigoUG(codigoUG);
        EntityManagerFactory emf = Persistence.createEntityManagerFactory(UNIDADE_PERSISTENCIA, configDB.getParametrosBancoUG());
        // The unit database's connection URL and driver are copied from the same parameter map
        // into static fields of Principal.
        Principal.URL_BANCO_UG = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
        Principal.DRIVER_BANCO = (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class");
        EntityManager em = emf.createEntityManager();
        // An empty ClasseImportacao table marks a new unit database; all seed rows are then
        // inserted in a single transaction.
        if (em.createQuery("From ClasseImportacao").getResultList().isEmpty()) {
            em.getTransaction().begin();
            carregaTabelasInternas(em);
            em.getTransaction().commit();
        }
        em.close();
        return emf;
    }

    /**
     * Tabelas internas lidas pela importação e pela exportação.
     */
    private static void carregaTabelasInternas(EntityManager em) {
        // na ordem que satisfaz os mapeamentos indiretos de cada arquivo
        em.persist(new ClasseImportacao("PlanoContas", "PlanoContas.txt", "anual", 121, 1));
        em.persist(new ClasseImportacao("CredorDevedor", "CredorDevedor.txt", "anual/mensal", 105, 2));
        em.persist(new ClasseImportacao("LancamentoContabil", "LancamentoContabil.txt", "mensal", 27, 3));
        em.persist(new ClasseImportacao("ItemLancamentoContabil", "ItemLancamentoContabil.txt", "mensal", 185, 4));
        em.persist(new ClasseImportacao("Balancete", "Balancete.txt", "mensal", 80, 5));
        em.persist(new ClasseImportacao("DetalheBalancete", "DetalheBalancete.txt", "mensal", 88, 6));
        for (String nome : new String[]{"UnidadeGestora", "CadastroGeral", "PlanoContas", "CredorDevedor", "LancamentoContabil",
                    "ItemLancamentoContabil", "Balancete", "DetalheBalancete", "VersaoBanco"}) {
            ClasseExportacao classeExportacao = new ClasseExportacao();
            classeExportacao.setNomeClasse(nome);
            classeExportacao.setIndicadorExportacao("S");
            em.persist(classeExportacao);
        }
        String[] tiposCredor = {"Pessoa Física", "Pessoa Jurídica"};
        for (int i = 0; i < tiposCredor.length; i++) {
            TipoCredor tipoCredor = new TipoCredor();
            // Numbers follow array order starting at 1: Pessoa Física gets 1 and Pessoa Jurídica
            // gets 2.
            tipoCredor.setNumero(i + 1);
            tipoCredor.setDescricao(tiposCredor[i]);
            em.persist(tipoCredor);
        }
        String[] ufs = {"AC", "Acre", "AL", "Alagoas", "AP", "Amapá", "AM", "Amazonas", "BA", "Bahia", "CE", "Ceará",
            "DF", "Distrito Federal", "ES", "Espírito Santo", "GO", "Goiás", "MA", "Maranhão", "MT", "Mato Grosso",
            "MS", "Mato Grosso do Sul", "MG", "Minas Gerais", "PA", "Pará", "PB", "Paraíba", "PR", "Paraná",
            "PE", "Pernambuco", "PI", "Piauí", "RJ", "Rio de Janeiro", "RN", "Rio Grande do Norte",
            "RS", "Rio Grande do Sul", "RO", "Rondônia", "RR", "Roraima", "SC", "Santa Catarina", "SP", "São Paulo",
            "SE", "Sergipe", "TO", "Tocantins"};
        // The array alternates sigla and name, so i steps by two and the code is i/2 + 1: AC at
        // i=0 gets 1, PE at i=32 gets 17 and TO at i=52 gets 27.
        for (int i = 0; i < ufs.length; i += 2) {
            em.persist(new CodigoUF((short) (i / 2 + 1), ufs[i], ufs[i + 1]));
        }
    }

    /**
     * Carrega a unidade gestora do seu banco; na primeira vez, cria-a na
     * competência 01/2014 com a sua unidade administrativa e a empresa 1.
     */
    public static UnidadeGestora carregaUnidadeGestora(EntityManagerFactory emf, String codigoUG) {
        EntityManager em = emf.createEntityManager();
        // When several rows share the code, the first one returned is used.
        List<UnidadeGestora> lista = em.createQuery("From UnidadeGestora where codigoUG = :codigoUG")
                .setParameter("codigoUG", codigoUG).getResultList();
        UnidadeGestora ug;
        if (!lista.isEmpty()) {
            ug = lista.get(0);
        } else {
            // The new unit, its administrative unit and company number 1 are persisted parent
            // first and committed together.
            em.getTransaction().begin();
            ug = new UnidadeGestora(null, (short) 2014, (short) 1);
            ug.setCodigoUG(codigoUG);
            ug.setDescricao("Unidade Gestora " + codigoUG);
            ug.setAnoInicial((short) 2014);
            ug.setMesInicial((short) 1);
            em.persist(ug);
            UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
            ugAdm.setNumeroUGAdm(codigoUG);
            ugAdm.setDescricao(ug.getDescricao());
            ugAdm.setStatus(Boolean.TRUE);
            ugAdm.setUnidadeGestora(ug);
            em.persist(ugAdm);
            Empresa empresa = new Empresa();
            empresa.setUgAdm(ugAdm);
            empresa.setNumero(1);
            empresa.setDescricao(ug.getDescricao());
            em.persist(empresa);
            em.getTransaction().commit();
        }
        // Closing the manager detaches the returned unit, so the caller gets it as a plain object
        // that is no longer tied to this manager.
        em.close();
        return ug;
    }
}
