/*
 * Checks a chart-of-accounts entry and returns one critique message per failed rule, so up to
 * three messages can be returned. The exercise year must equal the reference year of the current
 * management unit. Type and nature are checked only when present: type must be S or A, and nature
 * must be C or D. Each message points the user to the same menu for correcting the entry.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.PlanoContas;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class PlanoContasController extends ControllerTCE<PlanoContas> {

    public PlanoContasController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public List<String> validacaoPlanoContas(PlanoContas planoContas) {
        List<String> listaCriticas = new ArrayList<String>();

        // Both years are compared as short values, and the management unit must already be loaded
        // in Principal.
        if (planoContas.getExercicio().shortValue() != Principal.unidadeGestora.getAnoReferencia().shortValue()) {
            listaCriticas.add(new StringBuffer("O ano de exercício do Plano de Contas: (").append(planoContas.toString()).
                              append(") é diferente do ano de referência da unidade gestora. ").
                              append("Para corrigir acesse Informes >> Plano Conta").toString());
        }

        // A null type or nature is accepted. The comparison is case-sensitive, so a lower-case s
        // or c is reported, unlike the case-insensitive nature test in BalanceteController.
        if (planoContas.getTipo() != null && !planoContas.getTipo().equals("S") && !planoContas.getTipo().equals("A")) {
            listaCriticas.add(new StringBuffer("O Tipo do Plano Conta (").append(planoContas.toString()).
                              append(") é inválido. ").append("Para corrigir acesse Informes >> Plano Conta").toString());
        }

        if (planoContas.getNatureza() != null && !planoContas.getNatureza().equals("C") && !planoContas.getNatureza().equals("D")) {
            listaCriticas.add(new StringBuffer("Natureza do Plano Conta (").append(planoContas.toString()).
                              append(") é inválida. ").append("Para corrigir acesse Informes >> Plano Conta").toString());
        }

        return listaCriticas;
    }
}
