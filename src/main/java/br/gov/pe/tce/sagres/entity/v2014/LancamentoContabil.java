/*
 * Maps one accounting entry of table TCE.LANCAMENTOCONTABIL to a JPA entity. Each field has Bean
 * Validation limits, and most fields carry @AtributoSimples or @MapeamentoDireto spans tied to
 * fixed character positions of a text line. getNamedQuery implements MyQuery by binding the
 * company number and the entry number into the naoDeveExistir count query.
 * montaIdentificadorRegistro labels a raw line using the numeroLancamento span.
 * inicializaTransientes swaps the lazily loaded company for a plain copy of three of its values.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;

import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint is on NU_NUMEROLANCAMENTO alone, so the database takes each entry number
 * once, whatever its company.
 */
@Entity
@Table(name = "LANCAMENTOCONTABIL", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"NU_NUMEROLANCAMENTO"})})

@NamedQueries({
    // naoDeveExistir counts the rows with the given company numero and entry number, and
    // getNamedQuery prepares it; orderById lists all rows by id.
    @NamedQuery(name = "LancamentoContabil.orderById", query = "select e from LancamentoContabil e order by id "),
    @NamedQuery(name = "LancamentoContabil.naoDeveExistir", query = "select count(*) from LancamentoContabil obj where obj.empresa.numero = :numeroEmpresa and obj.numeroLancamento = :numeroLancamento")
})

public class LancamentoContabil extends EntityTCE implements MyQuery{

    // The database identity column assigns this on insert, so it is null on a new instance until
    // it is persisted.
    @Id
    @Column(name = "ID_LANCAMENTOCONTABIL",
    nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Its @MapeamentoDireto names span 1 to 2, type Integer and Empresa's numero, the value
    // naoDeveExistir filters on.
    @ManyToOne(targetEntity = Empresa.class,
    fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatório.")
    @ForeignKey(name = "FK_LANCAMENTOCONTABIL_EMPRESA")      
    @JoinColumn(name = "ID_CODIGOEMPRESA",
    referencedColumnName = "ID_CODIGOEMPRESA",
    nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class, nomeCampo="Código da empresa")
    private Empresa empresa;

    // The span 3 to 10 is eight characters (10 - 3 + 1), which matches the @Length max of 8.
    @Column(name = "NU_NUMEROLANCAMENTO",
    nullable = false)
    @NotNull(message = "O número de lançamento é obrigatório.")
    @Length(max = 8,
    message = "O tamanho máximo do número de lançamento é: oito caracteres.")
    @AtributoSimples(inicio = 3, fim = 10, nomeCampo="Lançamento")
    private String numeroLancamento;

    // Like dataGeracao below, this spans eight characters (11 to 18) and is stored as a timestamp.
    @Column(name = "DT_DATACOMPETENCIA",
    nullable = false)
    @NotNull(message = "A data de competência do lançamento é obrigatório.")
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 11, fim = 18, nomeCampo="Data Competência")
    private Date dataCompetencia;
    
    @Column(name = "DT_DATAGERACAO",
    nullable = false)
    @NotNull(message = "A data de geração do lançamento é obrigatório.")
    @Temporal(TemporalType.TIMESTAMP)
    @AtributoSimples(inicio = 19, fim = 26, nomeCampo="Data Geração")
    private Date dataGeracao;

    // A single position, 27 to 27, so one character, as @Length also requires.
    @Column(name = "TP_TIPOLANCAMENTO",
    nullable = false)
    @NotNull(message = "O tipo de lançamento é obrigatório.")
    @Length(max = 1,
    message = "O tamanho máximo do tipo de lançamento é: um caracter.")
    @AtributoSimples(inicio = 27, fim = 27, nomeCampo="Tipo Lançamento")
    private String tipo;

    // This field has no span, and @Range allows 2000 through 2020 inclusive, so 2021 fails with
    // this message; mesReferencia below allows 1 through 12.
    @Range(min = 2000,
    max = 2020,
    message = "Este ano de referência é inválido.")
    @Column(name = "DT_ANOREFERENCIA",
    nullable = false)
    @NotNull(message = "O ano de referência do lançamento é obrigatório.")
    private Short anoReferencia;
    
    @Range(min = 1,
    max = 12,
    message = "Este mês de referência é inválido.")
    @Column(name = "DT_MESREFERENCIA",
    nullable = false)
    @NotNull(message = "O mês de referência do lançamento é obrigatório.")
    private Short mesReferencia;
    
    
    // obj must be a LancamentoContabil with a non-null empresa, or the cast or getNumero() throws;
    // the query is returned without being run.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        LancamentoContabil lancamentoContabil = (LancamentoContabil)obj;
        Query query = em.createNamedQuery("LancamentoContabil.naoDeveExistir");
        query.setParameter("numeroEmpresa", lancamentoContabil.getEmpresa().getNumero());
        query.setParameter("numeroLancamento", lancamentoContabil.getNumeroLancamento());
        return query;
    }    

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }   

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }    

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Date getDataCompetencia() {
        return dataCompetencia;
    }

    public void setDataCompetencia(Date dataCompetencia) {
        this.dataCompetencia = dataCompetencia;
    }

    public Date getDataGeracao() {
        return dataGeracao;
    }

    public void setDataGeracao(Date dataGeracao) {
        this.dataGeracao = dataGeracao;
    }
    
    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }
    
    public String getNumeroLancamento() {
        return numeroLancamento;
    }

    public void setNumeroLancamento(String numeroLancamento) {
        this.numeroLancamento = numeroLancamento;
    }
    
    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        // An unset id reads "id: null", and the entry number is added only when set; id 5 with
        // number "00000123" gives "id: 5Número do Lançamento: 00000123".
        String retorno = "id: " + getId();
        if (this.getNumeroLancamento()  != null) {
            retorno = retorno + "Número do Lançamento: " + this.getNumeroLancamento();
        }
        return retorno;
    }

    // substring(2, 10) takes characters 3 to 10, counted from one, which is numeroLancamento's
    // span. A shorter or null row throws inside the try, and the catch then shows the whole row in
    // brackets.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Lançamento contábil " + row.substring(2, 10);
        } catch (Exception ex) {
            return "Linha do Arquivo [" +row + "]";
        }
    }   
    
    // Under the LAZY mapping the field may hold a provider proxy. This puts in its place a new
    // Empresa holding only id, numero and descricao, with other fields left at their defaults. A
    // null empresa is left as is.
    public void inicializaTransientes() {
        if(empresa != null){
            Empresa empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());  
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }
    }  
}
