/*
 * Edits, validates, removes and saves import-class records through its own EntityManager. It keeps
 * one current entity, set by setClasseImportacao. Validation is delegated entirely to the
 * inherited validator, and initialize does nothing.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ClasseImportacaoController extends ControllerTCE<ClasseImportacao> {
    private ClasseImportacao classeImportacao;

    public ClasseImportacaoController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public String validateEntity() {
        return super.validateEntity(classeImportacao);
    }

    public void remover() {
        // The removal is only marked here; it reaches the database when salvar commits the
        // transaction.
        super.getEntityManager().remove(classeImportacao);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // New entities, those without an id, are persisted before the commit. Beginning a new
        // transaction afterwards keeps one active for the next remover or salvar call.
        if (classeImportacao != null && classeImportacao.getId() == null) {
            getEntityManager().persist(classeImportacao);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ClasseImportacao getClasseImportacao() {
        return classeImportacao;
    }

    public void setClasseImportacao(ClasseImportacao ci) {
        classeImportacao = ci;
    }

    public void initialize() {}
}
