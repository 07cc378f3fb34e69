/*
 * Maps the same ITEMLANCAMENTOCONTABIL table as ItemLancamentoContabil, but marks the key, every
 * data column and two of the three join columns insertable=false and updatable=false, so
 * persisting or merging through this class leaves them unwritten. The company join is not marked
 * this way, and it points to EmpresaView, loaded eagerly, so each item arrives with its company's
 * code and description but not the management unit. The position annotations, transient key
 * fields, inicializaTransientes, montaIdentificadorRegistro and toString work the same way as in
 * ItemLancamentoContabil.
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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * Item de Lançamento Contábil (colunas somente leitura)
 */
@Entity
@Table(name="ITEMLANCAMENTOCONTABIL", schema="TCE") 
public class ItemLancamentoContabilView extends EntityTCE implements MyQuery {
    
    /**
     * Marked not insertable and not updatable, so inserts through this class do not write the key
     * column.
     */
    @Id
    @Column(name = "ID_ITEMLANCAMENTOCONTABIL", nullable=false,insertable=false,updatable=false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)  
    private Long id;

    /**
     * Not stored. The position range 3 to 10 and the target LancamentoContabil.numeroLancamento
     * are the same as in ItemLancamentoContabil.
     */
    @Transient
    @AtributoChave(inicio=3, fim=10,classeAlvo=LancamentoContabil.class, mapeamento="numeroLancamento", nomeCampo="N\u00c3\u00bamero do Lan\u00c3\u00a7amento ou Movimento")
    private String numeroLancamento;

    /**
     * Not stored. It is an Integer from positions 11 to 18 naming PlanoContas.codigoReduzido, the
     * same as in ItemLancamentoContabil.
     */
    @Transient
    @AtributoChave(inicio=11, fim=18,classeAlvo=PlanoContas.class, mapeamento="codigoReduzido", nomeCampo="C\u00c3\u00b3digo Reduzido da Conta")
    private Integer codigoReduzidoConta; 

    /**
     * Loaded lazily, and its join column is not insertable or updatable, so changing this
     * reference does not change the stored entry id.
     */
    @ManyToOne(targetEntity=LancamentoContabil.class,fetch=FetchType.LAZY)      
    @NotNull(message="O lançamento contábil é obrigatório.")
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_LANCAMENTOCONTABIL")
    @JoinColumn(name="ID_LANCAMENTOCONTABIL",referencedColumnName="ID_LANCAMENTOCONTABIL",nullable=false,insertable=false,updatable=false)
    @MapeamentoIndireto 
    private LancamentoContabil lancamentoContabil;
    
    /**
     * Read-only join like the one above, so a new PlanoContas set here is not written back.
     */
    @ManyToOne(targetEntity=PlanoContas.class,fetch=FetchType.LAZY)      
    @NotNull(message="O plano de conta é obrigatório.")
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_PLANOCONTAS")
    @JoinColumn(name="ID_PLANOCONTAS",referencedColumnName="ID_PLANOCONTAS",nullable=false,insertable=false,updatable=false)
    @MapeamentoIndireto 
    private PlanoContas planoContas;
        
    /**
     * One character at position 19, which the length limit enforces at validation even though the
     * column is never written from here.
     */
    @Column(name="TP_NATUREZA",insertable=false,updatable=false)
    @NotNull(message="A natureza do item \u00c3\u00a9 obrigat\u00c3\u00b3rio.")
    @Length(max=1, message="O tamanho m\u00c3\u00a1ximo da natureza \u00c3\u00a9: um caracter")
    @AtributoSimples(inicio=19, fim=19, nomeCampo="Natureza dos Itens")
    private String natureza;     
    
    /**
     * Validation still accepts only 2000 through 2020, even though this class never writes the
     * column.
     */
    @Column(name="DT_ANOREFERENCIA",insertable=false,updatable=false)    
    @NotNull(message="O ano de refer\u00c3\u00aancia \u00c3\u00a9 obrigat\u00c3\u00b3rio.")
    @Range(min=2000, max=2020, message="Ano de refer\u00c3\u00aancia inv\u00c3\u00a1lido.")
    private Short anoReferencia;
    
