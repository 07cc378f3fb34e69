/*
 * Maps one balance sheet detail line to TCE.DETALHEBALANCETE: the opening balance, debit and
 * credit totals and closing balance of one account for one creditor/debtor within one company,
 * competence and reference period. Empresa is mapped directly from row positions, while balancete
 * and credorDevedor are marked for indirect mapping, and the transient key fields name the
 * Balancete and CredorDevedor properties their row spans correspond to. inicializaTransientes
 * refills those key fields from the loaded associations, getNamedQuery counts rows with the same
 * identifying values, and montaIdentificadorRegistro labels a raw row by its account and
 * creditor/debtor spans.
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

/**
 * The persistent class for the DETALHEBALANCETE database table.
 * 
 */
@Entity
@Table(name = "DETALHEBALANCETE", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "ID_CODIGOEMPRESA", "DT_MESREFERENCIA", "DT_ANOREFERENCIA", "ID_BALANCETE", "ID_CODIGODEVEDORCREDOR" }) })
@NamedQueries({
        // naoDeveExistir counts rows sharing company number, balancete competence month and year,
        // reference month and year, the balancete's account reduced code and the creditor/debtor
        // code; competence and account are reached through balancete, not through the transient
        // fields.
        @NamedQuery(name = "DetalheBalancete.orderById", query = "select e from DetalheBalancete e order by id "),
        @NamedQuery(name = "DetalheBalancete.naoDeveExistir", query = "select count(*) from DetalheBalancete obj where obj.empresa.numero = :numeroEmpresa and obj.balancete.mesCompetencia = :mesCompetencia and obj.balancete.anoCompetencia = :anoCompetencia and obj.mesReferencia = :mesReferencia and obj.anoReferencia = :anoReferencia and obj.balancete.planoContas.codigoReduzido = :codigoReduzido and obj.credorDevedor.codigo = :codigo"),

})
public class DetalheBalancete extends EntityTCE implements MyQuery {

    @Id
    @Column(name = "ID_DETALHEBALANCETE", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Loaded lazily; positions 1 to 2, read as an Integer, map to Empresa's numero, as in
    // CredorDevedor.
    @ManyToOne(targetEntity = Empresa.class, fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatória.")
    @ForeignKey(name = "FK_DETALHEBALANCETE_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA", referencedColumnName = "ID_CODIGOEMPRESA", nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class, nomeCampo = "Código da empresa")
    private Empresa empresa;

    @ManyToOne(targetEntity = Balancete.class, fetch = FetchType.LAZY)
    @NotNull(message = "O balancete é obrigatório.")
    @ForeignKey(name = "FK_DETALHEBALANCETE_BALANCETE")
    @JoinColumn(name = "ID_BALANCETE", referencedColumnName = "ID_BALANCETE", nullable = false)
    @MapeamentoIndireto
    private Balancete balancete;

    // Not stored; holds the account reduced code, declared against Balancete's
    // planoContas.codigoReduzido at positions 9 to 16, and set from the loaded balancete by
    // inicializaTransientes.
    @Transient
    @AtributoChave(inicio = 9, fim = 16, classeAlvo = Balancete.class, mapeamento = "planoContas.codigoReduzido", nomeCampo = "Código Reduzido da Conta")
    private Integer codigoReduzidoConta;

    // Transient like the other key fields, but still range-checked: 2000 to 2020 for the year and,
    // below, 1 to 12 for the month.
    @Transient
    @Range(min = 2000, max = 2020, message = "Ano de competência inválido.")
    @AtributoChave(inicio = 5, fim = 8, classeAlvo = Balancete.class, mapeamento = "anoCompetencia", nomeCampo = "Ano de competência")
    private Short anoCompetencia;

    @Transient
    @Range(min = 1, max = 12, message = "Mês de competência inválido.")
    @AtributoChave(inicio = 3, fim = 4, classeAlvo = Balancete.class, mapeamento = "mesCompetencia", nomeCampo = "Mês de competência")
    private Short mesCompetencia;

    // Loaded lazily and marked for indirect mapping like balancete; its code is carried separately
    // in codigoCredorDevedor.
    @ManyToOne(targetEntity = CredorDevedor.class, fetch = FetchType.LAZY)
    @NotNull(message = "O credor-devedor é obrigatório.")
    @ForeignKey(name = "FK_DETALHEBALANCETE_CREDORDEVEDOR")
    @JoinColumn(name = "ID_CODIGODEVEDORCREDOR", referencedColumnName = "ID_CODIGODEVEDORCREDOR", nullable = false)
    @MapeamentoIndireto
    private CredorDevedor credorDevedor;

    // Not stored; the 8-position span 17 to 24 matches the 8-character limit on
    // CredorDevedor.codigo.
    @Transient
    @AtributoChave(inicio = 17, fim = 24, classeAlvo = CredorDevedor.class, mapeamento = "codigo", nomeCampo = "Código do Credor/Devedor")
    private String codigoCredorDevedor;

    // Persisted as a column, yet also declared as a key against Balancete's anoReferencia; the
    // same holds for mesReferencia below.
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "Ano de referência é obrigatório.")
    @AtributoChave(inicio = 1, fim = 1, classeAlvo = Balancete.class, mapeamento = "anoReferencia", nomeCampo = "anoReferencia")
    private Short anoReferencia;

    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "Mês de referência é obrigatório.")
    @AtributoChave(inicio = 1, fim = 1, classeAlvo = Balancete.class, mapeamento = "mesReferencia", nomeCampo = "mesReferencia")
    private Short mesReferencia;

