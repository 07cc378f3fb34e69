/*
 * Maps a row of TCE.Tipo_Administracao, with a Short id and a description of at most 40
 * characters, and lists the CodigoUGestora rows that point at it. The description setter reports
 * each change through the inherited changeSupport. Equality and hashing depend on the id alone.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Administracao", schema = "TCE")
public class TipoAdministracao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identity-generated, so it is null until the row is inserted; equals and hashCode read it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAdministracao", nullable = false)
    private Short idTipoAdministracao;

    /**
     * Validation rejects null or empty text, and the 40-character limit matches the column length.
     */
    @Basic(optional = false)
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 40, message = "A descrição pode ter no máximo 40 caracteres.")
    @Column(name = "de_TipoAdministracao", nullable = false, length = 40)
    private String descricao;
    
    /**
     * This is the inverse side of the relation: CodigoUGestora's tipoAdministracao field owns the
     * join column, so changing only this list writes nothing to the database.
     */
    @OneToMany(mappedBy = "tipoAdministracao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoAdministracao() {
    }

    /**
     * descricao stays null here, so toString returns null.
     */
    public TipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    public TipoAdministracao(Short idTipoAdministracao, String deTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
        this.descricao = deTipoAdministracao;
    }

    public Short getIdTipoAdministracao() {
        return idTipoAdministracao;
    }

    public void setIdTipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        // The old value is kept so listeners on changeSupport get both the previous and the new
        // description.
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }
    
    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 when the id is unset, so the hash changes once an id is
        // assigned.
        int hash = 0;
        hash += (getIdTipoAdministracao() != null ? getIdTipoAdministracao().hashCode() : 0);
        return hash;
    }

    /**
     * Instances with equal ids are equal. A null id matches only another null id, so two new
     * TipoAdministracao() are equal, and a null or non-TipoAdministracao argument fails the
     * instanceof test.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoAdministracao)) {
            return false;
        }
        TipoAdministracao other = (TipoAdministracao) object;
        if ((this.getIdTipoAdministracao() == null && other.getIdTipoAdministracao() != null) || (this.getIdTipoAdministracao() != null && !this.idTipoAdministracao.equals(other.idTipoAdministracao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns descricao as it is, including null.
        return getDescricao();
    }

}
