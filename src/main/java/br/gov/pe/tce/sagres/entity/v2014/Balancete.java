/*
 * JPA entity for one balance row of a company and chart-of-accounts entry in a given competence
 * and reference month and year, stored in TCE.BALANCETE. Field values come from fixed-position
 * text lines, as the import annotations' start and end positions declare. getNamedQuery builds a
 * count query over the same six fields that make up the table's unique key, so callers can look
 * for an existing row before inserting. montaIdentificadorRegistro labels a raw line for messages,
 * and inicializaTransientes fills the transient account code and replaces the company reference
 * with a detached copy.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.importacao.Somar;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "BALANCETE", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"ID_CODIGOEMPRESA", "ID_PLANOCONTAS", "DT_MESREFERENCIA", "DT_ANOREFERENCIA", "DT_MESCOMPETENCIA", "DT_ANOCOMPETENCIA"}))
@NamedQueries({
        @NamedQuery(name = "Balancete.orderById", query = "select e from Balancete e order by id "),
        @NamedQuery(name = "Balancete.naoDeveExistir", query = "select count(*) from Balancete obj where obj.empresa.numero = :numeroEmpresa and obj.mesCompetencia = :mesCompetencia and obj.anoCompetencia = :anoCompetencia and obj.mesReferencia = :mesReferencia and obj.anoReferencia = :anoReferencia and obj.planoContas.codigoReduzido = :codigoReduzido ")})
public class Balancete extends EntityTCE implements MyQuery {

    // The database assigns the identity value on insert, so it stays null on new instances until
    // they are persisted.
    @Id
    @Column(name = "ID_BALANCETE", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    // Loaded lazily, so reading fields other than the id may need an open persistence context
    // unless inicializaTransientes has already replaced it with a plain copy.
    @ManyToOne(targetEntity = Empresa.class, fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatória.")
    @ForeignKey(name = "FK_BALANCETE_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA", referencedColumnName = "ID_CODIGOEMPRESA", nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class, nomeCampo = "Código da empresa")
    private Empresa empresa;

    // Fetched eagerly, so the account's code is available to toString and getNamedQuery after the
    // entity is loaded.
    @ManyToOne(targetEntity = PlanoContas.class, fetch = FetchType.EAGER)
    @NotNull(message = "O plano de contas é obrigatório.")
    @ForeignKey(name = "FK_BALANCETE_PLANOCONTAS")
    @JoinColumn(name = "ID_PLANOCONTAS", referencedColumnName = "ID_PLANOCONTAS", nullable = false)
    @MapeamentoIndireto
    private PlanoContas planoContas;

    // Not persisted; it holds the account code read from positions 9 to 16 of the line, which
    // matches substring(8, 16) in montaIdentificadorRegistro.
    @Transient
    @AtributoChave(inicio = 9, fim = 16, classeAlvo = PlanoContas.class, mapeamento = "codigoReduzido", nomeCampo = "Código Reduzido da Conta")
    private Integer codigoReduzidoConta;

    // Validation accepts only 1 to 12, so a line with month 00 or 13 fails validation even though
    // it parses.
    @Range(
            min = 1,
            max = 12,
            message = "O mês de competência é inválido.")
    @Column(name = "DT_MESCOMPETENCIA", nullable = false)
    @NotNull(message = "O mês de competência é obrigatório.")
    @AtributoSimples(inicio = 3, fim = 4, nomeCampo = "Mês Competência")
    private Short mesCompetencia;

    // Validation accepts years 2000 through 2020 only; a value of 2021 fails validation.
    @Range(
            min = 2000,
            max = 2020,
            message = "O ano de competência é inválido.")
    @Column(name = "DT_ANOCOMPETENCIA", nullable = false)
    @NotNull(message = "O ano de competência é obrigatório.")
    @AtributoSimples(inicio = 5, fim = 8, nomeCampo = "Ano Competência")
    private Short anoCompetencia;

    @Column(name = "VL_SALDOINICIAL", nullable = false)
    @NotNull(message = "O Saldo inicial é obrigatório.")
    @AtributoSimples(inicio = 17, fim = 32, nomeCampo = "Saldo inicial")
    private BigDecimal saldoInicial;

    @Column(name = "VL_TOTALDEBITOS", nullable = false)
    @NotNull(message = "O total de débito é obrigatório.")
    @AtributoSimples(inicio = 33, fim = 48, nomeCampo = "Total débito")
    private BigDecimal totalDebito;

    @Column(name = "VL_TOTALCREDITOS", nullable = false)
    @NotNull(message = "O total de crédito é obrigatório.")
    @AtributoSimples(inicio = 49, fim = 64, nomeCampo = "Total crédito")
    private BigDecimal totalCredito;

    // The only amount column that may be null, and the only field here marked @Somar.
    @Column(name = "VL_SALDOFINAL", nullable = true)
    @AtributoSimples(inicio = 65, fim = 80, nomeCampo = "Saldo final")
    @Somar
    private BigDecimal saldoFinal;

    // The reference month and year carry no import position, so they are not read from the line
    // and must be set separately to pass @NotNull.
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de referência é obrigatório.")
    private Short anoReferencia;

    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de referência é obrigatório.")
    private Short mesReferencia;

    public Balancete() {
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        Balancete balancete = (Balancete) obj;

        // The named query returns a count of matching rows rather than entities, so a result of 0
        // means no row yet has this key.
        Query query = em.createNamedQuery("Balancete.naoDeveExistir");
        query.setParameter("numeroEmpresa", balancete.getEmpresa().getNumero());
        query.setParameter("mesCompetencia", balancete.getMesCompetencia());
        query.setParameter("anoCompetencia", balancete.getAnoCompetencia());
        query.setParameter("mesReferencia", balancete.getMesReferencia());
        query.setParameter("anoReferencia", balancete.getAnoReferencia());
        // The account is matched by its reduced code, not by its id, so the plan-of-accounts
        // entity must already carry that code.
        query.setParameter("codigoReduzido", balancete.getPlanoContas().getCodigoReduzido());

        return query;
    }

    //<editor-fold defaultstate="collapsed" desc="Getters and Setters">
    public Short getAnoCompetencia() {
        return anoCompetencia;
    }

    public void setAnoCompetencia(Short anoCompetencia) {
        this.anoCompetencia = anoCompetencia;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Integer getCodigoReduzidoConta() {
        return codigoReduzidoConta;
    }

    public void setCodigoReduzidoConta(Integer codigoReduzidoConta) {
        this.codigoReduzidoConta = codigoReduzidoConta;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public PlanoContas getPlanoContas() {
        return planoContas;
    }

    public void setPlanoContas(PlanoContas planoContas) {
        this.planoContas = planoContas;
    }

    public BigDecimal getSaldoFinal() {
        return saldoFinal;
    }

    public void setSaldoFinal(BigDecimal saldoFinal) {
        this.saldoFinal = saldoFinal;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }

    public BigDecimal getTotalCredito() {
        return totalCredito;
    }

    public void setTotalCredito(BigDecimal totalCredito) {
        this.totalCredito = totalCredito;
    }

    public BigDecimal getTotalDebito() {
        return totalDebito;
    }

    public void setTotalDebito(BigDecimal totalDebito) {
        this.totalDebito = totalDebito;
    }

    public Short getMesCompetencia() {
        return mesCompetencia;
    }

    public void setMesCompetencia(Short mesCompetencia) {
        this.mesCompetencia = mesCompetencia;
    }
    //</editor-fold>

    public String montaIdentificadorRegistro(String row) {
        try {
            // Offsets are zero-based with an exclusive end, matching the one-based inclusive
            // import positions: a line starting "0103201400001234" gives " Código Reduzido
            // 00001234, Mês Competência 03, Ano 2014".
            return " Código Reduzido " + row.substring(8, 16) + ", Mês Competência " + row.substring(2, 4) + ", Ano " + row.substring(4, 8);
        } catch (Exception ex) {
            // A line shorter than 16 characters, or a null one, lands here and is echoed whole; a
            // null line prints as "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + row + "]";
        }
    }

    @Override
    public String toString() {
        // Each part is appended only when present, so the result is empty when all three are null
        // and starts with "; " when only the account is missing.
        String retorno = "";
        if (getPlanoContas() != null) {
            retorno += "Codigo Reduzido: " + getPlanoContas().getCodigoReduzido();
        }
        if (getMesCompetencia() != null) {
            retorno += "; MesCompetencia: " + getMesCompetencia();
        }

        if (getAnoCompetencia() != null) {
            retorno += "; AnoCompetencia: " + getAnoCompetencia();
        }
        return retorno;
    }

    /**
     * Este método de inicialização serve para inicializar alguns atributos
     * transiêntes
     */
    public void inicializaTransientes() {
        // Must run after planoContas is set; otherwise codigoReduzidoConta keeps its previous
        // value.
        if (planoContas != null) {
            codigoReduzidoConta = planoContas.getCodigoReduzido();
        }

        // Replaces the loaded reference with a new Empresa holding only id, numero and descricao;
        // afterwards empresa is no longer the instance loaded with this entity, and its other
        // fields keep the new object's defaults.
        if (empresa != null) {
            Empresa empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());

            empresa = empresaTemp;
        }
    }
}
