package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.Zipper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipException;

/**
 * Classe que interage com o banco de dados e gerar o backup do Sagres
 */
public class Backup {

    /**
     * Gera um backup da base da unidade gestora em
     * codigoUG/Backup/ddMMyyyy_HHmmss (data/hora da compactação).
     * 
     * @return true quando o backup é gerado
     * @throws ZipException
     * @throws IOException quando o backup não pode ser gravado
     */
    public static boolean compactarBase() throws ZipException, IOException {
        try {
            // Nome do arquivo no formato data/hora do backup (ddMMyyyy_HHmmss)
            SimpleDateFormat formatoData = new SimpleDateFormat("ddMMyyyy_HHmmss");
            // The backup is written to codigoUG/Backup/ddMMyyyy_HHmmss, relative to the working
            // directory. Two backups started in the same second get the same name.
            File backup = new File(Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO + "Backup"
                    + Principal.SEPARADOR_DIRETORIO + formatoData.format(new Date()));


            // Only the codigoUG/Banco/codigoUG folder goes into the archive.
            File[] dirBase = {new File(Principal.unidadeGestora.getCodigoUG() + Principal.SEPARADOR_DIRETORIO + "Banco"
                    + Principal.SEPARADOR_DIRETORIO + Principal.unidadeGestora.getCodigoUG())};

            Zipper zipper = new Zipper();
            zipper.criarZip(backup, dirBase);
            zipper.fecharZip();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            // Rethrown so that OpeBackup can report the failure. Precise rethrow keeps the checked
            // types to ZipException and IOException.
            throw ex;
        }



        // Reached only when zipping finished without an exception, so false is never returned.
        return true;
    }
}
