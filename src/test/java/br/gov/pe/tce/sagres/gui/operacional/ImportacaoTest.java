/*
 * Tests the import through the real screen: importa writes the fixed-width files for a fresh unit,
 * runs the check and incorporates only when there were no inconsistencies. The tests then compare
 * the reported inconsistencies, the per-table results and row counts queried from the unit's
 * database.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.gui.Principal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.junit.Before;
import org.junit.Test;

public class ImportacaoTest extends ApoioTestes {

    @Before
    public void abre() throws Exception {
        abreUnidadeGestora();
    }

    private long conta(String entidade) {
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        // The JPQL is built by concatenation, so entidade may carry a where clause, as the tests
        // below use.
        long total = (Long) em.createQuery("select count(*) from " + entidade).getSingleResult();
        em.close();
        return total;
    }

    @Test
    public void importaEIncorporaOsSeisArquivos() throws Exception {
        List<String> inconsistencias = new ArrayList<String>();
        List<ClasseImportacao> tabelas = importa(arquivosConsistentes(), inconsistencias);
        assertEquals(new ArrayList<String>(), inconsistencias);
        // The returned list has one result per file, in the import order, with
        // ItemLancamentoContabil fourth.
        assertEquals(6, tabelas.size());
        for (ClasseImportacao tabela : tabelas) {
            assertEquals(tabela.getNome(), "OK", tabela.getSituacao());
        }
        assertEquals("ItemLancamentoContabil", tabelas.get(3).getNome());
        // The reported value is the sum of the two items, 1500 + 1500, formatted as "3.000,00".
        assertTrue(tabelas.get(3).getValor(), tabelas.get(3).getValor().endsWith("3.000,00"));
        assertEquals(2L, conta("PlanoContas"));
        assertEquals(2L, conta("ItemLancamentoContabil where lancamentoContabil.numeroLancamento = '00000001'"));
        assertEquals(2L, conta("DetalheBalancete where balancete.planoContas.codigoReduzido = 2"));
    }

    @Test
    public void linhaDeTamanhoErradoOuEmpresaDesconhecidaNaoGravaNada() throws Exception {
        Map<String, List<String>> arquivos = arquivosConsistentes();
        // Cutting the line from 121 to 120 characters must produce a length error that names the
        // line, the file and the account.
        arquivos.get("PlanoContas.txt").set(1, arquivos.get("PlanoContas.txt").get(1).substring(0, 120));
        // Company code "02" replaces "01", and no company with that code is expected to exist.
        arquivos.get("CredorDevedor.txt").set(0, "02" + arquivos.get("CredorDevedor.txt").get(0).substring(2));
        List<String> inconsistencias = new ArrayList<String>();
        importa(arquivos, inconsistencias);
        String todas = inconsistencias.toString();
        assertTrue(todas, todas.contains("Esperados 121 caracteres, lidos 120 caracteres.  Linha: 2 do arquivo: PlanoContas.txt  Código Reduzido 00000002, Conta Contábil: 2111 "));
        assertTrue(todas, todas.contains("MSG 14: Não foi possível encontrar o campo empresa cujo valor é [02]"));
        // Any inconsistency skips incorporation in importa, so no rows of any table are stored.
        assertEquals(0L, conta("PlanoContas"));
        assertEquals(0L, conta("Balancete"));
    }

    @Test
    public void arquivoAusenteEhInformadoPeloNome() throws Exception {
        Map<String, List<String>> arquivos = arquivosConsistentes();
        // Both balancete files are dropped; the message must name the first missing file with its
        // full prefixed name.
        arquivos.remove("Balancete.txt");
        arquivos.remove("DetalheBalancete.txt");
        List<String> inconsistencias = new ArrayList<String>();
        List<ClasseImportacao> tabelas = importa(arquivos, inconsistencias);
        String nome = Principal.unidadeGestora.getCodigoUG() + "012014Balancete.txt";
        assertTrue(inconsistencias.toString(), inconsistencias.contains("Arquivo " + nome + " não encontrado."));
        // Index 4 is Balancete in the import order.
        assertEquals("Erro", tabelas.get(4).getSituacao());
        assertTrue(new File(Principal.unidadeGestora.getCodigoUG() + "/Importar").isDirectory());
        // Even the tables whose files were present stay empty, because incorporation is skipped.
        assertEquals(0L, conta("LancamentoContabil"));
    }
}
