package br.gov.pi.tce.sagres.utils;

import java.util.Collection;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

/**
 * Base dos controladores das telas: guarda o EntityManager da tela (a
 * transação é iniciada pela própria tela) e valida as entidades.
 */
public class ControllerTCE<T> {

    private static final Validator VALIDADOR = Validation.buildDefaultValidatorFactory().getValidator();
    private EntityManager entityManager;

    public ControllerTCE(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public Collection atualizarLista(Query query) {
        return query.getResultList();
    }

    public Object atualizarObjeto(Query query) {
        try {
            return query.setMaxResults(1).getSingleResult();
        } catch (NoResultException n) {
            return null;
        }
    }

    /**
     * @return as mensagens das restrições violadas, uma por linha, ou null se a
     * entidade é válida
     */
    public String validateEntity(T entidade) {
        StringBuilder erros = new StringBuilder();
        Set<ConstraintViolation<T>> violacoes = VALIDADOR.validate(entidade);
        for (ConstraintViolation<T> violacao : violacoes) {
            if (erros.length() > 0) {
                erros.append("\n");
            }
            erros.append(violacao.getMessage());
        }
        return erros.length() == 0 ? null : erros.toString();
    }
}
