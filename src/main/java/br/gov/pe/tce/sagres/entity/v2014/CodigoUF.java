/*
 * JPA entity for the federative-unit table TCE.CODIGOUF, holding an assigned Short key, a
 * two-letter code and a name. Equality and hashing use only the key, so instances are matched by
 * id rather than by object identity. toString returns the code, and that is what the UF combo box
 * in CadCadastroGeral displays.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Unidades da federação (tabela interna).
 */
@Entity
@Table(name = "CODIGOUF", schema = "TCE")
public class CodigoUF extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodigoUF", nullable = false)
    private Short idCodigoUF;
    @Column(name = "sg_UF", length = 2, nullable = false)
    private String sigla;
    @Column(name = "no_UF", length = 30, nullable = false)
    private String nome;

    public CodigoUF() {
    }

    public CodigoUF(Short idCodigoUF, String sigla, String nome) {
        this.idCodigoUF = idCodigoUF;
        this.sigla = sigla;
        this.nome = nome;
    }

    public Short getIdCodigoUF() {
        return idCodigoUF;
    }

    public String getSigla() {
        return sigla;
    }

    /**
     * Hash comes from the id alone (0 when the id is null), keeping it consistent with equals.
     */
    @Override
    public int hashCode() {
        return getIdCodigoUF() != null ? getIdCodigoUF().hashCode() : 0;
    }

    /**
     * Two instances with the same id count as equal even when they come from separate loads, so
     * JComboBox.setSelectedItem, which compares with equals, can match the bound codigoUF to a
     * list entry.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CodigoUF)) {
            return false;
        }
        CodigoUF other = (CodigoUF) object;
        return getIdCodigoUF() != null && getIdCodigoUF().equals(other.getIdCodigoUF());
    }

    @Override
    public String toString() {
        return getSigla();
    }
}
