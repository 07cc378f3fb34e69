package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Permite definir o mapeamento de um campo entidade alvo através de uma
 * expressão de mapeamento.
 *
 */
@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface MapeamentoDireto {

	int inicio();
	int fim();
	
	String mapeamento();
	String nomeCampo() default "";	
	boolean geraIncosistencia() default true;
	
	/**
	 * classeAlvo and typeParametroMapeamento have no defaults, so every use must supply both,
	 * along with mapeamento.
	 */
	Class classeAlvo();
	Class typeParametroMapeamento(); 		
}
