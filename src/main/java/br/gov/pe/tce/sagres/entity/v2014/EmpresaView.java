/*
 * Maps the same TCE.EMPRESAS table as Empresa with only its key, code and description, leaving out
 * the management-unit association, so loading one does not fetch that unit.
 * ItemLancamentoContabilView refers to this class for its company. getNamedQuery reuses the
 * count-by-code query declared on Empresa, because this class declares none of its own.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

/**
 * Persistence class: Empresas (somente leitura dos dados da empresa)
 */
@Entity
@Table(name = "EMPRESAS", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = "NU_CODIGOEMPRESA"))
public class EmpresaView extends EntityTCE implements MyQuery {

    /**
     * The key column is shared with Empresa, so both classes see the same rows by the same
     * identity values.
     */
    @Id
    @Column(name = "ID_CODIGOEMPRESA", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Short id; 

    /**
     * The unique constraint on NU_CODIGOEMPRESA is the same one Empresa declares, so a duplicate
     * code fails at insert whichever class writes it.
     */
    @Column(name = "NU_CODIGOEMPRESA", nullable = false)
    @NotNull(message = "O c\u00c3\u00b3digo da empresa \u00c3\u00a9 obrigat\u00c3\u00b3rio.")    
    private Integer numero;
    
    @Column(name = "DE_DESCRICAOEMPRESA", nullable = false)
    @NotNull(message = "A descri\u00c3\u00a7\u00c3\u00a3o da empresa \u00c3\u00a9 de preenchimento obrigat\u00c3\u00b3rio.")
    @Length(max = 30, message = "O tamanho m\u00c3\u00a1ximo da descri\u00c3\u00a7\u00c3\u00a3o \u00c3\u00a9: trinta caracteres.")
    private String descricao;

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast requires an EmpresaView; only the code is read, and it is bound into the query
        // Empresa declares.
        EmpresaView empresa = (EmpresaView) obj;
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

}
