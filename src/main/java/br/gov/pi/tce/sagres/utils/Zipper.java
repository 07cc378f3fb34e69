/*
 * Builds zip archives with zip4j. criarZip replaces the destination and adds each listed file or
 * whole folder, and fecharZip closes the archive it last built. addPasswordAndClose separately
 * writes a one-file archive encrypted with ZIP standard encryption.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Criação de arquivos zip (pastas são incluídas com todo o seu conteúdo).
 */
public class Zipper {

    private ZipFile zipFile;

    public void criarZip(File destino, File[] arquivos) throws IOException {
        criarZip(destino, Arrays.asList(arquivos));
    }

    public void criarZip(File destino, List<File> arquivos) throws IOException {
        // Parent folders are created first. The name is made absolute so that a bare file name
        // still has a parent.
        if (destino.getAbsoluteFile().getParentFile() != null) {
            destino.getAbsoluteFile().getParentFile().mkdirs();
        }
        // Deleting the old file makes the archive start empty instead of adding to earlier
        // entries. The result of delete is ignored.
        destino.delete();
        zipFile = new ZipFile(destino);
        for (File arquivo : arquivos) {
            if (arquivo.isDirectory()) {
                zipFile.addFolder(arquivo);
            } else {
                zipFile.addFile(arquivo);
            }
        }
    }

    public void fecharZip() throws IOException {
        // zipFile stays null until criarZip runs, so closing before that does nothing.
        if (zipFile != null) {
            zipFile.close();
        }
    }

    /**
     * Gera em destino um zip protegido por senha contendo o arquivo origem.
     */
    public void addPasswordAndClose(String destino, String origem, String senha) throws IOException {
        ZipParameters parametros = new ZipParameters();
        parametros.setEncryptFiles(true);
        parametros.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        // The previous destination is removed so the encrypted archive holds only origem.
        new File(destino).delete();
        ZipFile zipProtegido = new ZipFile(destino, senha.toCharArray());
        zipProtegido.addFile(new File(origem), parametros);
        zipProtegido.close();
    }
}
