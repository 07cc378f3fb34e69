/*
 * STAND-IN (stubs/): the court's key file (TCE) that authorises "Retornar a
 * Competência Anterior". Only the members that OpeTratamentoDados reads.
 */
package br.gov.pi.tce.sagres.chave;

public interface IChave {

    String getUg();

    String getTipoChave();

    String getAno();

    String getMesCompetencia();

    String getMesRetorno();
}
