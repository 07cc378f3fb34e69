/*
 * Checks the backup and Derby maintenance screens against one unit that is imported once for the
 * whole class. Each test builds its screen on the event thread and clicks "Sim" through clica,
 * comparing the dialog messages it collected. Backup checks the zip written under <UG>/Backup;
 * maintenance also captures System.err to prove nothing was written to it.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.gui.Principal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.BeforeClass;
import org.junit.Test;

public class BackupManutencaoTest extends ApoioTestes {

    /**
     * Runs once for the class, so all three tests share the same unit and data.
     */
    @BeforeClass
    public static void importa() throws Exception {
        abreUnidadeGestora();
        importa(arquivosConsistentes(), new ArrayList<String>());
    }

    @Test
    public void backupCompactaOBancoDaUG() throws Exception {
        OpeBackup tela = noEdt(new Callable<OpeBackup>() {
            public OpeBackup call() {
                return new OpeBackup(new JDialog());
            }
        });
        SimpleDateFormat formato = new SimpleDateFormat("ddMMyyyy_HHmmss");
        // The timestamp before the click is the lower bound for the backup's name, and the one
        // after it is the upper bound.
        String antes = formato.format(new Date());
        assertEquals("[Backup realizado com sucesso.]", clica(tela, "Sim", null).toString());
        File[] backups = new File(Principal.unidadeGestora.getCodigoUG() + "/Backup").listFiles();
        // Exactly one backup file must exist.
        assertEquals(1, backups.length);
        String nome = backups[0].getName();
        assertTrue(nome, nome.compareTo(antes) >= 0 && nome.compareTo(formato.format(new Date())) <= 0);
        String arquivos = "";
        for (FileHeader arquivo : new ZipFile(backups[0]).getFileHeaders()) {
            arquivos += arquivo.getFileName() + " ";
        }
        String ug = Principal.unidadeGestora.getCodigoUG();
        // The zip must contain the Derby database folder of the unit, with its service.properties
        // and seg0 data directory.
        assertTrue(arquivos, arquivos.contains(ug + "/service.properties") && arquivos.contains(ug + "/seg0/"));
    }

    @Test
    public void backupQueNaoPodeSerGravadoNaoEhInformadoComoSucesso() throws Exception {
        File pasta = new File(Principal.unidadeGestora.getCodigoUG() + "/Backup");
        // A plain file takes the place of the Backup folder, so writing the backup must fail.
        apaga(pasta);
        pasta.createNewFile();
        try {
            OpeBackup tela = noEdt(new Callable<OpeBackup>() {
                public OpeBackup call() {
                    return new OpeBackup(new JDialog());
                }
            });
            // The failure must be reported by its warning message, not by the success message.
            assertEquals("[Atenção! Não foi possível realizar o backup.\nVerifique se há espaço em disco para a realização do backup.]",
                    clica(tela, "Sim", null).toString());
        } finally {
            // The folder is restored even if the assertion fails, so other tests in the class
            // still find a directory.
            pasta.delete();
            pasta.mkdir();
        }
    }

    @Test
    public void manutencaoCompactaTodasAsTabelasSemErro() throws Exception {
        OpeManutencaoDerbyDB tela = noEdt(new Callable<OpeManutencaoDerbyDB>() {
            public OpeManutencaoDerbyDB call() {
                return new OpeManutencaoDerbyDB(new JDialog());
            }
        });
        PrintStream saidaErro = System.err;
        ByteArrayOutputStream erros = new ByteArrayOutputStream();
        // System.err is redirected to a buffer for the click only and restored in finally.
        System.setErr(new PrintStream(erros));
        try {
            assertEquals("[Manutenção realizada com sucesso.]", clica(tela, "Sim", null).toString());
        } finally {
            System.setErr(saidaErro);
        }
        // Maintenance must have written nothing at all to System.err.
        assertEquals("", erros.toString());
    }
}
