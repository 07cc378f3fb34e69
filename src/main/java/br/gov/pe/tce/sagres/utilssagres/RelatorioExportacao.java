package br.gov.pe.tce.sagres.utilssagres;

/**
 * Uma linha do relatório de processamento (log ou crítica).
 */
public class RelatorioExportacao {

    private String descricao;

    public RelatorioExportacao(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
