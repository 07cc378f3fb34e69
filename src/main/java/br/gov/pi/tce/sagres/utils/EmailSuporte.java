package br.gov.pi.tce.sagres.utils;

/**
 * Identificação da unidade gestora nas mensagens ao suporte.
 */
public class EmailSuporte {

    private String unidadeGestora;

    public EmailSuporte(String unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }
}
