package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação para definir um campo como chave do leiaute de importação.
 */
@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface AtributoChave {

	int inicio();
	int fim();
	
	String mapeamento() default "";
	String nomeCampo() default "";
	/**
	 * void.class means no target class was given, because annotation members cannot default to
	 * null.
	 */
	Class classeAlvo() default void.class;	

}
