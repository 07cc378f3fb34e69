package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação para definir atributos com mepeamento indireto, ou seja
 * estariam relacionados de outro campo dentro a mesma classe.
 */
@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface MapeamentoIndireto {
	/**
	 * This is the only member and it has a default, so the annotation can be applied without
	 * arguments.
	 */
	boolean geraIncosistencia() default true;
}