    /**
     * Validation accepts months 1 through 12. The column is read-only through this class.
     */
    @Column(name="DT_MESREFERENCIA",insertable=false,updatable=false)    
    @NotNull(message="O m\u00c3\u00aas de refer\u00c3\u00aancia \u00c3\u00a9 obrigat\u00c3\u00b3rio.")
    @Range(min=1, max=12, message="M\u00c3\u00aas de refer\u00c3\u00aancia inv\u00c3\u00a1lido.")
    private Short mesReferencia;
        
    /**
     * Positions 20 to 169 give 150 characters, matching the length limit.
     */
    @Column(name="TP_HISTORICO",insertable=false,updatable=false)
    @NotNull(message="O hist\u00c3\u00b3rico \u00c3\u00a9 obrigat\u00c3\u00b3rio.")
    @Length(max=150, message="O tamanho m\u00c3\u00a1ximo do hist\u00c3\u00b3rico \u00c3\u00a9: 150 caracteres")
    @AtributoSimples(inicio=20, fim=169, nomeCampo="Hist\u00c3\u00b3rico dos Itens")
    private String historico;    
          
    @Column(name="VL_VALORLANCADO",insertable=false,updatable=false)
    @NotNull(message="O valor lan\u00c3\u00a7ado \u00c3\u00a9 obrigat\u00c3\u00b3rio.")
    @AtributoSimples(inicio=170, fim=185, nomeCampo="Valor lan\u00c3\u00a7ado")  
    @Somar
    private BigDecimal valorLancado; 
    
    /**
     * The one join column here without insertable=false or updatable=false, so it is the foreign
     * key this class can write. Loading is eager, so the EmpresaView comes with each item.
     */
    @ManyToOne(targetEntity=EmpresaView.class,fetch=FetchType.EAGER)    
    @ForeignKey(name="FK_ITEMLANCAMENTOCONTABIL_EMPRESA")
    @JoinColumn(name="ID_CODIGOEMPRESA",referencedColumnName="ID_CODIGOEMPRESA",nullable=false)
    @MapeamentoDireto(inicio=1, fim=2, mapeamento="numero", typeParametroMapeamento=Integer.class, classeAlvo=Empresa.class, nomeCampo="C\u00c3\u00b3digo da empresa")
    private EmpresaView empresa;
    
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        ItemLancamentoContabilView itemLancamentoContabil = (ItemLancamentoContabilView) obj;
        Query query = em.createNamedQuery("ItemLancamentoContabil.naoDeveExistir");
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

    /**
     * Uses the same slices as in ItemLancamentoContabil, characters 3 to 10 and 11 to 18 counted
     * from one. A row shorter than 18 characters, or null, throws, and the whole row is returned
     * in brackets instead.
     */
    public String montaIdentificadorRegistro(String row) {
    	try {   	
    		// retorna as substrings
    		return " " + "Lan\u00c3\u00a7amento cont\u00c3\u00a1bil" + " " + row.substring(2, 10) + ", " + "C\u00c3\u00b3digo reduzido" + " " + row.substring(10, 18);
    	} catch(Exception ex) {
    		// em caso de erro, retorna a própria linha do arquivo.
    		return "Linha do Arquivo [" + row + "]";
    	}
    }	

	public EmpresaView getEmpresa() {
		return empresa;
	}

	public void setEmpresa(EmpresaView empresa) {
		this.empresa = empresa;
	}

	public LancamentoContabil getLancamentoContabil() {
		return lancamentoContabil;
	}

	public void setLancamentoContabil(LancamentoContabil lancamentoContabil) {
		this.lancamentoContabil = lancamentoContabil;
	}

	public PlanoContas getPlanoContas() {
		return planoContas;
	}

	public void setPlanoContas(PlanoContas planoContas) {
		this.planoContas = planoContas;
	}

	/**
	 * Null associations leave the transient fields unchanged. Both reads follow lazy associations,
	 * so they must run while those can still be loaded.
	 */
	public void inicializaTransientes() {
		if (planoContas != null)
			this.setCodigoReduzidoConta(planoContas.getCodigoReduzido());
		if (lancamentoContabil != null)
			this.setNumeroLancamento(lancamentoContabil.getNumeroLancamento());
	}

    /**
     * Prints "null" for either transient field that has not been set or filled by
     * inicializaTransientes.
     */
    @Override
    public String toString() {
    	return "Lan\u00c3\u00a7amento Cont\u00c3\u00a1bil: " + this.getNumeroLancamento() + "," + "C\u00c3\u00b3digo reduzido: " + this.getCodigoReduzidoConta();
    }		  
}
