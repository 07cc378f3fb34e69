/*
 * Fills the Jasper reports against a unit imported once for the class and checks their text
 * instead of showing them. preenche passes the parameters RelGeral uses and flattens the result
 * with ExportacaoTest.textos. Other tests fill the internal-table and processing reports, and
 * click Visualizar on RelGeral until a JRViewer dialog opens.
 */
package br.gov.pe.tce.sagres.gui.reports;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.exportacao.ExportacaoTest;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.operacional.ApoioTestes;
import br.gov.pe.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFrame;

import net.sf.jasperreports.swing.JRViewer;

import org.junit.BeforeClass;
import org.junit.Test;

public class RelatoriosTest extends ApoioTestes {

    /**
     * Runs once for the class, so every report reads the same month-1 data.
     */
    @BeforeClass
    public static void importa() throws Exception {
        abreUnidadeGestora();
        importa(arquivosConsistentes(), new ArrayList<String>());
    }

    /** Preenche o relatório como o RelGeral o pede, sem o visualizador. */
    private String preenche(String relatorio, int mes) throws Exception {
        Map parametros = new HashMap();
        // The report filters by the unit's id and by month and year; SUBREPORT_DIR points at the
        // reports folder for subreports.
        parametros.put("UNIDADE_GESTORA", Principal.unidadeGestora.getIdUnidadeGestora());
        parametros.put("SUBREPORT_DIR", "reports/");
        parametros.put("MES_REFERENCIA", mes);
        parametros.put("ANO_REFERENCIA", 2014);
        ExibeRelThread exibeRel = new ExibeRelThread(relatorio);
        exibeRel.exibeRelatorioTabelas("reports/" + relatorio, parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO,
                Login.configDB.getUsuario(), Login.configDB.getSenha());
        return ExportacaoTest.textos(exibeRel.preencher());
    }

    @Test
    public void cadaRelatorioListaOsDadosImportadosDoMes() throws Exception {
        // Each pair is a report name and the row it must show; the pipes require these exact
        // adjacent cells, e.g. balancete 1 with 1000 + 1500 - 0 = 2500.
        String[][] esperados = {{"relPlanoContas", "|1|1111|CAIXA|A|D|"}, {"relLancamentoContabil", "|00000001|15/01/2014|20/01/2014|N|"},
            {"relItemLancamentoContabil", "|00000001|2|C|COMPRA A PRAZO|1.500,00|"}, {"relCredorDevedor", "|00000002|11222333000181|FORNECEDORA LTDA|Pessoa Jurídica|"},
            {"relBalancete", "|1|1|2014|1.000,00|1.500,00|0,00|2.500,00|"}, {"relDetalheBalancete", "|2|00000002|1|2014|0,00|0,00|500,00|500,00|"}};
        for (String[] esperado : esperados) {
            String textos = preenche(esperado[0], 1);
            assertTrue(textos, textos.contains(esperado[1]));
            // Month 2 has no data: the header must show 02/2014 and no month-1 row may leak in.
            String vazio = preenche(esperado[0], 2);
            assertTrue(vazio, vazio.contains("Competência: 02/2014") && !vazio.contains("|00000001|") && !vazio.contains("CAIXA"));
        }
    }

    @Test
    public void tabelasInternasEProcessamento() throws Exception {
        // The internal tables report gets no unit or period parameters.
        Map parametros = new HashMap();
        parametros.put("SUBREPORT_DIR", "reports/");
        ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
        exibeRel.exibeRelatorioTabelas("reports/relListaTabelas", parametros, Principal.URL_BANCO_UG, Principal.DRIVER_BANCO,
                Login.configDB.getUsuario(), Login.configDB.getSenha());
        String textos = ExportacaoTest.textos(exibeRel.preencher());
        assertTrue(textos, textos.contains("Empresas|1|") && textos.contains("Tipos de Credor|2|Pessoa Jurídica|") && textos.contains("PE|Pernambuco|"));

        Map<Object, Object> cabecalho = new HashMap<Object, Object>();
        cabecalho.put("UGESTORA", "UG teste");
        cabecalho.put("COMPETENCIA", "1/2014");
        exibeRel = new ExibeRelThread("relProcessamentoExp");
        // The processing report is filled from an in-memory collection of two messages, with the
        // header values passed as parameters and no database connection.
        exibeRel.exibeRelatorioSemConexao(new ColecaoDataSource(Arrays.asList(new RelatorioExportacao("crítica um"), new RelatorioExportacao("crítica dois"))),
                "reports/relProcessamentoExp", cabecalho, true);
        textos = ExportacaoTest.textos(exibeRel.preencher());
        assertTrue(textos, textos.contains("UG teste - Competência: 1/2014|") && textos.contains("|crítica um|crítica dois|"));
    }

    @Test
    public void visualizarDoRelGeralAbreOVisualizador() throws Exception {
        final JFrame frame = new JFrame();
        final Map parametros = new HashMap();
        parametros.put("UNIDADE_GESTORA", Principal.unidadeGestora.getIdUnidadeGestora());
        parametros.put("SUBREPORT_DIR", "reports/");
        // The window is built on the event thread; the two column expressions select the year and
        // the month.
        RelGeral tela = noEdt(new Callable<RelGeral>() {
            public RelGeral call() {
                return new RelGeral(frame, "relPlanoContas", parametros, "", "do.\"DT_ANOREFERENCIA\"", "do.\"DT_MESREFERENCIA\"");
            }
        });
        // The click returns once a showing dialog holds a JRViewer, or fails after the clica time
        // limit.
        clica(tela, "Visualizar", new Callable<Boolean>() {
            public Boolean call() {
                return visualizador() != null;
            }
        });
        JDialog visualizador = visualizador();
        // Fails unless the content pane is a JRViewer.
        assertNotNull(visualizador.getContentPane() instanceof JRViewer ? visualizador : null);
        visualizador.dispose();
        // The static RelGeral field is cleared, and the frame is disposed so no window stays open
        // after the test.
        RelGeral.relGeral = null;
        frame.dispose();
    }

    private static JDialog visualizador() {
        for (Window janela : Window.getWindows()) {
            // The first showing dialog whose content pane is a JRViewer; null while none has
            // opened yet.
            if (janela.isShowing() && janela instanceof JDialog && ((JDialog) janela).getContentPane() instanceof JRViewer) {
                return (JDialog) janela;
            }
        }
        return null;
    }
}
