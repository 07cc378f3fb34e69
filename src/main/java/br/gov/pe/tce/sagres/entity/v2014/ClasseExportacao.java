/*
 * JPA entity for the TCE.CLASSEEXPORTACAO table, which persists only an entity name and a
 * one-character export flag. The other four fields are transient progress values that are never
 * stored. Their setters report each change through the changeSupport inherited from EntityTCE, so
 * bound screen components show the new value as soon as it is set. toString gives the name, so
 * lists and tables that show the object display that name.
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
import javax.persistence.Transient;

/**
 * Tabela de controle da exportação: cada linha nomeia uma entidade cujos
 * registros são enviados ao TCE.
 */
@Entity
@Table(name = "CLASSEEXPORTACAO", schema = "TCE")
public class ClasseExportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Key assigned by the database identity column on insert, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CLASSEEXPORTACAO", nullable = false)
    private Integer id;
    @Column(name = "NO_CLASSE", length = 60, nullable = false)
    private String nomeClasse;
    /**
     * Single-character flag in ST_EXPORTACAO; it is writable but no getter reads it here.
     */
    @Column(name = "ST_EXPORTACAO", length = 1, nullable = false)
    private String indicadorExportacao;
    /**
     * Transient fields are left out of SQL entirely, so their values last only as long as this
     * instance.
     */
    @Transient
    private String situacao;
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;
    @Transient
    private String informacoes;

    public String getNomeClasse() {
        return nomeClasse;
    }

    public void setNomeClasse(String nomeClasse) {
        this.nomeClasse = nomeClasse;
    }

    public void setIndicadorExportacao(String indicadorExportacao) {
        this.indicadorExportacao = indicadorExportacao;
    }

    public String getSituacao() {
        return situacao;
    }

    /**
     * The old value is captured before the assignment so listeners receive both;
     * PropertyChangeSupport sends nothing when old and new are equal and non-null, e.g. setting
     * "OK" twice notifies once.
     */
    public void setSituacao(String newValue) {
        String oldValue = situacao;
        situacao = newValue;
        changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public void setRegistrosLidos(Integer newValue) {
        Integer oldValue = registrosLidos;
        registrosLidos = newValue;
        changeSupport.firePropertyChange("registrosLidos", oldValue, newValue);
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String newValue) {
        String oldValue = valor;
        valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String newValue) {
        String oldValue = informacoes;
        informacoes = newValue;
        changeSupport.firePropertyChange("informacoes", oldValue, newValue);
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getNomeClasse();
    }
}
