/*
 * Checks one trial-balance record for consistency and returns readable critique messages, empty
 * when nothing is wrong. validarBalancete first recomputes the expected final balance from the
 * opening balance and the credit and debit totals, according to the account's nature. It then sums
 * the detail rows stored for the same record and compares those sums with the record's totals. The
 * controller uses its own EntityManager, created from the application-wide factory, for the detail
 * query.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Balancete;
import br.gov.pe.tce.sagres.entity.v2014.DetalheBalancete;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class BalanceteController extends ControllerTCE<BalanceteController> {

    public BalanceteController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public List<String> validarBalancete(Balancete balancete) {
        List<String> listaCriticas = new ArrayList<String>();
        if (balancete != null) {
            BigDecimal saldoInicial = balancete.getSaldoInicial();
            BigDecimal totalCredito = balancete.getTotalCredito();
            BigDecimal totalDebito = balancete.getTotalDebito();
            BigDecimal saldoFinal = balancete.getSaldoFinal();
            BigDecimal saldoFinalEsperado = BigDecimal.ZERO;

            // The balance formula is checked only when all four amounts are present; the detail
            // comparison below still runs when any of them is null.
            if (saldoInicial != null && totalCredito != null && totalDebito != null && saldoFinal != null) {
                // Se a conta esta com a Natureza = C  ==> Saldo Final = Saldo Inicil + Total de Crédito - Total de Débito
                if ("C".equalsIgnoreCase(balancete.getPlanoContas().getNatureza())) {
                    // Example for nature C: opening 100, credits 50 and debits 30 give an expected
                    // final balance of 120. A nature other than C or D leaves the expected value
                    // at zero, so any non-zero final balance is reported.
                    saldoFinalEsperado = saldoInicial.add(totalCredito);
                    saldoFinalEsperado = saldoFinalEsperado.subtract(totalDebito);

                    // Se a conta esta com a Natureza = D  ==> Saldo Final = Saldo Inicil + Total de Débito - Total de Crédito
                } else if ("D".equalsIgnoreCase(balancete.getPlanoContas().getNatureza())) {
                    saldoFinalEsperado = saldoInicial.add(totalDebito);
                    saldoFinalEsperado = saldoFinalEsperado.subtract(totalCredito);
                }

                // compareTo ignores scale, so 120.00 and 120 count as equal.
                if (saldoFinal.compareTo(saldoFinalEsperado) != 0) {
                    listaCriticas.add(new StringBuffer("O Saldo final do balancete ").append(balancete.toString()).
                                      append(", está incorreto.\nVerificar saldo inicial, débitos e créditos da conta.").toString());
                }
            }

            List<DetalheBalancete> detalhesBalancete = getEntityManager().createQuery("from DetalheBalancete where balancete.id = :balancete").
                                                                          setParameter("balancete", balancete.getId()).getResultList();

            // With no detail rows the totals are not compared at all. Otherwise debits and credits
            // are summed separately, and a mismatch in either one adds a single message.
            if (detalhesBalancete.size() > 0) {
                BigDecimal somaDebito = BigDecimal.ZERO;
                BigDecimal somaCredito = BigDecimal.ZERO;
                for (DetalheBalancete detalheBalancete : detalhesBalancete) {
                    somaDebito = somaDebito.add(detalheBalancete.getTotalDebitos());
                    somaCredito = somaCredito.add(detalheBalancete.getTotalCreditos());
                }

                if (somaDebito.compareTo(balancete.getTotalDebito()) != 0 || somaCredito.compareTo(balancete.getTotalCredito()) != 0) {
                    listaCriticas.add(new StringBuffer("O balancete ").append(balancete.toString()).
                                      append(", diverge dos valores informados em detalhe balancete.\nVerificar se detalhe balancete está conciliada e se balancete está atualizado.").
                                      toString());
                }

            }
        }

        return listaCriticas;
    }
}
