package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação para definir um campo como simples, onde não é necessário
 * fazer nenhum tipo de mapeamento.
 */
@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface AtributoSimples {

	int inicio();
	int fim();
	/**
	 * An empty default means no field name was given. Annotation members cannot default to null.
	 */
	String nomeCampo() default "";

}
