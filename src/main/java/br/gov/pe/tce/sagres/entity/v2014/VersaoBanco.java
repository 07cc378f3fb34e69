/*
 * Maps TCE.VersaoBanco rows, each recording a version number, a description and two UUID strings.
 * None of its setters fires a property change. Equality and hashing use the version number rather
 * than the generated id, so two rows with the same number compare equal.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "VersaoBanco", schema = "TCE")
public class VersaoBanco extends EntityTCE implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_versaoBanco", nullable = false)
    private Integer idversaoBanco;
    /**
     * Holds up to 7 characters, and this value alone drives equals and hashCode.
     */
    @Column(name = "nu_versao", length = 7)
    private String numero;
    @Column(name = "de_versao", length = 80)
    private String descricao;
    @Column(name = "UUID", length = 60)
    private String uuid;
    @Column(name = "UUID_MAIN", length = 60)
    private String uuidMain;

    public Integer getIdversaoBanco() {
        return idversaoBanco;
    }

    public String getNumero() {
        return numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUuidMain() {
        return uuidMain;
    }

    public void setIdversaoBanco(Integer idversaoBanco) {
        this.idversaoBanco = idversaoBanco;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidMain(String uuidMain) {
        this.uuidMain = uuidMain;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VersaoBanco other = (VersaoBanco) obj;
        // Null numbers on both sides count as equal, but a null on only one side does not.
        if ((this.numero == null) ? (other.numero != null) : !this.numero.equals(other.numero)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For a null number the hash is 3*37 = 111; otherwise it is 111 plus the string's hash.
        int hash = 3;
        hash = 37 * hash + (this.numero != null ? this.numero.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Prints "Versão: null" when no number is set.
        return "Versão: " + getNumero();
    }

}
