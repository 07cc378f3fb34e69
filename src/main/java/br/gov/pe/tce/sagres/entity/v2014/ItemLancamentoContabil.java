/*
 * Maps ITEMLANCAMENTOCONTABIL rows, each item tying one Empresa, one LancamentoContabil and one
 * PlanoContas to a nature flag, a reference month and year, a history text and an amount.
 * Annotations from the importacao package give each field a position range in an import line:
 * company code 1 to 2, entry number 3 to 10, reduced account code 11 to 18, nature 19, history 20
 * to 169 and amount 170 to 185. The two transient key fields are not stored. inicializaTransientes
 * fills them from the loaded associations so that toString can show them.
 * montaIdentificadorRegistro labels a raw line by the same entry and account spans.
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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * Item de Lançamento Contábil
 */
@Entity
@Table(name="ITEMLANCAMENTOCONTABIL", schema="TCE") 
@NamedQueries({     
	// The only query this class declares lists every item by key.
	@NamedQuery(name = "ItemLancamentoContabil.orderById", query = "select e from ItemLancamentoContabil e order by id ")
	})
public class ItemLancamentoContabil extends EntityTCE implements MyQuery {
    
    // The identity column generates this key on insert, so it is null before persist.
    @Id
    @Column(name = "ID_ITEMLANCAMENTOCONTABIL", nullable=false)  
    @GeneratedValue(strategy = GenerationType.IDENTITY)  
    private Long id;
    
    // Lazily loaded. The direct mapping names Empresa.numero as an Integer read from positions 1
    // to 2, so a line starting "07" targets the company whose code is 7.
    @ManyToOne(targetEntity=Empresa.class,fetch=FetchType.LAZY)    
    @NotNull(message="A empresa é obrigatória.")
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_EMPRESA")
    @JoinColumn(name="ID_CODIGOEMPRESA",referencedColumnName="ID_CODIGOEMPRESA",nullable=false)
    @MapeamentoDireto(inicio=1, fim=2, mapeamento="numero", typeParametroMapeamento=Integer.class, classeAlvo=Empresa.class, nomeCampo="Código da empresa")
	private Empresa empresa;
	
    // Carries no position range of its own; the only range that names LancamentoContabil is on
    // numeroLancamento.
    @ManyToOne(targetEntity=LancamentoContabil.class,fetch=FetchType.LAZY)      
    @NotNull(message="O lançamento contábil é obrigatório.")
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_LANCAMENTOCONTABIL")
    @JoinColumn(name="ID_LANCAMENTOCONTABIL",referencedColumnName="ID_LANCAMENTOCONTABIL",nullable=false)
    @MapeamentoIndireto 
    private LancamentoContabil lancamentoContabil;
    
    @ManyToOne(targetEntity=PlanoContas.class,fetch=FetchType.LAZY)      
    @NotNull(message="O plano de conta é obrigatório.")
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_PLANOCONTAS")
    @JoinColumn(name="ID_PLANOCONTAS",referencedColumnName="ID_PLANOCONTAS",nullable=false)
    @MapeamentoIndireto 
    private PlanoContas planoContas;
        
    // Not stored. It holds the 8 characters at positions 3 to 10 and names
    // LancamentoContabil.numeroLancamento as its target field.
    @Transient
    @AtributoChave(inicio=3, fim=10, classeAlvo=LancamentoContabil.class, mapeamento="numeroLancamento", nomeCampo="Número do Lançamento ou Movimento")
    private String numeroLancamento;

    // Not stored. It is an Integer read from the 8 characters at positions 11 to 18 and names
    // PlanoContas.codigoReduzido as its target.
    @Transient
    @AtributoChave(inicio=11, fim=18, classeAlvo=PlanoContas.class, mapeamento="codigoReduzido", nomeCampo="Código Reduzido da Conta")
    private Integer codigoReduzidoConta; 

    // The single position 19 matches the length limit of one character.
    @Column(name="TP_NATUREZA")
    @NotNull(message="A natureza do item é obrigatório.")
    @Length(max=1, message="O tamanho máximo da natureza é: um caracter")
    @AtributoSimples(inicio=19, fim=19, nomeCampo="Natureza dos Itens")
    private String natureza;     
    
    // It has no position range, unlike the imported fields. Validation accepts 2000 through 2020
    // inclusive, so 2021 fails.
    @Column(name="DT_ANOREFERENCIA")    
    @NotNull(message="O ano de referência é obrigatório.")
    @Range(min=2000, max=2020, message="Ano de referência inválido.")
    private Short anoReferencia;
    
