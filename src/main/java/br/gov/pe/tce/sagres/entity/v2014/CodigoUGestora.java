/*
 * JPA entity for TCE.CodUGestora, the unit-management codes kept in the main database. Hibernate
 * Validator rules on codigoUG require a non-empty value of at most six characters and supply the
 * messages shown to the user. setCodigoUG reports changes through the inherited changeSupport for
 * bound screens. Each code may point lazily to a TipoAdministracao.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Códigos das unidades gestoras cadastradas no banco principal.
 */
@Entity
@Table(name = "CodUGestora", schema = "TCE")
public class CodigoUGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestora", nullable = false)
    private Integer idCodUGestora;
    /**
     * The message strings are what validation returns, so changing them changes the text users
     * see.
     */
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_CodUGestora", length = 6, nullable = false)
    private String codigoUG;
    /**
     * Starts as FALSE so a new row satisfies the non-null column without the caller setting it.
     */
    @Column(name = "st_Liberada", nullable = false)
    private Boolean liberada = Boolean.FALSE;
    /**
     * Lazy fetch: loading a code does not load its TipoAdministracao, and the join column may be
     * null.
     */
    @JoinColumn(name = "id_TipoAdministracao", referencedColumnName = "id_TipoAdministracao")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CODUG_TIPO_ADM")
    private TipoAdministracao tipoAdministracao;

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setCodigoUG(String newValue) {
        String oldValue = codigoUG;
        codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    @Override
    public String toString() {
        // Shows the six-character code, or null when it is unset.
        return getCodigoUG();
    }
}
