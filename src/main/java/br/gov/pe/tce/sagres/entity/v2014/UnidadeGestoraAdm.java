/*
 * Maps TCE.UGESTORAADM rows, each holding a code, a description, a required Boolean status and a
 * required link to one UnidadeGestora. The four setters other than setIdUGestoraAdm fire property
 * changes through the inherited changeSupport. Equality and hashing use only the
 * database-generated id and require the exact same runtime class.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "UGESTORAADM", schema = "TCE")
@NamedQueries({
	@NamedQuery(name = "UnidadeGestoraAdm.orderById", query = "select e from UnidadeGestoraAdm e order by id ")
})
public class UnidadeGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_UGESTORAADM", nullable = false)
    private Integer idUGestoraAdm;
    // Both the validator (@NotEmpty, max 6) and the column (not null, length 6) constrain the
    // code, so a seven-character value fails validation before reaching the database.
    @NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "NU_CODUGESTORAADM", nullable = false, length = 6)
    private String numeroUGAdm;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
    private String descricao;
    // Required by both @NotNull and the non-nullable column, so a null status fails validation.
    @NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "ST_CODUGESTORAADM", nullable = false, length=1)
    private Boolean status;
    // Loaded eagerly, so fetching an administrative unit also loads its UnidadeGestora; the join
    // matches ID_UGESTORA in both tables under the named foreign key.
    @NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_UGM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Integer getIdUGestoraAdm() {
        return idUGestoraAdm;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public Boolean getStatus() {
        return status;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    // The only setter here that fires no property change.
    public void setIdUGestoraAdm(Integer idCodUGestora) {
        this.idUGestoraAdm = idCodUGestora;
    }

    public void setDescricao(String newValue) {
        String oldValue = descricao;
        descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setNumeroUGAdm(String newValue) {
        String oldValue = numeroUGAdm;
        numeroUGAdm = newValue;
        changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
    }

    public void setStatus(Boolean newValue) {
        Boolean oldValue = status;
        status = newValue;
        changeSupport.firePropertyChange("status", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = unidadeGestora;
        unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Compares runtime classes, so an instance of a subclass never equals a UnidadeGestoraAdm,
        // even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UnidadeGestoraAdm other = (UnidadeGestoraAdm) obj;
        // The != compares Integer references, so two distinct Integer objects both holding 10 pass
        // it and then match through equals, giving true. Two null ids make != false, so unsaved
        // instances compare equal.
        if (this.idUGestoraAdm != other.idUGestoraAdm && (this.idUGestoraAdm == null || !this.idUGestoraAdm.equals(other.idUGestoraAdm))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With id 10 the result is 59*7+10 = 423; with a null id it is 413.
        int hash = 7;
        hash = 59 * hash + (this.idUGestoraAdm != null ? this.idUGestoraAdm.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Renders as "code - description", for example "null - null" when neither is set.
        return getNumeroUGAdm() + " - " + getDescricao();
    }

}
