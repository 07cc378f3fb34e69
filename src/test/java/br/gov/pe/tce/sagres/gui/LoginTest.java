/*
 * Tests the login flow against real unit databases. Two tests call autenticar directly after
 * conecta, and its return value is null on success or the message to show. The third test fills
 * the Login window and clicks Entrar, with no call to conecta first, then checks that a Principal
 * window opened. Another test checks what the first opening of a unit creates on disk and in its
 * tables.
 */
package br.gov.pe.tce.sagres.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2014.Usuario;
import br.gov.pe.tce.sagres.gui.operacional.ApoioTestes;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class LoginTest extends ApoioTestes {

    /**
     * Builds the window and opens the main database on the event thread, as startup does;
     * autenticar is then called from the test thread.
     */
    private Login conecta() throws Exception {
        return noEdt(new Callable<Login>() {
            public Login call() {
                Login login = new Login();
                login.conecta();
                return login;
            }
        });
    }

    @Test
    public void cadastraUGEPrimeiroUsuarioEDepoisConfereASenha() throws Exception {
        Login login = conecta();
        String ug = novaUG();
        // Arguments are unit code, user, password and confirmation; an empty user name is rejected
        // before any password check.
        assertEquals("Informe o nome do usuário.", login.autenticar(ug, "", "s", "s"));
        assertEquals("A senha digitada e sua confirmação não conferem.\n", login.autenticar(ug, "admin", "senha1", "outra"));
        // The first login for a new unit registers the user and returns null.
        assertNull(login.autenticar(ug, "admin", "senha1", "senha1"));
        EntityManager em = Login.entityManagerFactory.createEntityManager();
        Usuario usuario = (Usuario) em.createQuery("From Usuario where unidadeGestora.codigoUG = :ug").setParameter("ug", ug).getSingleResult();
        // The stored password must be neither the plain text nor short: it must be a digest longer
        // than 40 characters.
        assertTrue(usuario.getSenha(), !usuario.getSenha().contains("senha1") && usuario.getSenha().length() > 40);
        // A fresh Login with an empty confirmation authenticates an existing user against the
        // stored digest.
        assertNull(conecta().autenticar(ug, "admin", "senha1", ""));
        assertEquals("Senha inválida.", login.autenticar(ug, "admin", "errada", ""));
        // A user name that was never registered for this unit is refused, even with a matching
        // confirmation.
        assertEquals("Usuário não cadastrado para esta Unidade Gestora.", login.autenticar(ug, "outro", "senha1", "senha1"));
        // A seven-character code exceeds the limit of six.
        assertTrue(login.autenticar("1234567", "admin", "senha1", "senha1").contains("no máximo 6 caracteres"));

        // senha gravada por extenso por uma versão anterior: ainda entra e passa a ser guardada como resumo
        em.getTransaction().begin();
        // Writing "antiga" directly stores a plain-text password, so the next login has to accept
        // the legacy form.
        usuario.setSenha("antiga");
        em.getTransaction().commit();
        assertEquals("Senha inválida.", conecta().autenticar(ug, "admin", "senha1", ""));
        assertNull(conecta().autenticar(ug, "admin", "antiga", ""));
        // refresh reloads the row written by autenticar; after that login the stored value must be
        // a digest again, longer than 40 characters.
        em.refresh(usuario);
        assertTrue(usuario.getSenha(), usuario.getSenha().length() > 40);
        em.close();
    }

    @Test
    public void entrarComOBancoPrincipalFechadoNoInicioTentaAbriLoDeNovo() throws Exception {
        Login login = noEdt(new Callable<Login>() {
            public Login call() {
                return new Login(); // como se conecta() não tivesse aberto o banco principal
            }
        });
        // The first combo box's editor receives the new unit code; the last three text fields all
        // get "admin", so the password and its confirmation agree.
        todos(login.getContentPane(), JComboBox.class).get(0).getEditor().setItem(novaUG());
        List<JTextField> campos = todos(login.getContentPane(), JTextField.class);
        for (JTextField campo : campos.subList(campos.size() - 3, campos.size())) {
            campo.setText("admin");
        }
        // No dialog may appear during the click, and the printed empty list is "[]".
        assertEquals("[]", clica(login.getContentPane(), "Entrar", null).toString());
        boolean entrou = false;
        for (Window janela : Window.getWindows()) {
            // Success means a Principal is showing and the Login window has been disposed; the
            // Principal is disposed here so it does not stay open.
            if (janela instanceof Principal && janela.isShowing()) {
                entrou = true;
                janela.dispose();
            }
        }
        assertTrue(entrou && !login.isDisplayable());
    }

    @Test
    public void primeiraEntradaCriaOBancoDaUGComSuasPastasETabelasInternas() throws Exception {
        String codigo = novaUG();
        // The folder is removed first so that abreBancoUG really creates the database instead of
        // reusing one.
        apaga(new File(codigo));
        EntityManagerFactory emf = Login.abreBancoUG(codigo);
        UnidadeGestora ug = Login.carregaUnidadeGestora(emf, codigo);
        assertEquals("1/2014", ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        assertTrue(new File(codigo + "/Banco/" + codigo).isDirectory() && new File(codigo + "/Importar").isDirectory()
                && new File(codigo + "/Exportar").isDirectory() && new File(codigo + "/Backup").isDirectory());
        // The Derby URL carries create=true and points at <code>/Banco/<code>, and it is left in
        // the static Principal.URL_BANCO_UG used by the reports.
        assertEquals("jdbc:derby:" + codigo + "/Banco/" + codigo + ";create=true", Principal.URL_BANCO_UG);
        EntityManager em = emf.createEntityManager();
        // The new database comes seeded: six import classes flagged 'S', 27 CodigoUF rows and
        // company number 1.
        assertEquals(6L, em.createQuery("select count(*) from ClasseImportacao where indicadorImportacao = 'S'").getSingleResult());
        assertEquals(27L, em.createQuery("select count(*) from CodigoUF").getSingleResult());
        assertEquals(1L, em.createQuery("select count(*) from Empresa where numero = 1").getSingleResult());
        // Loading the unit a second time returns the same id, so the second call creates no
        // duplicate.
        assertEquals(ug.getIdUnidadeGestora(), Login.carregaUnidadeGestora(emf, codigo).getIdUnidadeGestora());
        em.close();
        emf.close();
    }
}
