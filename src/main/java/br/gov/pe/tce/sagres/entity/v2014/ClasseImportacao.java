/*
 * JPA entity for TCE.CLASSEIMPORTACAO. Each row names an entity, its intermediate file, a period,
 * a line size, an import flag and an import order. OpeImportacao loads the rows whose flag is 'S',
 * sorted by ordemImportacao, and shows them in its summary table. The transient situacao,
 * registrosLidos and valor setters fire property changes through the inherited changeSupport, so
 * that table refreshes while an import runs.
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
 * Tabela de controle da importação: cada linha nomeia uma entidade e o sufixo
 * do arquivo intermediário de onde ela é lida.
 */
@Entity
@Table(name = "CLASSEIMPORTACAO", schema = "TCE")
public class ClasseImportacao extends EntityTCE implements Serializable {

    /**
     * Only the persistent columns are serialized; the transient progress fields have no columns.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Identity key generated by the database, so rows built with the five-argument constructor
     * have a null id until persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID_CLASSEIMPORTACAO", nullable = false)
    private Integer id;
    @Column(name = "NO_CLASSE", length = 60, nullable = false)
    private String nome;
    @Column(name = "NO_ARQUIVO", length = 40, nullable = false)
    private String nomeArquivo;
    @Column(name = "DE_PERIODO", length = 12, nullable = false)
    private String periodo;
    /**
     * Line size stored in NU_TAMANHOLINHA; the column is non-null, so it must be given before
     * insert.
     */
    @Column(name = "NU_TAMANHOLINHA", nullable = false)
    private Integer tamLinha;
    /**
     * 'S' marks a row as active; OpeImportacao's query filters on exactly this value.
     */
    @Column(name = "ST_IMPORTACAO", length = 1, nullable = false)
    private String indicadorImportacao;
    /**
     * Sort key for OpeImportacao's query, so it sets the order in which classes appear and are
     * processed.
     */
    @Column(name = "NU_ORDEMIMPORTACAO", nullable = false)
    private Integer ordemImportacao;
    @Transient
    private String situacao;
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;

    /**
     * No-argument constructor that JPA uses when it builds instances from query results.
     */
    public ClasseImportacao() {
    }

    /**
     * Sets every non-null column except the generated id, and marks the row active with "S" so
     * that the import screen selects it.
     */
    public ClasseImportacao(String nome, String nomeArquivo, String periodo, Integer tamLinha, Integer ordemImportacao) {
        this.nome = nome;
        this.nomeArquivo = nomeArquivo;
        this.periodo = periodo;
        this.tamLinha = tamLinha;
        this.ordemImportacao = ordemImportacao;
        this.indicadorImportacao = "S";
    }

    public Integer getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public String getPeriodo() {
        return periodo;
    }

    public Integer getTamLinha() {
        return tamLinha;
    }

    public String getSituacao() {
        return situacao;
    }

    /**
     * Bound to the "Situação" column in OpeImportacao; the event carries the property name that
     * the column's ${situacao} expression watches.
     */
    public void setSituacao(String newValue) {
        String oldValue = situacao;
        situacao = newValue;
        changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    /**
     * Shown in the "Registros Lidos" column, which is declared as Integer.
     */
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

    @Override
    public String toString() {
        // Used by renderers and lists wherever the object is shown directly; it is null if the
        // name is missing.
        return getNome();
    }
}
