/*
 * Builds the main window shown after login: a toolbar, a status bar with the chosen managing unit,
 * user, period and version, and menus that open import, export, validation, data treatment,
 * backup, maintenance, registration and report screens. The constructor stores the persistence
 * factory and unit in static fields, fills the status bar, then brings the stored database version
 * record up to date in one transaction. Most menu handlers either reshow a screen already held in
 * its class's static field or wrap a new panel in a dialog or frame through showJDialog and
 * showJFrame. Switching user closes the factory, disposes this window and reopens login; exiting
 * does the same and ends the process after a confirmation.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2014.VersaoBanco;
import br.gov.pe.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pe.tce.sagres.gui.listener.ListenerGUIPrincipal;
import br.gov.pe.tce.sagres.gui.operacional.OpeBackup;
import br.gov.pe.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeImportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeManutencaoDerbyDB;
import br.gov.pe.tce.sagres.gui.operacional.OpeTratamentoDados;
import br.gov.pe.tce.sagres.gui.operacional.OpeValidacao;
import br.gov.pe.tce.sagres.gui.reports.RelGeral;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Principal extends javax.swing.JFrame {

   /**
    * Platform path separator, read once from the system property when the class loads, for code
    * that builds file paths.
    */
   public static final String SEPARADOR_DIRETORIO = System.getProperty("file.separator");
    /**
     * Static, so other screens can reach the factory without a reference to this window; each
     * constructor call replaces it, and switching user or exiting closes it.
     */
    public static EntityManagerFactory entityManagerFactory;
    /**
     * Unit chosen at login, written by the constructor; the report handlers read its id and
     * existeCodigoUgAdm reads its code, so it must be set before either runs.
     */
    public static UnidadeGestora unidadeGestora;
    /**
     * Database URL and driver passed to the internal-tables report; no code in this class assigns
     * them, so they hold whatever was set before that menu item is used.
     */
    public static String URL_BANCO_UG;
    public static String DRIVER_BANCO;
    /**
     * Shown in the version field and appended as " v.1.2" to every title that showJDialog and
     * showJFrame set; it equals the highest number verificaAtualizacaoBanco writes.
     */
    public static String VERSAO_SAGRES = "1.2";

    /**
     * The factory must be stored before verificaAtualizacaoBanco, which opens an entity manager
     * from the static field; initComponents must run before the setText calls, because the text
     * fields are created there and are null before it.
     */
    public Principal(javax.persistence.EntityManagerFactory entityManagerFactoryPrinc, UnidadeGestora ug, String usuario) {
        entityManagerFactory = entityManagerFactoryPrinc;
        initComponents();
        // The period shows as month/year, so month 3 and year 2014 display as "3/2014".
        jTFCodigoUG.setText(ug.getCodigoUG());
        jTFNomeUG.setText(ug.getDescricao());
        jTFCompetencia.setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        jTFUsuario.setText(usuario);
        // Replaces the "1.0" placeholder text that initComponents puts in the version field.
        jTFVersao.setText(VERSAO_SAGRES);
        setExtendedState(MAXIMIZED_BOTH);
        // Because initComponents sets DO_NOTHING_ON_CLOSE, the window's close button does nothing
        // on its own; any reaction to it comes from window listeners such as this one.
        addWindowListener(new ListenerGUIPrincipal(this));
        // Writes the static field through the instance reference; the value is shared by all
        // instances and by static readers.
        this.unidadeGestora = ug;
        verificaAtualizacaoBanco();
    }

    /**
     * Creates and lays out every component and wires each menu item and button to its handler
     * method. It must run before any code touches the component fields. The window stacks three
     * rows vertically: the toolbar, a white panel with the logo, and a left-aligned status bar of
     * read-only fields. The menu bar holds Sistema, Informes, Dados, Relatórios and Ajuda, each
     * with a keyboard mnemonic.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        barraMenu = new javax.swing.JToolBar();
        botaoSairSistema = new javax.swing.JButton();
        botaoTrocarUsuario = new javax.swing.JButton();
        janelaPrincipal = new javax.swing.JPanel();
        jLbLogoTce = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTFCodigoUG = new javax.swing.JTextField();
        jTFNomeUG = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTFUsuario = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTFCompetencia = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTFVersao = new javax.swing.JTextField();
        jMbMenuPrincipal = new javax.swing.JMenuBar();
        MenuSistema = new javax.swing.JMenu();
        jMIAlteracaoUsuarioUG = new javax.swing.JMenuItem();
        menuItemSairSistema = new javax.swing.JMenuItem();
        MenuInformes = new javax.swing.JMenu();
        jMNInformesGerais = new javax.swing.JMenu();
        jMIUnidadeGestora = new javax.swing.JMenuItem();
        MenuDados = new javax.swing.JMenu();
        jMIArquivosIntermediarios = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jMIGerarInformacoesTCE = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        jMenuItem14 = new javax.swing.JMenuItem();
        jMITratamentoDados = new javax.swing.JMenuItem();
        jMIBackup = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        MenuRelatorios = new javax.swing.JMenu();
        jMNRelEspeciais = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenuItem8 = new javax.swing.JMenuItem();
        MenuAjuda = new javax.swing.JMenu();
        jMISiteTCE = new javax.swing.JMenuItem();

        // Closing the frame is left to listeners so the exit path can ask for confirmation and
        // close the factory first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("SAGRES RECON 2014 - Tribunal de Contas do Estado de Pernambuco");
        setBackground(new java.awt.Color(255, 255, 255));
        // The icon is loaded from the classpath root; a missing resource makes getResource return
        // null and ImageIcon creation fail during construction.
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        // PAGE_AXIS places the toolbar, the logo panel and the status bar one below another, in
        // the order they are added.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.PAGE_AXIS));

        // A fixed toolbar cannot be dragged out into its own window.
        barraMenu.setFloatable(false);
        barraMenu.setRollover(true);

        botaoSairSistema.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        botaoSairSistema.setText("Sair do Sistema");
        botaoSairSistema.setFocusable(false);
        botaoSairSistema.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        botaoSairSistema.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        botaoSairSistema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoSairSistemaActionPerformed(evt);
            }
        });
        barraMenu.add(botaoSairSistema);

        botaoTrocarUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/trocausuario.png")));
        botaoTrocarUsuario.setText("Trocar Usuário");
        botaoTrocarUsuario.setFocusable(false);
        botaoTrocarUsuario.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        botaoTrocarUsuario.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        botaoTrocarUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                botaoTrocarUsuarioActionPerformed(evt);
            }
        });
        barraMenu.add(botaoTrocarUsuario);

        getContentPane().add(barraMenu);

        janelaPrincipal.setBackground(new java.awt.Color(255, 255, 255));
        // Preferred size 1024 by 800 decides how large pack makes the logo area before the
        // constructor maximises the window.
        janelaPrincipal.setPreferredSize(new java.awt.Dimension(1024, 800));
        janelaPrincipal.setLayout(new java.awt.GridBagLayout());

        jLbLogoTce.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png"))); // NOI18N
        // With default GridBag constraints, the logo is centred in the panel.
        janelaPrincipal.add(jLbLogoTce, new java.awt.GridBagConstraints());

        janelaPrincipal.add(jPanel2, new java.awt.GridBagConstraints());

        getContentPane().add(janelaPrincipal);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setText("Unidade Gestora:");
        jPanel1.add(jLabel1);

        jTFCodigoUG.setColumns(7);
        // The status fields are display only; the constructor fills them and the user cannot edit
        // them.
        jTFCodigoUG.setEditable(false);
        jPanel1.add(jTFCodigoUG);

        jTFNomeUG.setColumns(20);
        jTFNomeUG.setEditable(false);
        jPanel1.add(jTFNomeUG);

        jLabel2.setText("Usuário:");
        jPanel1.add(jLabel2);

        jTFUsuario.setColumns(10);
        jTFUsuario.setEditable(false);
        jPanel1.add(jTFUsuario);

        jLabel3.setText("Competência:");
        jPanel1.add(jLabel3);

        jTFCompetencia.setColumns(7);
        jTFCompetencia.setEditable(false);
        jPanel1.add(jTFCompetencia);

        jLabel4.setText("Versão:");
        jPanel1.add(jLabel4);

        jTFVersao.setColumns(5);
        jTFVersao.setEditable(false);
        jTFVersao.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Placeholder text; the constructor overwrites it with VERSAO_SAGRES.
        jTFVersao.setText("1.0");
        jTFVersao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTFVersaoActionPerformed(evt);
            }
        });
        jPanel1.add(jTFVersao);

        getContentPane().add(jPanel1);

        // Mnemonic 'S' lets Alt+S open this menu; the other menus use I, D, R and A.
        MenuSistema.setMnemonic('S');
        MenuSistema.setText("Sistema");

        jMIAlteracaoUsuarioUG.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/trocausuario.png"))); // NOI18N
        jMIAlteracaoUsuarioUG.setText("Trocar usuário / Unidade Gestora");
        jMIAlteracaoUsuarioUG.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAlteracaoUsuarioUGActionPerformed(evt);
            }
        });
        MenuSistema.add(jMIAlteracaoUsuarioUG);

        menuItemSairSistema.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        menuItemSairSistema.setText("Sair do Sistema");
        menuItemSairSistema.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuItemSairSistemaActionPerformed(evt);
            }
        });
        MenuSistema.add(menuItemSairSistema);

        jMbMenuPrincipal.add(MenuSistema);

        MenuInformes.setMnemonic('I');
        MenuInformes.setText("Informes");

        jMNInformesGerais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        jMNInformesGerais.setText("Informes Gerais");

        jMIUnidadeGestora.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        jMIUnidadeGestora.setText("Unidade Gestora");
        jMIUnidadeGestora.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIUnidadeGestoraActionPerformed(evt);
            }
        });
        jMNInformesGerais.add(jMIUnidadeGestora);

        MenuInformes.add(jMNInformesGerais);

        jMbMenuPrincipal.add(MenuInformes);

        MenuDados.setMnemonic('D');
        MenuDados.setText("Dados");

        jMIArquivosIntermediarios.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMIArquivosIntermediarios.setText("Ler Arquivos Intermediários");
        jMIArquivosIntermediarios.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIArquivosIntermediariosActionPerformed(evt);
            }
        });
        MenuDados.add(jMIArquivosIntermediarios);
        MenuDados.add(jSeparator4);

        jMIGerarInformacoesTCE.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMIGerarInformacoesTCE.setText("Gerar Informações para o TCE");
        jMIGerarInformacoesTCE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIGerarInformacoesTCEActionPerformed(evt);
            }
        });
        MenuDados.add(jMIGerarInformacoesTCE);
        MenuDados.add(jSeparator5);

        jMenuItem14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMenuItem14.setText("Validar dados cadastrados");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        MenuDados.add(jMenuItem14);

        jMITratamentoDados.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMITratamentoDados.setText("Tratamento de Dados");
        jMITratamentoDados.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMITratamentoDadosActionPerformed(evt);
            }
        });
        MenuDados.add(jMITratamentoDados);

        jMIBackup.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMIBackup.setText("Backup");
        jMIBackup.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIBackupActionPerformed(evt);
            }
        });
        MenuDados.add(jMIBackup);

        jMenuItem2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        jMenuItem2.setText("Manutenção (Derby)");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        MenuDados.add(jMenuItem2);

        jMbMenuPrincipal.add(MenuDados);

        MenuRelatorios.setMnemonic('R');
        MenuRelatorios.setText("Relatórios");
        MenuRelatorios.setToolTipText("");

        jMNRelEspeciais.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMNRelEspeciais.setText("Relatórios Especiais");
        // Item listener on the special reports submenu, bound to a handler with an empty body.
        jMNRelEspeciais.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jMNRelEspeciaisItemStateChanged(evt);
            }
        });

        jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem1.setText("Tabelas Internas");
        // The item is named jMenuItem1 but its listener calls jMITabelasInternasActionPerformed.
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMITabelasInternasActionPerformed(evt);
            }
        });
        jMNRelEspeciais.add(jMenuItem1);

        MenuRelatorios.add(jMNRelEspeciais);

        jMenuItem3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem3.setText("Plano Contas");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem3);

        jMenuItem4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem4.setText("Lançamento Contábil");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem4);

        jMenuItem6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem6.setText("Item Lançamento Contábil");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem6);

        jMenuItem5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem5.setText("Credor/Devedor");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem5);

        jMenuItem7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem7.setText("Balancete");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem7);

        jMenuItem8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        jMenuItem8.setText("Detalhe Balancete");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        MenuRelatorios.add(jMenuItem8);

        jMbMenuPrincipal.add(MenuRelatorios);

        MenuAjuda.setMnemonic('A');
        MenuAjuda.setText("Ajuda");

        jMISiteTCE.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/browser.png"))); // NOI18N
        jMISiteTCE.setText("Site do TCE");
        jMISiteTCE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISiteTCEActionPerformed(evt);
            }
        });
        MenuAjuda.add(jMISiteTCE);

        jMbMenuPrincipal.add(MenuAjuda);

        setJMenuBar(jMbMenuPrincipal);

        // pack sizes the frame from the preferred sizes above; the constructor then maximises it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reuses the import screen if OpeImportacao.opeImportacao already holds one, showing it and
     * bringing its frame forward; otherwise it builds a new modal import dialog owned by this
     * window.
     */
    private void jMIArquivosIntermediariosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIArquivosIntermediariosActionPerformed
        if (OpeImportacao.opeImportacao != null) {
            OpeImportacao.opeImportacao.setVisible(true);
            OpeImportacao.opeImportacao.getJFrame().toFront();
        } else {
            // The true flag makes the dialog modal, so showJDialog blocks inside setVisible until
            // the user closes it.
            JDialog dialog = new JDialog(this, "Importação de Dados - Sagres 2014", true);
            showJDialog(new OpeImportacao(dialog), dialog, getClass());
        }
    }//GEN-LAST:event_jMIArquivosIntermediariosActionPerformed

    private void jMNRelEspeciaisItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_jMNRelEspeciaisItemStateChanged
    }//GEN-LAST:event_jMNRelEspeciaisItemStateChanged

    /**
     * Backup is offered only when the configuration says the database is embedded; for any other
     * setup, an information message says backup belongs to the institution's DBA and no dialog
     * opens.
     */
    private void jMIBackupActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIBackupActionPerformed
        if (!Login.configDB.isBancoEmbutido()) {     
            JOptionPane.showMessageDialog(this, "O Backup do banco de dados para usuários do "
                    + "Sagres Folha 2014 em Sql Server\né de responsabilidade do DBA da instituição"
                    + " onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JDialog dialog = new JDialog(this, "Backup - Sagres 2014", true);
            showJDialog(new OpeBackup(dialog), dialog, getClass());
        }
    }//GEN-LAST:event_jMIBackupActionPerformed

    /**
     * Order matters: the factory is closed before this window is disposed and a fresh Login is
     * shown and connected, so the new session builds its own factory and this one is not reused.
     * botaoTrocarUsuarioActionPerformed runs the same steps.
     */
    private void jMIAlteracaoUsuarioUGActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIAlteracaoUsuarioUGActionPerformed
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }//GEN-LAST:event_jMIAlteracaoUsuarioUGActionPerformed

    /**
     * Menu exit and toolbar exit both go through sair, so both ask for confirmation.
     */
    private void menuItemSairSistemaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuItemSairSistemaActionPerformed
        sair();
    }//GEN-LAST:event_menuItemSairSistemaActionPerformed

    /**
     * Same reuse rule as the import item, keyed on OpeExportacao.opeExportacao; a new export panel
     * also gets this window as a reference.
     */
    private void jMIGerarInformacoesTCEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIGerarInformacoesTCEActionPerformed
        if (OpeExportacao.opeExportacao != null) {
            OpeExportacao.opeExportacao.setVisible(true);
            OpeExportacao.opeExportacao.getJFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2014", true);
            showJDialog(new OpeExportacao(dialog, this), dialog, getClass());
        }
    }//GEN-LAST:event_jMIGerarInformacoesTCEActionPerformed

    /**
     * Opens a new modal data-treatment dialog on each click; no existing instance is checked for.
     */
    private void jMITratamentoDadosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMITratamentoDadosActionPerformed
        JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2014", true);
        showJDialog(new OpeTratamentoDados(dialog, this), dialog, getClass());
    }//GEN-LAST:event_jMITratamentoDadosActionPerformed

    private void botaoSairSistemaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_botaoSairSistemaActionPerformed
        sair();
    }//GEN-LAST:event_botaoSairSistemaActionPerformed

    private void botaoTrocarUsuarioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_botaoTrocarUsuarioActionPerformed
        entityManagerFactory.close();
        this.dispose();
        Login login = new Login();
        login.setVisible(true);
        login.conecta();
    }//GEN-LAST:event_botaoTrocarUsuarioActionPerformed

    /**
     * Opens a new modal validation dialog for the registered data on each click.
     */
    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem14ActionPerformed
        JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2014", true);
        showJDialog(new OpeValidacao(dialog), dialog, getClass());
    }//GEN-LAST:event_jMenuItem14ActionPerformed

    /**
     * Opens the help site in the default browser only where the platform supports Desktop;
     * otherwise nothing happens and the user sees no message.
     */
    private void jMISiteTCEActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMISiteTCEActionPerformed
        try {
            URI uri = new URI("http://www.tce.pe.gov.br");
            Desktop desktop = null;
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }
            // Browse and URI errors are caught and ignored, so a failure to open the browser
            // leaves no trace.
            if (desktop != null) {
                desktop.browse(uri);
            }
        } catch (IOException ignorar) {
        } catch (URISyntaxException ignorar) {
        }
    }//GEN-LAST:event_jMISiteTCEActionPerformed

    private void jTFVersaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jTFVersaoActionPerformed
    }//GEN-LAST:event_jTFVersaoActionPerformed

    /**
     * Same embedded-database check as the backup item; only an embedded setup opens the
     * maintenance dialog.
     */
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        if (!Login.configDB.isBancoEmbutido()) {     
            JOptionPane.showMessageDialog(this, "A manutenção do banco de dados para usuários do "
                    + "Sagres 2014 em Sql Server\né de responsabilidade do DBA da instituição"
                    + " onde o sistema está instalado.",
                    "Operação não disponível...", JOptionPane.INFORMATION_MESSAGE);
        } else {
            JDialog dialog = new JDialog(this, "Manutenção - Sagres 2014", true);
            showJDialog(new OpeManutencaoDerbyDB(dialog), dialog, getClass());
        }
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    /**
     * Builds the internal-tables report on a separate thread: parameters carry only the subreport
     * folder, and the connection uses the static URL and driver with the login user and password.
     * start is called after the report is set up so the thread runs with those values.
     */
    private void jMITabelasInternasActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMITabelasInternasActionPerformed
        try {
            Map parametros = new HashMap();
            parametros.put("SUBREPORT_DIR", "reports/");
            ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
            exibeRel.exibeRelatorioTabelas("reports/relListaTabelas", parametros, URL_BANCO_UG, DRIVER_BANCO, Login.configDB.getUsuario(), Login.configDB.getSenha());
            exibeRel.start();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada na saída do console.", "Erro...", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_jMITabelasInternasActionPerformed

    /**
     * Opens a new modal registration dialog for the managing unit.
     */
    private void jMIUnidadeGestoraActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIUnidadeGestoraActionPerformed
        JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2014", true);
        showJDialog(new CadCadastroGeral(dialog), dialog, getClass());
    }//GEN-LAST:event_jMIUnidadeGestoraActionPerformed

    private void jMIBalanceteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIBalanceteActionPerformed
        
    }//GEN-LAST:event_jMIBalanceteActionPerformed

    private void jMIDetalheBalanceteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMIDetalheBalanceteActionPerformed
       
    }//GEN-LAST:event_jMIDetalheBalanceteActionPerformed

    /**
     * If RelGeral.relGeral already holds a report window, it is shown and brought forward and no
     * new report is built. Otherwise a new frame gets a RelGeral with the report name, the unit id
     * and subreport folder as parameters, an empty query, and the year and month column
     * references.
     */
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Plano Contas - 2014");
            String query = "";
            // Year and month are passed as qualified, quoted column references on alias do, for
            // example do."DT_ANOREFERENCIA".
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relPlanoContas",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }

    }//GEN-LAST:event_jMenuItem3ActionPerformed

    /**
     * Same steps as the plan-of-accounts item, for the relLancamentoContabil report.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Lançamento Contábil - 2014");
            String query = "";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relLancamentoContabil",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    /**
     * Same steps as the plan-of-accounts item, for the relCredorDevedor report.
     */
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem5ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Credor/Devedor - 2014");
            String query = "";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relCredorDevedor",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    /**
     * Same steps as the plan-of-accounts item, for the relItemLancamentoContabil report.
     */
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem6ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Item Lançamento Contábil - 2014");
            String query = "";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relItemLancamentoContabil",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    /**
     * Unlike the items above, this one passes a full SQL query to RelGeral.
     */
    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem7ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Balancete - 2014");
            // The query joins the unit, balance and plan-of-accounts tables, filters on reference
            // year and month, and sorts by competence month, competence year and reduced account
            // code; its placeholders are UNIDADE_GESTORA, ANO_REFERENCIA and MES_REFERENCIA, and
            // only UNIDADE_GESTORA is put in the map below.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,BALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,BALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,"+
                           "BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,BALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"+
                           "BALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,BALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,BALANCETE.VL_SALDOFINAL AS SALDO_FINAL,"+
                           "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO " +
                           "FROM TCE.UGESTORA UGESTORA  "+
                           "JOIN TCE.BALANCETE BALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "+
                           "INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS "+
                           "WHERE BALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}"+
                           "  AND BALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA} "+
                           "ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CODIGO_REDUZIDO";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            // The unit id fills the UNIDADE_GESTORA placeholder in the query; SUBREPORT_DIR points
            // at the relative reports folder.
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relBalancete",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    /**
     * Same pattern as the balance item, with a query that also joins balance details and
     * creditor/debtor records.
     */
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem8ActionPerformed
        if(RelGeral.relGeral != null){
            RelGeral.relGeral.setVisible(true);
            RelGeral.relGeral.getJFrame().toFront();
        }else{
            JFrame frame = new JFrame("Relatório Detalhe Balancete - 2014");
            // Adds detail-balance amounts and the creditor/debtor code to the output, with the
            // same year and month filter, and sorts by creditor/debtor before the reduced account
            // code.
            String query = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,DETALHEBALANCETE.VL_SALDOFINAL AS SALDO_FINAL,DETALHEBALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"+
                           "DETALHEBALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,DETALHEBALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,DETALHEBALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,"+
                           "DETALHEBALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,"+
                           "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO,CREDORDEVEDOR.NU_CODIGODEVEDORCREDOR AS CREDOR_DEVEDOR "+
                           "FROM TCE.UGESTORA UGESTORA  "+
                           "JOIN TCE.DETALHEBALANCETE DETALHEBALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "+
                           "INNER JOIN TCE.BALANCETE BALANCETE ON BALANCETE.ID_BALANCETE = DETALHEBALANCETE.ID_BALANCETE "+
                           "INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS "+
                           "INNER JOIN TCE.CREDORDEVEDOR CREDORDEVEDOR ON CREDORDEVEDOR.ID_CODIGODEVEDORCREDOR = DETALHEBALANCETE.ID_CODIGODEVEDORCREDOR "+
                           "WHERE DETALHEBALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}"+
                           "  AND DETALHEBALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA} "+
                           "ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CREDOR_DEVEDOR,CODIGO_REDUZIDO";
            String atributoAno = "do.\"DT_ANOREFERENCIA\"";
            String atributoMes = "do.\"DT_MESREFERENCIA\"";
            Map parametros = new HashMap();
            parametros.put("UNIDADE_GESTORA", unidadeGestora.getIdUnidadeGestora());
            parametros.put("SUBREPORT_DIR", "reports/");
            RelGeral relGeral = new RelGeral(frame,"relDetalheBalancete",parametros,query,atributoAno,atributoMes);
            showJFrame(relGeral, frame, getClass());
        }
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    // Método que exibe o JDialog 
    public static JDialog showJDialog(JPanel jPanel, JDialog dialog, Class<?> classe) {
        // The panel becomes the whole content pane, and closing the dialog disposes it.
        dialog.setContentPane(jPanel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The version is appended to the existing title: "Backup - Sagres 2014" becomes "Backup -
        // Sagres 2014 v.1.2".
        dialog.setTitle(dialog.getTitle() + " v." + Principal.VERSAO_SAGRES);
        dialog.pack();
        // pack runs before centring so the centring uses the final size; a null argument centres
        // on the screen.
        dialog.setLocationRelativeTo(null);
        // For a modal dialog this call blocks until the dialog closes, so the returned dialog is
        // already closed by the time callers see it.
        dialog.setVisible(true);
        return dialog;
    }

    // Método que exibe o JFrame 
    public static JFrame showJFrame(JPanel jPanel, JFrame frame, Class<?> classe) {
        // Same steps as showJDialog, but a frame is not modal, so setVisible returns at once and
        // the caller continues while the report window stays open.
        frame.setContentPane(jPanel);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v." + Principal.VERSAO_SAGRES);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // The icon is loaded through the class passed in, from the classpath root, after the frame
        // is already visible.
        frame.setIconImage(new javax.swing.ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());
        return frame;
    }

    /**
     * Gives other screens access to the period field, so they can read or change the displayed
     * month/year.
     */
    public javax.swing.JTextField getJTFCompetencia() {
        return jTFCompetencia;
    }

    /**
     * Walks every UnidadeGestoraAdm in this window's database and, for each whose number has no
     * CodigoUGestoraAdm under the current unit code in the database reached through Login's
     * factory, deletes that row by SQL through removeUGAdministrativa. Both entity managers are
     * closed only after the loop finishes without an exception.
     */
    private void atualizaUGsAdministrativasBDPrincipal() {
        EntityManager emPrinc = Login.entityManagerFactory.createEntityManager();
        EntityManager em = entityManagerFactory.createEntityManager();
        // The list is loaded before the loop, so rows deleted through SQL inside the loop do not
        // change the list being walked.
        List<UnidadeGestoraAdm> lista = em.createQuery("From UnidadeGestoraAdm").getResultList();
        try {
            for (UnidadeGestoraAdm c : lista) {
                if (!existeCodigoUgAdm(c.getNumeroUGAdm(), emPrinc)) {
                     removeUGAdministrativa(c.getNumeroUGAdm());
                }
            }
            em.close();
            emPrinc.close();
        } catch (Exception e) {
            e.printStackTrace();
            em.getTransaction().rollback();
        }
    }

    /**
     * getSingleResult throws NoResultException when no row matches, which maps to false; a match
     * gives true. Two or more matches raise a different exception that is not caught here and
     * reaches the caller.
     */
    private boolean existeUgAdm(String numeroUGAdm, EntityManager em) {
        boolean existeUgAdm = false;
        try {
            em.createQuery("From UnidadeGestoraAdm where numeroUGAdm = :numeroUGAdm")
                    .setParameter("numeroUGAdm", numeroUGAdm).getSingleResult();
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }

    /**
     * Same scheme as existeUgAdm, but it matches on both the administrative number and the code of
     * the static unidadeGestora, so the answer depends on the unit chosen at login.
     */
    private boolean existeCodigoUgAdm(String numeroUGAdm, EntityManager em) {
        boolean existeUgAdm = false;
        try {
            em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = :numeroUGAdm and "
                    + " codigoUnidadeGestora.codigoUG = :codigoUG")
                    .setParameter("numeroUGAdm", numeroUGAdm)
                    .setParameter("codigoUG", unidadeGestora.getCodigoUG()).getSingleResult();
            existeUgAdm = true;
        } catch (NoResultException e) {
            existeUgAdm = false;
        }
        return existeUgAdm;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenu MenuAjuda;
    private javax.swing.JMenu MenuDados;
    private javax.swing.JMenu MenuInformes;
    private javax.swing.JMenu MenuRelatorios;
    private javax.swing.JMenu MenuSistema;
    private javax.swing.JToolBar barraMenu;
    private javax.swing.JButton botaoSairSistema;
    private javax.swing.JButton botaoTrocarUsuario;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLbLogoTce;
    private javax.swing.JMenuItem jMIAlteracaoUsuarioUG;
    private javax.swing.JMenuItem jMIArquivosIntermediarios;
    private javax.swing.JMenuItem jMIBackup;
    private javax.swing.JMenuItem jMIGerarInformacoesTCE;
    private javax.swing.JMenuItem jMISiteTCE;
    private javax.swing.JMenuItem jMITratamentoDados;
    private javax.swing.JMenuItem jMIUnidadeGestora;
    private javax.swing.JMenu jMNInformesGerais;
    private javax.swing.JMenu jMNRelEspeciais;
    private javax.swing.JMenuBar jMbMenuPrincipal;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JTextField jTFCodigoUG;
    private javax.swing.JTextField jTFCompetencia;
    private javax.swing.JTextField jTFNomeUG;
    private javax.swing.JTextField jTFUsuario;
    private javax.swing.JTextField jTFVersao;
    private javax.swing.JPanel janelaPrincipal;
    private javax.swing.JMenuItem menuItemSairSistema;
    // End of variables declaration//GEN-END:variables

    private void verificaAtualizacaoBanco() {
        // The transaction begins before the try so the catch can roll it back; all changes to the
        // version record are written at commit.
        EntityManager em = entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        try {
            VersaoBanco versaoBanco = null;
            // Only the first VersaoBanco row is used; an empty table gets a new "1.0" record
            // persisted in this transaction.
            List lista = em.createQuery("FROM VersaoBanco").getResultList();
            if (lista.size() > 0) {
                versaoBanco = (VersaoBanco) lista.get(0);
            } else {
                versaoBanco = new VersaoBanco();
                versaoBanco.setNumero("1.0");
                versaoBanco.setDescricao("Instalação do Sistema.");
                em.persist(versaoBanco);
            }
            // The checks are chained and case-insensitive, so a record at "1.0" moves to "1.1" and
            // then to "1.2" in the same call, one at "1.1" goes only to "1.2", and one already at
            // "1.2" or any other number is left as is.
            if (versaoBanco.getNumero().equalsIgnoreCase("1.0")) {
                // Atualização para versao 1.1
                
                versaoBanco.setNumero("1.1");
            }
            if (versaoBanco.getNumero().equalsIgnoreCase("1.1")) {
                // Atualização para versao 1.2
                
                versaoBanco.setNumero("1.2");
            }
        } catch (Exception e) {
            // Any failure rolls back, closes the entity manager and returns, so the stored number
            // is left unchanged.
            e.printStackTrace();
            em.getTransaction().rollback();
            em.close();
            return;
        }
        em.getTransaction().commit();
        em.close();
    }

    /**
     * Asks for confirmation with no parent window; only YES closes the factory, disposes the
     * window and ends the JVM with status 0. NO or closing the prompt leaves the program running.
     */
    public void sair() {
        if (JOptionPane.showConfirmDialog(null, "Deseja sair do sistema?",
                "Confirme a mensagem.", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            entityManagerFactory.close();
            this.dispose();
            System.exit(0);
        }
    }

    /**
     * Opens a separate JDBC connection with the login user and password and the URL and driver
     * from the unit database's settings map, under the keys hibernate.connection.url and
     * hibernate.connection.driver_class, then deletes the rows whose nu_CodUGestoraAdm equals the
     * given code.
     */
    private void removeUGAdministrativa(String codigoUGAdm) {
        Statement stm = null;
        ManipulaBD mBD = null;
        try {
            mBD = new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
                    (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
                    (String) Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
            stm = mBD.getConnection().createStatement();            
            // The code is joined into the SQL text between single quotes rather than bound as a
            // parameter.
            mBD.executeUpdate("DELETE FROM tce.UGestoraAdm WHERE nu_CodUGestoraAdm = '" + codigoUGAdm + "'");
            mBD.desconecta();
        } catch (SQLException ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The finally block closes the statement and disconnects again, even after the
            // disconnect in the try; any exception raised here is discarded.
            try {
                stm.close();
                mBD.desconecta();               
            } catch (SQLException ex) {
            } catch (Exception ex) {
            }
        }
    }
    
    /**
     * Adds a ClasseExportacao row named VersaoBanco with indicator "S" only when none exists; if a
     * row is found, nothing is changed.
     */
    private void atualizaClasseExportacao() {
        EntityManager em = entityManagerFactory.createEntityManager();
        List lista = em.createQuery("FROM ClasseExportacao where nomeClasse = 'VersaoBanco'").getResultList();
        if (lista.isEmpty()) {
            try {
                // The insert runs in its own transaction; the entity manager is closed only after
                // a successful commit, and on failure the transaction is rolled back.
                em.getTransaction().begin();
                ClasseExportacao classeExportacao = new ClasseExportacao();
                classeExportacao.setIndicadorExportacao("S");
                classeExportacao.setNomeClasse("VersaoBanco");
                em.persist(classeExportacao);
                em.getTransaction().commit();
                em.close();                
            } catch (Exception e) {
                e.printStackTrace();
                em.getTransaction().rollback();
            }
        }
    }
    
}
