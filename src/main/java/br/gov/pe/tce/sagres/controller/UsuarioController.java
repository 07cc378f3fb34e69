/*
 * Manages user records for one management unit using an EntityManager supplied by the caller.
 * initialize attaches the current user to the unit given in the constructor. validateEntity checks
 * the password confirmation, name uniqueness within the unit and the Bean Validation constraints.
 * salvar persists new users and commits, then reopens a transaction for the next change.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;
import br.gov.pe.tce.sagres.entity.v2014.Usuario;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.hibernate.HibernateException;

public class UsuarioController {
    private Usuario usuario;
    private EntityManager entityManager;
    private CodigoUGestora codigoUGestora;

    public UsuarioController(EntityManager entityManager, CodigoUGestora codigoUGestora) {
        this.entityManager = entityManager;
        this.codigoUGestora = codigoUGestora;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection atualizarLista(Query query) {
        // Requires an active transaction. Rolling back discards unsaved edits, and refreshing
        // makes each listed user reflect the database.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();

        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }

        return data;
    }

    public void remover() {
        getEntityManager().remove(usuario);
    }

    public String validateEntity(String confirmacaoSenha) {
        String erros = "";

        // Requires a current user whose password is not null; otherwise this line throws
        // NullPointerException.
        if (!usuario.getSenha().equals(confirmacaoSenha)) {
            erros = "A senha digitada e sua confirmação não conferem.\n";
        }

        String testeAlteracao = "";

        // When an existing user is edited, its own id is excluded so it does not count as a
        // duplicate of itself.
        if (usuario.getIdUsuarios() != null) {
            testeAlteracao = "and r.idUsuarios <> " + usuario.getIdUsuarios() + " ";
        }

        List<Usuario> lista = null;

        // Without a unit, the duplicate-name check is skipped.
        if (usuario.getUnidadeGestora() != null) {
            lista = (List<Usuario>)getEntityManager().createQuery("from Usuario r " +
                    "where r.unidadeGestora.idCodUGestora = " + usuario.getUnidadeGestora().getIdCodUGestora() + " " +
                    testeAlteracao+
                        "and r.nome = :nome").setParameter("nome", usuario.getNome()).getResultList();

            if (lista != null && !lista.isEmpty()) {
                erros += "Atenção! Já existe um usuário com este mesmo nome.\n";
            }
        }

        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Usuario>> constraintViolations = validator.validate(usuario);

        // Messages are joined with line breaks. The earlier messages already end in one, so a
        // violation after them is preceded by a blank line. Example: a password mismatch plus one
        // violation X gives the mismatch text, an empty line, then X.
        for (Iterator it = constraintViolations.iterator(); it.hasNext(); ) {
            if (!erros.equals("")) {
                erros += "\n";
            }

            erros += ((ConstraintViolation)it.next()).getMessage();
        }

        // Null means the user passed every check.
        return erros.equals("") ? null : erros;
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (usuario != null && usuario.getIdUsuarios() == null) {
            getEntityManager().persist(usuario);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario ge) {
        usuario = ge;
    }

    public void initialize() {
        usuario.setUnidadeGestora(getCodigoUGestora());
    }

    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    public void setCodigoUGestora(CodigoUGestora codigoUGestora) {
        this.codigoUGestora = codigoUGestora;
    }
}
