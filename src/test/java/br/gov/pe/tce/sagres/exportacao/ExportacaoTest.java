/*
 * Checks validation and export of one imported month from end to end. Each test opens a new unit
 * and imports the consistent sample files through the import screen. It then does one of three
 * things: runs Validador and reads its messages, runs Exportacao and unpacks the RC zip it writes,
 * or drives the OpeExportacao screen with its dialogs. Exported archives are opened in two layers
 * by extraiDados before arquivos.zip and hash.txt are compared. textos turns a filled Jasper
 * report into pipe-separated text, and RelatoriosTest reuses it.
 */
package br.gov.pe.tce.sagres.exportacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.operacional.ApoioTestes;
import br.gov.pe.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.OperadorRC4;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

import net.lingala.zip4j.ZipFile;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Before;
import org.junit.Test;

public class ExportacaoTest extends ApoioTestes {

    /**
     * A fresh unit per test, so imported data, exported files and the advanced competence never
     * leak between tests.
     */
    @Before
    public void abre() throws Exception {
        abreUnidadeGestora();
    }

    /** Os textos de todas as páginas do relatório. */
    public static String textos(JasperPrint relatorio) {
        StringBuilder textos = new StringBuilder();
        for (JRPrintPage pagina : relatorio.getPages()) {
            for (JRPrintElement elemento : pagina.getElements()) {
                if (elemento instanceof JRPrintText) {
                    // Each text element is followed by '|', pages in order, so a caller can match
                    // several adjacent cells at once, e.g. "|OK|2|".
                    textos.append(((JRPrintText) elemento).getFullText()).append('|');
                }
            }
        }
        return textos.toString();
    }

    private List<String> valida() {
        // Validador gets its own EntityManager, which is closed right after validar; the returned
        // list needs no open session.
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        List<String> criticas = new Validador(em, Principal.unidadeGestora).validar();
        em.close();
        return criticas;
    }

    @Test
    public void mesConsistenteNaoTemCriticas() throws Exception {
        importa(arquivosConsistentes(), new ArrayList<String>());
        // The sample month balances, so the list of criticisms must be empty, not merely short.
        assertEquals(new ArrayList<String>(), valida());
    }

    @Test
    public void criticaSaldoFinalDocumentoInvalidoEItensDivergentes() throws Exception {
        Map<String, List<String>> arquivos = arquivosConsistentes();
        String balancete = arquivos.get("Balancete.txt").get(0);
        // A Balancete record is 16 key characters plus four 16-character values, so the first 64
        // characters end after the credits and only the final balance is replaced: 1000 + 1500 - 0
        // = 2500, but 2400 is written.
        arquivos.get("Balancete.txt").set(0, balancete.substring(0, 64) + valor("2400,00"));
        // Changing the last digit of the CPF breaks its check digit, which the validator is
        // expected to report as invalid.
        arquivos.get("CredorDevedor.txt").set(0, arquivos.get("CredorDevedor.txt").get(0).replace("11144477735", "11144477736"));
        String item = arquivos.get("ItemLancamentoContabil.txt").get(1);
        // An item record is 19 key characters plus a 150-character history, so the first 169
        // characters end before the amount; the credit on account 2 becomes 1400 while its
        // balancete still shows 1500.
        arquivos.get("ItemLancamentoContabil.txt").set(1, item.substring(0, 169) + valor("1400,00"));
        importa(arquivos, new ArrayList<String>());
        String criticas = valida().toString();
        assertTrue(criticas, criticas.contains("O Saldo final do balancete Codigo Reduzido: 1; MesCompetencia: 1; AnoCompetencia: 2014, está incorreto."));
        assertTrue(criticas, criticas.contains("CPF do Credor/Devedor (Código: 00000001, CPF/CNPJ: 00011144477736) é inválido."));
        assertTrue(criticas, criticas.contains("O balancete Codigo Reduzido: 2; MesCompetencia: 1; AnoCompetencia: 2014, apresentou débitos/créditos divergentes"));
        // Account 1's items are untouched, so only its final balance may be reported, not a
        // debit/credit divergence.
        assertTrue(criticas, !criticas.contains("Codigo Reduzido: 1; MesCompetencia: 1; AnoCompetencia: 2014, apresentou"));
    }

    @Test
    public void geraOZipProtegidoComOsDadosEOHash() throws Exception {
        importa(arquivosConsistentes(), new ArrayList<String>());
        String ug = Principal.unidadeGestora.getCodigoUG();
        // The export writes under <UG>/Exportar, the folder the login created for this unit.
        Exportacao exportacao = new Exportacao(Principal.entityManagerFactory.createEntityManager(), new File(ug + "/Exportar"), Principal.unidadeGestora);
        exportacao.processar(new JProgressBar());
        for (ClasseExportacao classe : exportacao.getListaTabelas()) {
            assertEquals(classe.getNomeClasse(), "OK", classe.getSituacao());
        }
        File pasta = extraiDados(ug);
        File arquivos = new File(pasta, "arquivos.zip");
        // BigInteger(1, ...) keeps the digest positive and %032x pads it to 32 hex digits, so
        // digests with leading zero bytes still match the text in hash.txt.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(OperadorRC4.getBytesFromFile(arquivos))));
        assertEquals(md5, new String(Files.readAllBytes(new File(pasta, "hash.txt").toPath())));
        new ZipFile(arquivos).extractAll(pasta.getPath());
        // The XML is read as ISO-8859-1 because this is how the exported file's characters are
        // expected to be encoded.
        String planoContas = new String(Files.readAllBytes(new File(pasta, "PlanoContas1.xml").toPath()), "ISO-8859-1");
        assertTrue(planoContas, planoContas.contains("<descricao>CAIXA</descricao>") && planoContas.contains("<numero>1</numero>"));
    }