    // The four amounts occupy consecutive 16-position spans: 25 to 40, 41 to 56, 57 to 72 and 73
    // to 88.
    @Column(name = "VL_SALDOINICIAL", nullable = false)
    @NotNull(message = "Saldo inicial é obrigatório.")
    @AtributoSimples(inicio = 25, fim = 40, nomeCampo = "Saldo Inicial")
    private BigDecimal saldoInicial;

    @Column(name = "VL_TOTALDEBITOS", nullable = false)
    @NotNull(message = "Total de débitos é obrigatório.")
    @AtributoSimples(inicio = 41, fim = 56, nomeCampo = "Total de débitos")
    private BigDecimal totalDebitos;

    @Column(name = "VL_TOTALCREDITOS", nullable = false)
    @NotNull(message = "Total de créditos é obrigatório.")
    @AtributoSimples(inicio = 57, fim = 72, nomeCampo = "Total de créditos")
    private BigDecimal totalCreditos;

    // saldoFinal is the only amount in this class marked with Somar.
    @Column(name = "VL_SALDOFINAL", nullable = false)
    @NotNull(message = "Saldo final é obrigatório.")
    @AtributoSimples(inicio = 73, fim = 88, nomeCampo = "Saldo final do mês")
    @Somar
    private BigDecimal saldoFinal;

    // Casts obj unchecked and dereferences empresa, balancete, its planoContas and credorDevedor,
    // so a null in any of them throws NullPointerException. Competence values come from the
    // associated balancete rather than from this entity's transient fields, and the query is
    // returned unexecuted.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        DetalheBalancete detalheBalancete = (DetalheBalancete) obj;
        Query query = em.createNamedQuery("DetalheBalancete.naoDeveExistir");
        query.setParameter("numeroEmpresa", detalheBalancete.getEmpresa().getNumero());
        query.setParameter("mesCompetencia", detalheBalancete.getBalancete().getMesCompetencia());
        query.setParameter("anoCompetencia", detalheBalancete.getBalancete().getAnoCompetencia());
        query.setParameter("mesReferencia", detalheBalancete.getMesReferencia());
        query.setParameter("anoReferencia", detalheBalancete.getAnoReferencia());
        query.setParameter("codigoReduzido", detalheBalancete.getBalancete().getPlanoContas().getCodigoReduzido());
        query.setParameter("codigo", detalheBalancete.getCredorDevedor().getCodigo());
        return query;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Short getAnoReferencia() {
        return this.anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Balancete getBalancete() {
        return balancete;
    }

    public void setBalancete(Balancete balancete) {
        this.balancete = balancete;
    }

    public CredorDevedor getCredorDevedor() {
        return this.credorDevedor;
    }

    public void setCredorDevedor(CredorDevedor credorDevedor) {
        this.credorDevedor = credorDevedor;
    }

    public Empresa getEmpresa() {
        return this.empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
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

    public BigDecimal getTotalCreditos() {
        return totalCreditos;
    }

    public void setTotalCreditos(BigDecimal totalCreditos) {
        this.totalCreditos = totalCreditos;
    }

    public BigDecimal getTotalDebitos() {
        return totalDebitos;
    }

    public void setTotalDebitos(BigDecimal totalDebitos) {
        this.totalDebitos = totalDebitos;
    }

    public String getCodigoCredorDevedor() {
        return codigoCredorDevedor;
    }

    public void setCodigoCredorDevedor(String codigoCredorDevedor) {
        this.codigoCredorDevedor = codigoCredorDevedor;
    }

    public Integer getCodigoReduzidoConta() {
        return codigoReduzidoConta;
    }

    public void setCodigoReduzidoConta(Integer codigoReduzidoConta) {
        this.codigoReduzidoConta = codigoReduzidoConta;
    }

    public Short getAnoCompetencia() {
        return anoCompetencia;
    }

    public void setAnoCompetencia(Short anoCompetencia) {
        this.anoCompetencia = anoCompetencia;
    }

    public Short getMesCompetencia() {
        return mesCompetencia;
    }

    public void setMesCompetencia(Short mesCompetencia) {
        this.mesCompetencia = mesCompetencia;
    }

    // Copies the key values back from the associations; for example, a balancete with reduced code
    // 1234, month 3 and year 2015 sets codigoReduzidoConta 1234, mesCompetencia 3 and
    // anoCompetencia 2015. A set balancete needs a non-null planoContas or this throws. Only
    // empresa is swapped for a bare copy holding id, numero and descricao, while balancete and
    // credorDevedor stay the loaded objects.
    public void inicializaTransientes() {
        if (balancete != null) {
            this.codigoReduzidoConta = balancete.getPlanoContas().getCodigoReduzido();
            this.anoCompetencia = balancete.getAnoCompetencia();
            this.mesCompetencia = balancete.getMesCompetencia();
        }

        if (credorDevedor != null) {
            this.codigoCredorDevedor = credorDevedor.getCodigo();
        }

        if (empresa != null) {
            Empresa empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }
    }

    @Override
    public String toString() {
        // Null key fields, such as before inicializaTransientes runs, print as null.
        return "Código Reduzido: " + this.getCodigoReduzidoConta() + ",Código do Credor/Devedor: " + this.getCodigoCredorDevedor();
    }

    // substring(8, 16) takes characters 9 to 16 counting from one and substring(16, 24) takes 17
    // to 24, the spans declared on codigoReduzidoConta and codigoCredorDevedor. A null row, or one
    // under 24 characters such as a 20-character row that fails at the second substring, falls
    // back to the raw row.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Código Reduzido " + row.substring(8, 16) + ", Código do Credor/Devedor " + row.substring(16, 24);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

}
