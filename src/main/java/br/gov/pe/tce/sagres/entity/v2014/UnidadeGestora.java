/*
 * Maps each row of the TCE.UGESTORA table to a JPA entity whose id the database generates on
 * insert, with Bean Validation limits on its reference period, code and description. The setters
 * for reference year, reference month, code and description report changes through the
 * changeSupport inherited from EntityTCE, so bound listeners see those edits. The id, starting
 * period and ST_CE setters assign silently. Equality and hashing depend only on the id, so an
 * instance's hash changes once persistence assigns it.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "UGESTORA", schema = "TCE")
@NamedQueries({
    @NamedQuery(name = "UnidadeGestora.orderById", query = "select e from UnidadeGestora e order by id ")
})
public class UnidadeGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Stays null until the row is inserted, because the IDENTITY strategy takes the value from the
    // database column.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_UGESTORA", nullable = false)
    private Integer idUnidadeGestora;
    // Optional, since there is no @NotNull: a null year passes, and @Range only rejects non-null
    // values outside 2000 to 2020.
    @Range(min = 2000, max = 2020, message = "O ano inicial informado é inválido.")
    @Column(name = "DT_ANOINICIAL")
    private Short anoInicial;
    // Required and limited to 2000..2020, so a year such as 2021 fails validation with the message
    // shown.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    // @NotEmpty rejects both null and "", and @Length rejects a code such as "1234567" (7
    // characters).
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "NU_UGESTORA", length = 6)
    private String codigoUG;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "DE_UGESTORA", length = 80)
    private String descricao;
    // Follows the same optional pattern as anoInicial: null passes, while 0 or 13 fail.
    @Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @Column(name = "DT_MESINICIAL")
    private Short mesInicial;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    // Only the length is checked, so null and empty values are accepted.
    @Column(name = "ST_CE")
    @Length(max = 17, message = "O tamanho máximo da situação é de 17 caracteres")
    private String ST_CE;

    public UnidadeGestora() {
    }

    public UnidadeGestora(Integer idUGestora) {
        this.idUnidadeGestora = idUGestora;
    }

    // Takes primitive shorts that are boxed into the Short fields, so this constructor cannot
    // leave the reference period null.
    public UnidadeGestora(Integer idUGestora, short dtAnoReferencia, short dtMesReferencia) {
        this.idUnidadeGestora = idUGestora;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    // Unlike the reference-period setters, this setter fires no property change.
    public void setIdUnidadeGestora(Integer idUnidadeGestora) {
        this.idUnidadeGestora = idUnidadeGestora;
    }

    public void setAnoReferencia(Short anoReferencia) {
        Short oldAnoReferencia = this.anoReferencia;
        this.anoReferencia = anoReferencia;
        changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, anoReferencia);
    }

    public void setMesReferencia(Short mesReferencia) {
        Short oldMesReferencia = this.mesReferencia;
        this.mesReferencia = mesReferencia;
        changeSupport.firePropertyChange("mesReferencia", oldMesReferencia, mesReferencia);
    }

    public Integer getIdUnidadeGestora() {
        return idUnidadeGestora;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setCodigoUG(String newValue) {
        String oldValue = codigoUG;
        codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    // Setting the starting year or month does not notify listeners.
    public void setAnoInicial(Short anoInicial) {
        this.anoInicial = anoInicial;
    }

    public void setMesInicial(Short mesInicial) {
        this.mesInicial = mesInicial;
    }

    public String getST_CE() {
        return ST_CE;
    }

    public void setST_CE(String ST_CE) {
        this.ST_CE = ST_CE;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdUnidadeGestora() != null ? getIdUnidadeGestora().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Uses instanceof, so an instance of a subclass can compare equal to this one.
        if (!(object instanceof UnidadeGestora)) {
            return false;
        }
        UnidadeGestora other = (UnidadeGestora) object;
        // Returns false when only this id is null or when the ids differ, so two instances that
        // both lack an id fall through and compare equal.
        if ((this.getIdUnidadeGestora() == null && other.getIdUnidadeGestora() != null) || (this.getIdUnidadeGestora() != null && !this.idUnidadeGestora.equals(other.idUnidadeGestora))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the UG code, which is null until setCodigoUG is called.
        return getCodigoUG();
    }

}
