/*
 * Checks CadastroGeralController against the opened unit's current period: no record exists at
 * first, an invalid CNPJ and a missing UF are refused with exact messages, and a valid record is
 * saved and then read back through a separate controller.
 */
package br.gov.pe.tce.sagres.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.gov.pe.tce.sagres.entity.v2014.CadastroGeral;
import br.gov.pe.tce.sagres.entity.v2014.CodigoUF;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.operacional.ApoioTestes;

import org.junit.Test;

public class CadastroGeralTest extends ApoioTestes {

    /**
     * Finds the record of Principal.unidadeGestora for its reference year and month;
     * atualizarObjeto yields null when there is none.
     */
    private CadastroGeral carrega(CadastroGeralController controller) {
        return controller.atualizarObjeto(controller.getEntityManager().createQuery(
                "From CadastroGeral where unidadeGestora.idUnidadeGestora = :ug and anoReferencia = :ano and mesReferencia = :mes")
                .setParameter("ug", Principal.unidadeGestora.getIdUnidadeGestora())
                .setParameter("ano", Principal.unidadeGestora.getAnoReferencia())
                .setParameter("mes", Principal.unidadeGestora.getMesReferencia()));
    }

    @Test
    public void gravaOCadastroValidoERecusaCnpjInvalidoOuUfVazia() throws Exception {
        // Opened first because carrega reads Principal.unidadeGestora.
        abreUnidadeGestora();
        CadastroGeralController controller = new CadastroGeralController();
        controller.getEntityManager().getTransaction().begin();
        CodigoUF pernambuco = (CodigoUF) controller.getEntityManager().createQuery("From CodigoUF where sigla = 'PE'").getSingleResult();
        assertNull(carrega(controller));
        controller.setCadastroGeral(new CadastroGeral());
        controller.initialize();
        CadastroGeral cadastro = controller.getCadastroGeral();
        cadastro.setDenominacao("PREFEITURA TESTE");
        cadastro.setCnpj("11222333000180");
        cadastro.setCep("50000000");
        cadastro.setCodigoUF(pernambuco);
        // By the digit rule in Utils, 112223330001 gets check digits 8 and 1: weights 2 to 9 and
        // then 2 to 5, from the right, sum to 102, 102 mod 11 = 3 and 11 - 3 = 8; the second sum
        // is 120 with remainder 10, giving 1, so ending 80 fails and 81 passes.
        assertEquals("O CNPJ informado é inválido.\n", controller.validateEntity());
        cadastro.setCnpj("11222333000181");
        cadastro.setCodigoUF(null);
        // This expected text has no trailing newline, unlike the CNPJ message, so the exact format
        // of each message is pinned.
        assertEquals("A UF é de preenchimento obrigatório.", controller.validateEntity());
        cadastro.setCodigoUF(pernambuco);
        assertNull(controller.validateEntity());
        controller.salvar();

        CadastroGeral gravado = carrega(new CadastroGeralController());
        // Joining the four values lets one assertion compare them all, including the UF reached
        // through the saved relation.
        assertEquals("PREFEITURA TESTE|11222333000181|50000000|PE", gravado.getDenominacao() + "|" + gravado.getCnpj() + "|"
                + gravado.getCep() + "|" + gravado.getCodigoUF().getSigla());
    }
}
