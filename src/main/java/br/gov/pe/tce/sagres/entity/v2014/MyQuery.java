/*
 * Declares the method an entity uses to build a query from an instance.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public interface MyQuery {

	public javax.persistence.Query getNamedQuery(Object obj, EntityManager em);

}