    // Validation accepts 1 through 12, so 0 or 13 is rejected before any write.
    @Column(name="DT_MESREFERENCIA")    
    @NotNull(message="O mês de referência é obrigatório.")
    @Range(min=1, max=12, message="Mês de referência inválido.")
    private Short mesReferencia;
        
    // Positions 20 to 169 span 169 − 20 + 1 = 150 characters, the same as the length limit.
    @Column(name="TP_HISTORICO")
    @NotNull(message="O histórico é obrigatório.")
    @Length(max=150, message="O tamanho máximo do histórico é: 150 caracteres")
    @AtributoSimples(inicio=20, fim=169, nomeCampo="Histórico dos Itens")
    private String historico;    
          
    // Positions 170 to 185 give a 16-character text for the amount, which is also marked @Somar.
    @Column(name="VL_VALORLANCADO")
    @NotNull(message="O valor lançado é obrigatório.")
    @AtributoSimples(inicio=170, fim=185, nomeCampo="Valor lançado")  
    @Somar
    private BigDecimal valorLancado;     
  
	@Override
    public Query getNamedQuery(Object obj, EntityManager em) {
		// The cast requires an ItemLancamentoContabil. Each of the three associations must be set,
		// or the getId calls below throw NullPointerException.
		ItemLancamentoContabil itemLancamentoContabil = (ItemLancamentoContabil) obj;
        Query query = em.createNamedQuery("ItemLancamentoContabil.naoDeveExistir");
        query.setParameter("codigoEmpresa", itemLancamentoContabil.getEmpresa().getId());
        query.setParameter("codigoLancamentoContabil", itemLancamentoContabil.getLancamentoContabil().getId());
        query.setParameter("codigoPlanoContas", itemLancamentoContabil.getPlanoContas().getId());
        return query;
    }     
    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @param anoReferencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    /**
     * @return the historico
     */
    public String getHistorico() {
        return historico;
    }

    /**
     * @param historico the historico to set
     */
    public void setHistorico(String historico) {
        this.historico = historico;
    }

	public LancamentoContabil getLancamentoContabil() {
		return lancamentoContabil;
	}

	public void setLancamentoContabil(LancamentoContabil lancamentoContabil) {
		this.lancamentoContabil = lancamentoContabil;
	}

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

	public PlanoContas getPlanoContas() {
		return planoContas;
	}

	public void setPlanoContas(PlanoContas planoContas) {
		this.planoContas = planoContas;
	}  
	
    /**
     * @return the valorLancado
     */
    public BigDecimal getValorLancado() {
        return valorLancado;
    }

    /**
     * @param valorLancado the valorLancado to set
     */
    public void setValorLancado(BigDecimal valorLancado) {
        this.valorLancado = valorLancado;
    }

	public Integer getCodigoReduzidoConta() {
		return codigoReduzidoConta;
	}

	public void setCodigoReduzidoConta(Integer codigoReduzidoConta) {
		this.codigoReduzidoConta = codigoReduzidoConta;
	}

    public String getNatureza() {
        return natureza;
    }

    public void setNatureza(String natureza) {
        this.natureza = natureza;
    }

	public String getNumeroLancamento() {
		return numeroLancamento;
	}

	public void setNumeroLancamento(String numeroLancamento) {
		this.numeroLancamento = numeroLancamento;
	}

	// Each transient field is copied only when its association is present; a null association
	// leaves the current value alone. Both reads go through lazily fetched associations, so they
	// must run while those can still be loaded.
	public void inicializaTransientes() {
		if (planoContas != null)
			this.setCodigoReduzidoConta(planoContas.getCodigoReduzido());
		if (lancamentoContabil != null)
			this.setNumeroLancamento(lancamentoContabil.getNumeroLancamento());
	}
	
    // Slices characters 3 to 10 and 11 to 18, counted from one, which are the spans on the two key
    // fields. For the row "01" + "12345678" + "00004567" + "D" it yields " Lançamento contábil
    // 12345678, Código reduzido 00004567". A row shorter than 18 characters, or null, throws
    // inside the try, and the whole row is returned in brackets instead.
    public String montaIdentificadorRegistro(String row) {
    	try {   	
    		// retorna as substrings
    		return " " + "Lançamento contábil" + " " + row.substring(2, 10) + ", " + "Código reduzido" + " " + row.substring(10, 18);
    	} catch(Exception ex) {
    		// em caso de erro, retorna a própria linha do arquivo.
    		return "Linha do Arquivo [" + row + "]";
    	}
    }	
    
    // Shows the two transient fields, which print as "null" unless they were set or
    // inicializaTransientes ran first.
    @Override
    public String toString() {
    	return "Lançamento Contábil: " + this.getNumeroLancamento() + "," + "Código reduzido: " + this.getCodigoReduzidoConta();
    }		  
}
