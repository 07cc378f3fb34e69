/*
 * Maps one chart-of-accounts row of TCE.PLANOCONTAS to a JPA entity whose validated fields mostly
 * carry fixed character spans of a text line. getNamedQuery binds the company numero, exercicio
 * and codigoReduzido into the naoDeveExistir count query. montaIdentificadorRegistro labels a raw
 * line from the codigoReduzido and codigoContaContabil spans. inicializaTransientes replaces the
 * lazily loaded company with a plain copy of three of its values.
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

/**
 * The database takes each NU_CODIGOREDUZIDOCONTA value once across the whole table, whatever the
 * company or exercicio.
 */
@Entity
@Table(name = "PLANOCONTAS", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"NU_CODIGOREDUZIDOCONTA"})})

@NamedQueries({
    // naoDeveExistir counts rows that share company numero, exercicio and codigoReduzido;
    // orderById lists all rows by id.
    @NamedQuery(name = "PlanoContas.orderById", query = "select e from PlanoContas e order by id "),
    @NamedQuery(name = "PlanoContas.naoDeveExistir", query = "select count(*) from PlanoContas obj where obj.empresa.numero = :numeroEmpresa and obj.exercicio = :exercicio and obj.codigoReduzido = :codigoReduzido")
})

public class PlanoContas extends EntityTCE implements MyQuery{

    // Identity-generated, so it stays null until the row is inserted.
    @Id
    @Column(name = "ID_PLANOCONTAS",
    nullable = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Its @MapeamentoDireto names span 1 to 2, type Integer and Empresa's numero, the value
    // naoDeveExistir filters on.
    @ManyToOne(targetEntity = Empresa.class,
    fetch = FetchType.LAZY)
    @NotNull(message = "A empresa é obrigatório.")
    @ForeignKey(name = "FK_PLANOCONTAS_EMPRESA")
    @JoinColumn(name = "ID_CODIGOEMPRESA",
    referencedColumnName = "ID_CODIGOEMPRESA",
    nullable = false)
    @MapeamentoDireto(inicio = 1, fim = 2, mapeamento = "numero", typeParametroMapeamento = Integer.class, classeAlvo = Empresa.class, nomeCampo = "Código da empresa")
    private Empresa empresa;  
    
    // Neither anoReferencia nor mesReferencia has a span or a @Range here; only @NotNull applies.
    @Column(name = "DT_ANOREFENCIA",
    nullable = false)    
    @NotNull(message = "O ano de referência do plano de conta é obrigatório.")
    private Short anoReferencia;

    @Column(name = "DT_MESREFERENCIA",
    nullable = false)    
    @NotNull(message = "O mês de referência do plano de conta é obrigatório.")
    private Short mesReferencia;

    // Four characters, span 3 to 6 (6 - 3 + 1), held as a Short.
    @Column(name = "DT_EXERCICIO",
    nullable = false)
    @NotNull(message = "O exercício do plano de conta é obrigatório.")
    @AtributoSimples(inicio = 3, fim = 6, nomeCampo = "Exercício")
    private Short exercicio;

    // Eight characters, span 7 to 14, held as an Integer; montaIdentificadorRegistro reads the
    // same span with substring(6, 14).
    @Column(name = "NU_CODIGOREDUZIDOCONTA",
    nullable = false)
    @NotNull(message = "O código reduzido do plano de conta é obrigatório.")
    @AtributoSimples(inicio = 7, fim = 14, nomeCampo = "Código Reduzido")
    private Integer codigoReduzido;

    // The span 15 to 39 is 25 characters (39 - 15 + 1), the same as @Length max 25.
    @Column(name = "NU_CODIGOCONTACONTABIL",
    nullable = false)
    @NotNull(message = "O código da conta contábil é obrigatório.")
    @Length(max = 25, message = "O tamanho máximo do código reduzido é: vinte e cinco caracteres.")
    @AtributoSimples(inicio = 15, fim = 39, nomeCampo = "Codigo Contábil")
    private String codigoContaContabil;

    // The span 40 to 119 is 80 characters, the same as @Length max 80.
    @Column(name = "DE_DESCRICAOCONTA",
    nullable = false)
    @NotNull(message = "A descrição do plano de conta é obrigatório.")
    @Length(max = 80, message = "O tamanho máximo da descrição é: oitenta caracteres.")
    @AtributoSimples(inicio = 40, fim = 119, nomeCampo = "Descrição Conta")
    private String descricao;

    // tipo and natureza each take one position, 120 and 121, the last of the spans.
    @Column(name = "TP_TIPOCONTA",
    nullable = false)
    @NotNull(message = "O tipo de conta do plano é obrigatório.")
    @Length(
            max = 1, message = "O tamanho máximo do tipo de conta é: um caracter.")
    @AtributoSimples(inicio = 120, fim = 120, nomeCampo = "Tipo Conta")
    private String tipo;

    @Column(name = "TP_NATUREZA",
    nullable = false)
    @NotNull(message = "A natureza do plano de conta é obrigatório.")
    @Length(max = 1, message = "O tamanho máximo do tipo de conta é: um caracter.")
    @AtributoSimples(inicio = 121, fim = 121, nomeCampo = "Natureza")
    private String natureza;

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public String getCodigoContaContabil() {
        return codigoContaContabil;
    }

    public void setCodigoContaContabil(String codigoContaContabil) {
        this.codigoContaContabil = codigoContaContabil;
    }

    public Integer getCodigoReduzido() {
        return codigoReduzido;
    }

    public void setCodigoReduzido(Integer codigoReduzido) {
        this.codigoReduzido = codigoReduzido;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public Short getExercicio() {
        return exercicio;
    }

    public void setExercicio(Short exercicio) {
        this.exercicio = exercicio;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNatureza() {
        return natureza;
    }

    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }

    // obj must be a PlanoContas with a non-null empresa, or the cast or getNumero() throws. A null
    // exercicio or codigoReduzido is bound as null, and an SQL equality with null is never true,
    // so the count is then zero.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        PlanoContas entity = (PlanoContas) obj;
        Query q = em.createNamedQuery("PlanoContas.naoDeveExistir");
        q.setParameter("numeroEmpresa", entity.getEmpresa().getNumero());
        q.setParameter("exercicio", entity.getExercicio());
        q.setParameter("codigoReduzido", entity.getCodigoReduzido());
        return q;
    }

    @Override
    public String toString() {
        // For code 1234 and account "1.1.1" this gives "Código Reduzido: 1234; Conta Contábil:
        // 1.1.1", and unset values print as null.
        return "Código Reduzido: " + this.getCodigoReduzido() + "; Conta Contábil: " + this.getCodigoContaContabil();
    }

    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(6, 14) and substring(14, 39) take characters 7 to 14 and 15 to 39, counted
            // from one. A row shorter than 39 characters throws at the second call even if the
            // first worked, so the catch shows the whole row instead.
            return " Código Reduzido " + row.substring(6, 14) + ", Conta Contábil: " + row.substring(14, 39);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // The company, which may be a LAZY proxy, is replaced by a new Empresa with only id, numero
    // and descricao copied; a null empresa is left as is.
    public void inicializaTransientes() {
        if (empresa != null) {
            Empresa empresaTemp = new Empresa();
            empresaTemp.setId(empresa.getId());
            empresaTemp.setNumero(empresa.getNumero());
            empresaTemp.setDescricao(empresa.getDescricao());
            empresa = empresaTemp;
        }
    }
}
