/*
 * Cross-checks a trial-balance record against the accounting entries of the same account and
 * competence month. Two aggregate JPQL queries sum the posted amounts of credit entries and of
 * debit entries separately. Each sum is compared with the record's matching total, and any
 * difference adds one critique message. The result is empty when both totals match.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.Balancete;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class ItemLancamentoContabilController extends ControllerTCE<ItemLancamentoContabilController> {

    public ItemLancamentoContabilController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public List<String> validacaoItemLancamentoContabil(Balancete balancete) {
        List<String> listaCriticas = new ArrayList<String>();

        // Entries are matched by account id and by the month and year of their parent entry's
        // competence date; this first query is restricted to nature C.
        Query query = this.getEntityManager().createQuery("select sum(valorLancado) " +
                                                          "from ItemLancamentoContabil " +
                                                          "WHERE planoContas.id = :planoContas and " +
                                                          "MONTH(lancamentoContabil.dataCompetencia) = :mesCompetencia  and " +
                                                          "YEAR (lancamentoContabil.dataCompetencia) = :anoCompetencia " +
                                                          "and natureza = 'C'");
        query.setParameter("planoContas", balancete.getPlanoContas().getId());
        // The month and year are bound as int, matching the integer values that MONTH and YEAR
        // yield.
        query.setParameter("mesCompetencia", (int) balancete.getMesCompetencia().shortValue());
        query.setParameter("anoCompetencia", (int) balancete.getAnoCompetencia().shortValue());

        BigDecimal somatorioCredora = (BigDecimal) query.getSingleResult();
        // SUM over no rows yields null, which is treated as zero, so an account without credit
        // entries is still compared against its total.
        if (somatorioCredora == null) {
            somatorioCredora = BigDecimal.ZERO;
        }

        query = this.getEntityManager().createQuery("select sum(valorLancado) " +
                                                    "from ItemLancamentoContabil " +
                                                    "WHERE planoContas.id = :planoContas and " +
                                                    "MONTH(lancamentoContabil.dataCompetencia) = :mesCompetencia  and " +
                                                    "YEAR (lancamentoContabil.dataCompetencia) = :anoCompetencia " +
                                                    "and natureza = 'D'");
        query.setParameter("planoContas", balancete.getPlanoContas().getId());
        query.setParameter("mesCompetencia", (int) balancete.getMesCompetencia().shortValue());
        query.setParameter("anoCompetencia", (int) balancete.getAnoCompetencia().shortValue());

        BigDecimal somatorioDevedora = (BigDecimal) query.getSingleResult();
        if (somatorioDevedora == null) {
            somatorioDevedora = BigDecimal.ZERO;
        }

        // Example: credits of 70 and 30 sum to 100 and match a total credit of 100. With no debit
        // entries, though, the debit sum is zero, so a total debit of 20 adds the message.
        if (somatorioCredora.compareTo(balancete.getTotalCredito()) != 0 ||
            somatorioDevedora.compareTo(balancete.getTotalDebito()) != 0) {
            listaCriticas.add("O balancete " + balancete.toString() + ", apresentou débitos/créditos divergentes dos valores lançados nos movimentos contábeis deste mês. " +
                              "Verificar se os balancetes estão atualizados");
        }

        return listaCriticas;
    }
}
