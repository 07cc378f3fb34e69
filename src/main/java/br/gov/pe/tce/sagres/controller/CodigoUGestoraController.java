/*
 * Manages management-unit code records using an EntityManager supplied by the caller, so that
 * manager may be shared with other code. It keeps one current record. carregaCodigoUGestora looks
 * that record up by code, and remover and salvar act on it inside the transaction that salvar
 * commits and immediately reopens.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CodigoUGestora;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class CodigoUGestoraController {
    private CodigoUGestora codigoUGestora;
    private EntityManager entityManager;

    public CodigoUGestoraController(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection atualizarLista(Query query) {
        // Rolling back discards uncommitted changes so the list reflects stored data. A
        // transaction must already be active, since rollback on an inactive one throws
        // IllegalStateException. Each result is then refreshed to overwrite cached state.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();
        Collection data = query.getResultList();

        for (Object entity : data) {
            getEntityManager().refresh(entity);
        }
        
        return data;
    }

    public void remover() {
        getEntityManager().remove(codigoUGestora);
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        if (codigoUGestora != null && codigoUGestora.getIdCodUGestora() == null) {
            getEntityManager().persist(codigoUGestora);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CodigoUGestora getCodigoUGestora() {
        return codigoUGestora;
    }

    public void setCodigoUGestora(CodigoUGestora ge) {
        codigoUGestora = ge;
    }

    public void carregaCodigoUGestora(String codigoUG) {
        try {
            // Cleared first, so that when no unreleased record matches, the field ends up null
            // instead of keeping the previous record.
            codigoUGestora = null;
            codigoUGestora = (CodigoUGestora)getEntityManager().createQuery("From CodigoUGestora " +
                    "where codigoUG = :codigoUG " +
                        "and liberada = false").setParameter("codigoUG", codigoUG).setMaxResults(1).getSingleResult();
        }
        catch (NoResultException n) {
            // A missing record is only logged and leaves codigoUGestora null; any other exception
            // is logged and rethrown.
            n.printStackTrace();
        }
        catch (NonUniqueResultException n) {
            n.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
