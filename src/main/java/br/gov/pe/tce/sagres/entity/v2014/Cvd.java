/*
 * Maps rows of TCE.CVD, each describing one table by name with a reference month and year, a
 * record count, export and informes status text and a total kept as a string. Identity is the
 * database-generated idCVD alone, and both equals and hashCode rely only on it.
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
@Table(name = "CVD", schema = "TCE")
public class Cvd extends EntityTCE implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database identity column on insert, so it is null on new instances.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CVD", nullable = false)
    private Integer idCVD;
    @Column(name = "de_Tabela", length = 55)
    private String descricaoTabela;

    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Column(name = "nu_Registros")
    private Integer numeroRegistros;
    @Column(name = "st_Exportacao", length = 4)
    private String statusExportacao;
    @Column(name = "de_Informes", length = 60)
    private String statusInformes;
    /**
     * Kept as text of up to 20 characters rather than a number, so any arithmetic needs parsing
     * first.
     */
    @Column(name = "vl_Total", length = 20)
    private String valorTotal;

    /**
     * No-argument constructor that JPA needs to instantiate loaded rows.
     */
    public Cvd() {
    }

    public Cvd(Integer idCVD) {
        this.idCVD = idCVD;
    }

    public Integer getIdCVD() {
        return idCVD;
    }

    public void setIdCVD(Integer idCVD) {
        this.idCVD = idCVD;
    }

    public String getDescricaoTabela() {
        return descricaoTabela;
    }

    public void setDescricaoTabela(String descricaoTabela) {
        this.descricaoTabela = descricaoTabela;
    }

    public Integer getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Integer numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }

    public String getStatusExportacao() {
        return statusExportacao;
    }

    public void setStatusExportacao(String statusExportacao) {
        this.statusExportacao = statusExportacao;
    }

    public String getStatusInformes() {
        return statusInformes;
    }

    public void setStatusInformes(String statusInformes) {
        this.statusInformes = statusInformes;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    @Override
    public int hashCode() {
        // Yields 0 for a null id and otherwise the Integer's hash, which is its value; for
        // example, id 42 hashes to 42.
        int hash = 0;
        hash += (getIdCVD() != null ? getIdCVD().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Also rejects null, since instanceof is false for it.
        if (!(object instanceof Cvd)) {
            return false;
        }
        Cvd other = (Cvd) object;
        // False when only this id is null, or when this id is set and differs; two instances with
        // null ids therefore compare equal, as do two with the same id.
        if ((this.getIdCVD() == null && other.getIdCVD() != null)
                || (this.getIdCVD() != null && !this.idCVD.equals(other.idCVD))) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        // Returns the table description as is, so it is null when never set.
        return this.getDescricaoTabela();
    }
}
