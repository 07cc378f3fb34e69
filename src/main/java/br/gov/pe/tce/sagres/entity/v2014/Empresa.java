/*
 * Maps each row of TCE.EMPRESAS to a company with a database-generated short key, a required
 * integer code that a table constraint keeps unique, a description of at most 30 characters, and a
 * required administrative management unit that is loaded eagerly. The class declares three JPQL
 * named queries. getNamedQuery binds the entity's own code into the counting query and returns it
 * without running it, so a count above zero means the code is already taken.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Persistence class: Empresas
 */
@Entity
@Table(name = "EMPRESAS", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = "NU_CODIGOEMPRESA"))
@NamedQueries({  
    // Queries are looked up by these string names, so renaming one breaks every lookup that uses
    // the old name. EmpresaView declares no queries and also looks up Empresa.naoDeveExistir by
    // name.
    @NamedQuery(name = "Empresa.orderByNumero", query = "select e from Empresa e order by numero "),
    @NamedQuery(name = "Empresa.orderById", query = "select e from Empresa e order by id "),
    @NamedQuery(name = "Empresa.naoDeveExistir", query = "select count(*) from Empresa obj where obj.numero = :numero")
	})
public class Empresa extends EntityTCE implements MyQuery {

    // The identity column fills this key on insert, so it is null until the entity is persisted.
    @Id
    @Column(name = "ID_CODIGOEMPRESA", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Short id;
    
    // The not-null check and the non-nullable join column both reject a company without a unit.
    @ManyToOne(targetEntity = UnidadeGestoraAdm.class, fetch = FetchType.EAGER)    
    @NotNull(message = "A unidade gestora administrativa deve ser preenchida.")
    @ForeignKey(name = "FK_EMPRESA_UNIDADEGESTORA")
    @JoinColumn(name = "ID_UGESTORAADM", referencedColumnName = "ID_UGESTORAADM", nullable = false)
    private UnidadeGestoraAdm ugAdm; 

    // The unique constraint makes a second row with the same code fail at insert, while
    // naoDeveExistir counts rows on this same column beforehand.
    @Column(name = "NU_CODIGOEMPRESA", nullable = false)
    @NotNull(message = "O código da empresa é obrigatório.")    
    private Integer numero;
    
    @Column(name = "DE_DESCRICAOEMPRESA", nullable = false)
    @NotNull(message = "A descrição da empresa é de preenchimento obrigatório.")
    @Length(max = 30, message = "O tamanho máximo da descrição é: trinta caracteres.")
    private String descricao;

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // An argument that is not an Empresa throws ClassCastException here.
        Empresa empresa = (Empresa) obj;
        Query query = em.createNamedQuery("Empresa.naoDeveExistir");
        query.setParameter("numero", empresa.getNumero());
        return query;
    }    
    
	public Integer getNumero() {
		return numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public UnidadeGestoraAdm getUgAdm() {
		return ugAdm;
	}

	public void setUgAdm(UnidadeGestoraAdm ugAdm) {
		this.ugAdm = ugAdm;
	}

}
