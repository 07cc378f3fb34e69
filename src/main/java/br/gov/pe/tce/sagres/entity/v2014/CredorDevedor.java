/*
 * Maps one creditor/debtor record to the TCE.CREDORDEVEDOR table, with its company, TipoCredor
 * type, code, CPF/CNPJ, name and reference month and year. The inicio/fim annotations tie each
 * imported field to a span of a fixed-width text row, and montaIdentificadorRegistro labels such a
 * row using the same code and CPF/CNPJ spans. getNamedQuery builds a count query over company and
 * code, the pair the table's unique constraint covers, matched there by company number rather than
 * company id. inicializaTransientes swaps the loaded company and type for bare copies.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;
import br.gov.pe.tce.sagres.importacao.MapeamentoDireto;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * The persistent class for the CREDORDEVEDOR database table.
 * 
 */
@Entity
@Table(name = "CREDORDEVEDOR", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = { "ID_CODIGOEMPRESA", "NU_CODIGODEVEDORCREDOR" }) })
@NamedQueries({
        // orderById lists all rows by id; naoDeveExistir returns how many rows already carry a
        // given company number and code.
        @NamedQuery(name = "CredorDevedor.orderById", query = "select e from CredorDevedor e order by id "),
        @NamedQuery(name = "CredorDevedor.naoDeveExistir", query = "select count(*) from CredorDevedor obj where obj.empresa.numero = :numeroEmpresa and obj.codigo = :codigo"),

})
public class CredorDevedor extends EntityTCE implements MyQuery {

    @Id
    @Column(name = "ID_CODIGODEVEDORCREDOR", nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Loaded lazily; the annotation maps positions 1 to 2, read as an Integer, to Empresa's
    // numero.
    @ManyToOne(targetEntity = Empresa.class, fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatório.")
    @ForeignKey(name = "FK_CREDORDEVEDOR_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA", referencedColumnName = "ID_CODIGOEMPRESA", nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class, nomeCampo = "Código da empresa")
    private Empresa empresa;

    // At most 8 characters, matching the 8-position span 3 to 10; together with the company it
    // must be unique in the table.
    @Column(name = "NU_CODIGODEVEDORCREDOR", nullable = false)
    @NotNull(message = "O código devedor credor é obrigatório")
    @Length(max = 8, message = "O tamanho máximo do código devedor credor é: oito caracteres.")
    @AtributoSimples(inicio = 3, fim = 10, nomeCampo = "Código")
    private String codigo;

    @Column(name = "NU_CPFCNPJ", nullable = false)
    @NotNull(message = "O cpf ou cnpj é obrigatório.")
    @Length(max = 14, message = "O tamanho máximo do cpf ou cnpj é: catorze caracteres.")
    @AtributoSimples(inicio = 11, fim = 24, nomeCampo = "CPF/CNPJ")
    private String cpfCnpj;

    @Column(name = "DE_NOME", nullable = false)
    @NotNull(message = "O nome é obrigatório")
    @Length(max = 80, message = "O tamanho máximo do nome é: oitenta caracteres.")
    @AtributoSimples(inicio = 25, fim = 104, nomeCampo = "Nome")
    private String nome;

    // Fetched eagerly, unlike empresa; the single position 105 is mapped to TipoCredor's numero.
    @ManyToOne(targetEntity = TipoCredor.class, fetch = FetchType.EAGER)
    @NotNull(message = "O tipo do credor é obrigatório.")
    @ForeignKey(name = "FK_CREDORDEVEDOR_TIPO")
    @JoinColumn(name = "ID_TIPOCREDOR", referencedColumnName = "ID_TIPOCREDOR", nullable = false)
    @MapeamentoDireto(inicio = 105, fim = 105, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = TipoCredor.class, nomeCampo = "TipoPessoa")
    private TipoCredor tipo;

    // No import annotation sets the reference year or month here, and validation still requires
    // both to be non-null, with the year in 2000 to 2020 and the month, below, in 1 to 12.
    @Range(min = 2000, max = 2020, message = "Ano de referência inválido.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    @NotNull(message = "O ano de referência é obrigatório.")
    private Short anoReferencia;

    @Range(min = 1, max = 12, message = "Mês de referência inválido.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    @NotNull(message = "O mês de referência é obrigatório.")
    private Short mesReferencia;

    // Casts obj without checking, so an object of another class throws ClassCastException and a
    // null empresa throws NullPointerException; the query is returned unexecuted for the caller to
    // run.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        CredorDevedor credorDevedor = (CredorDevedor) obj;
        Query query = em.createNamedQuery("CredorDevedor.naoDeveExistir");
        query.setParameter("numeroEmpresa", credorDevedor.getEmpresa().getNumero());
        query.setParameter("codigo", credorDevedor.getCodigo());
        return query;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getCodigo() {
        return this.codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public Empresa getEmpresa() {
        return this.empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public TipoCredor getTipo() {
        return tipo;
    }

    public void setTipo(TipoCredor tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        // A null code or CPF/CNPJ prints as the text null.
        return "Código: " + this.getCodigo() + ", CPF/CNPJ: " + this.getCpfCnpj();
    }

    // substring(2, 10) takes characters 3 to 10 counting from one and substring(10, 24) takes 11
    // to 24, the same spans declared on codigo and cpfCnpj. A null row, or one shorter than 24
    // characters such as a 20-character row, makes substring throw, and the catch returns the raw
    // row instead.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Credor/Devedor " + " " + row.substring(2, 10) + ", CPF/CNPJ " + row.substring(10, 24);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // Replaces each non-null association with a new instance holding only id, numero and
    // descricao, so the entity no longer refers to the loaded Empresa and TipoCredor objects; null
    // associations are left as they are.
    public void inicializaTransientes() {
        if (empresa != null) {
            Empresa empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }

        if (tipo != null) {
            TipoCredor tipoTempo = new TipoCredor();
            tipoTempo.setId(tipo.getId());
            tipoTempo.setNumero(tipo.getNumero());
            tipoTempo.setDescricao(tipo.getDescricao());
            tipo = tipoTempo;
        }
    }

}
