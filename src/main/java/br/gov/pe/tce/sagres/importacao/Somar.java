package br.gov.pe.tce.sagres.importacao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotação para realizar a ação de somar mapeamentos.
 * Muito utilizado para leitura de linhas duplicadas que serão
 * somadas. Caso seja encontrado esta anotação, o valor importado será
 * incrementado em um atributo da classe alvo.
 */
@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME)
public @interface Somar {

}
