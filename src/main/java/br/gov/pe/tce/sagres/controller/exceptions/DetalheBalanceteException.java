/*
 * Checked exception whose getMessage returns the message given to its constructor rather than the
 * superclass's empty message.
 */
package br.gov.pe.tce.sagres.controller.exceptions;

public class DetalheBalanceteException extends Exception {

	private String mensagem;

	public DetalheBalanceteException(String mensagem) {
		super();
		this.mensagem = mensagem;
	}

	@Override
	public String getMessage() {
		return mensagem;
	}
}
