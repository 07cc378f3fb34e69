/*
 * Accepts directories, so the chooser can still browse, and files whose text after the last dot is
 * one of the added extensions, compared in lower case.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro de arquivos por extensão para o JFileChooser.
 */
public class ExtensionFileFilter extends FileFilter {

    private List<String> extensoes = new ArrayList<String>();
    private String descricao;

    public void addExtension(String extensao) {
        extensoes.add(extensao.toLowerCase());
    }

    public void setDescription(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File arquivo) {
        String nome = arquivo.getName().toLowerCase();
        // A name without a dot gives lastIndexOf -1, so the whole name is compared. "README"
        // therefore matches only the extension "readme".
        return arquivo.isDirectory() || extensoes.contains(nome.substring(nome.lastIndexOf('.') + 1));
    }

    @Override
    public String getDescription() {
        return descricao;
    }
}