    @Test
    public void xmlQueNaoPodeSerGravadoMarcaATabelaComErro() throws Exception {
        importa(arquivosConsistentes(), new ArrayList<String>());
        String ug = Principal.unidadeGestora.getCodigoUG();
        // A directory is made at the exact path of PlanoContas1.xml, so writing that file must
        // fail while the other tables still export.
        new File(ug + "/Exportar/PlanoContas1.xml/ocupado").mkdirs();
        Exportacao exportacao = new Exportacao(Principal.entityManagerFactory.createEntityManager(), new File(ug + "/Exportar"), Principal.unidadeGestora);
        exportacao.processar(new JProgressBar());
        for (ClasseExportacao classe : exportacao.getListaTabelas()) {
            // Only PlanoContas may end in "Erro"; every other class must still be "OK", so one
            // failed table does not stop the rest.
            assertEquals(classe.getNomeClasse(), classe.getNomeClasse().equals("PlanoContas") ? "Erro" : "OK", classe.getSituacao());
        }
    }

    /** Abre o RC.zip com a senha e extrai dados.zip na pasta devolvida. */
    private File extraiDados(String ug) throws Exception {
        // Same layout as the export: an RC zip named <UG> + "012014RC.zip", protected by the
        // export password, which holds dados.zip.
        File pasta = new File(ug + "/Exportar/conferencia");
        new ZipFile(ug + "/Exportar/" + ug + "012014RC.zip", Exportacao.SENHA_ZIP_EXPORTACAO.toCharArray()).extractAll(pasta.getPath());
        // dados.zip is unpacked into the same folder, leaving arquivos.zip and hash.txt next to
        // each other for the caller.
        new ZipFile(new File(pasta, "dados.zip")).extractAll(pasta.getPath());
        return pasta;
    }

    @Test
    public void processarSemBarraDeProgressoTambemGuardaOsXml() throws Exception {
        importa(arquivosConsistentes(), new ArrayList<String>());
        String ug = Principal.unidadeGestora.getCodigoUG();
        // The overload without a progress bar must produce the same archive.
        new Exportacao(Principal.entityManagerFactory.createEntityManager(), new File(ug + "/Exportar"), Principal.unidadeGestora).processar();
        assertNotNull(new ZipFile(new File(extraiDados(ug), "arquivos.zip")).getFileHeader("PlanoContas1.xml"));
        // The loose XML must not remain in Exportar once it has been packed.
        assertFalse(new File(ug + "/Exportar/PlanoContas1.xml").exists());
    }

    @Test
    public void concluirGravaOCvdEAvancaACompetencia() throws Exception {
        importa(arquivosConsistentes(), new ArrayList<String>());
        // The screen is built on the event thread, with the Principal opened by ApoioTestes as its
        // parent.
        final OpeExportacao tela = noEdt(new Callable<OpeExportacao>() {
            public OpeExportacao call() {
                return new OpeExportacao(new JDialog(), principal);
            }
        });
        // Generation runs in the background, so the click only returns once the Imprimir button is
        // enabled; the single dialog shown along the way is collected.
        List<String> mensagens = clica(tela, "Gerar Informações", new Callable<Boolean>() {
            public Boolean call() {
                return ((AbstractButton) procura(tela, AbstractButton.class, "Imprimir")).isEnabled();
            }
        });
        assertEquals("[Dados gerados com sucesso. Para concluir, clique em 'Concluir Exportação'.]", mensagens.toString());
        // The first dialog is confirmed with "Sim" and the second acknowledged with "OK"; get(1)
        // is that second message.
        mensagens = clica(tela, "Concluir Exportação", null, "Sim", "OK");
        assertEquals("Exportação concluída com sucesso!", mensagens.get(1));
        // Concluding advances the competence from 1/2014 to 2/2014, both on screen and in
        // UnidadeGestora.
        assertEquals("2/2014", principal.getJTFCompetencia().getText());
        EntityManager em = Principal.entityManagerFactory.createEntityManager();
        assertEquals(Short.valueOf((short) 2), em.createQuery("select mesReferencia from UnidadeGestora").getSingleResult());
        // One Cvd row is expected per export class for month 1.
        assertEquals(em.createQuery("select count(*) from ClasseExportacao").getSingleResult(),
                em.createQuery("select count(*) from Cvd where mesReferencia = 1").getSingleResult());
        em.close();
        // Cleared so that later tests find this static field empty.
        OpeExportacao.opeExportacao = null;

        // The Cvd report is filled straight from the unit's database with the login credentials,
        // and read back as text instead of being shown.
        ExibeRelThread cvd = new ExibeRelThread("relCvd");
        cvd.exibeRelatorioSimples("SELECT * from tce.Cvd where dt_AnoReferencia = 2014 and dt_MesReferencia = 1", "reports/relCvd", null,
                Principal.URL_BANCO_UG, Principal.DRIVER_BANCO, Login.configDB.getUsuario(), Login.configDB.getSenha(), true);
        String textos = textos(cvd.preencher());
        // ItemLancamentoContabil must appear as OK with its two exported rows.
        assertTrue(textos, textos.contains("Competência: 1/2014") && textos.contains("ItemLancamentoContabil|OK|2|"));
    }
}
