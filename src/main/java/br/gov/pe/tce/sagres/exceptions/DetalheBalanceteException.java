/*
 * Checked exception whose getMessage returns the message passed to its constructor rather than any
 * inherited one.
 */
package br.gov.pe.tce.sagres.exceptions;

public class DetalheBalanceteException extends Exception {
	
	private String mensagem;
	
	public DetalheBalanceteException(String mensagem) {
		this.mensagem = mensagem;
	}

	@Override
	public String getMessage() {
		return mensagem;
	}

}
