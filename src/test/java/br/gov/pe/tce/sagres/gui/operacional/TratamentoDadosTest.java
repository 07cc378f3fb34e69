package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.entity.v2014.Cvd;
import br.gov.pe.tce.sagres.gui.Principal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;

public class TratamentoDadosTest extends ApoioTestes {

    private OpeTratamentoDados tela;

    /**
     * New UG, import and screen per test, so each starts with 12 imported rows.
     */
    @Before
    public void importa() throws Exception {
        abreUnidadeGestora();
        importa(arquivosConsistentes(), new ArrayList<String>());
        tela = noEdt(new Callable<OpeTratamentoDados>() {
            public OpeTratamentoDados call() {
                return new OpeTratamentoDados(new JDialog(), principal);
            }
        });
    }

    /**
     * Option index in the first combo box: 1 deletes the imported data, 2 returns to the previous
     * competence; set on the event thread before the click.
     */
    private List<String> executa(final int opcao, String... respostas) throws Exception {
        noEdt(new Callable<Object>() {
            public Object call() {
                todos(tela, JComboBox.class).get(0).setSelectedIndex(opcao);
                return null;
            }
        });
        return clica(tela, "Executar", null, respostas);
    }

    private long conta(String jpql) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        long total = (Long) em.createQuery(jpql).getSingleResult();
        em.close();
        return total;
    }

    private long importados() {
        long total = 0;
        // Six tables with two rows each: 12 after import.
        for (String tabela : new String[]{"PlanoContas", "CredorDevedor", "LancamentoContabil", "ItemLancamentoContabil", "Balancete", "DetalheBalancete"}) {
            total += conta("select count(*) from " + tabela);
        }
        return total;
    }

    private void gravaCvd(EntityManager em, int mes) {
        Cvd cvd = new Cvd();
        cvd.setDescricaoTabela("PlanoContas");
        cvd.setMesReferencia((short) mes);
        cvd.setAnoReferencia((short) 2014);
        em.persist(cvd);
    }

    @Test
    public void excluiOsDadosImportadosDaCompetenciaAberta() throws Exception {
        assertEquals(12L, importados());
        // "Sim" confirms and "OK" closes; the second message is the result.
        List<String> mensagens = executa(1, "Sim", "OK");
        assertEquals("Arquivos excluídos com sucesso.", mensagens.get(1));
        assertEquals(0L, importados());
    }

    @Test
    public void recusaExcluirCompetenciaEncerradaERetornarSemChaveDoTCE() throws Exception {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // A Cvd row for month 1 of 2014 marks that competence as closed.
        gravaCvd(em, 1);
        em.getTransaction().commit();
        em.close();
        assertEquals("[Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.]", executa(1).toString());
        List<String> mensagens = executa(2);
        // The return fails and leaves the data and the competence 1/2014 as they were.
        assertTrue(mensagens.toString(), mensagens.get(0).startsWith("Atenção! Não foi possível realizar o retorno de competência."));
        assertEquals(12L, importados());
        assertEquals("1/2014", principal.getJTFCompetencia().getText());
    }

    @Test
    public void retornoApagaSoOCvdDosMesesRetornados() throws Exception {
        // Persisted without begin through the screen's own EntityManager; the commit below needs
        // its transaction to be active already.
        EntityManager em = tela.controller.getEntityManager();
        for (int mes = 1; mes <= 3; mes++) {
            gravaCvd(em, mes);
        }
        // Private method called by reflection with boxed Short arguments; months 2 to 3 of 2014 go
        // and month 1 stays.
        Method removeCVD = OpeTratamentoDados.class.getDeclaredMethod("removeCVD", Short.class, Short.class, Short.class);
        removeCVD.setAccessible(true);
        removeCVD.invoke(tela, (short) 2, (short) 3, (short) 2014);
        em.getTransaction().commit();
        assertEquals(1L, conta("select count(*) from Cvd"));
        assertEquals(1L, conta("select count(*) from Cvd where mesReferencia = 1"));
    }
}
