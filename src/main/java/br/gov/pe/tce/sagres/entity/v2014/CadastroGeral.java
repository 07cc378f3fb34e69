/*
 * JPA entity for a registration record stored in TCE.CadastroGeral: name, address, tax number,
 * phone, founding law data and a reference month and year, linked to a state code and a managing
 * unit. Bean Validation annotations bound lengths, formats and ranges, and the required links must
 * be present. Most setters also notify listeners through the changeSupport object of the
 * superclass, passing the property name with the old and new values. Identity for equals and
 * hashCode rests only on the generated id, and toString shows the denomination.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "CadastroGeral", schema = "TCE")
public class CadastroGeral extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert, so it is null on new instances; equals and hashCode
     * depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroGeral", nullable = false)
    private Integer idCadastroGeral;

    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "de_Compl", length = 50)
    private String complemento;

    @Length(max = 60, message = "O endereço deve ter no máximo 60 caracteres.")
    @Column(name = "de_Endereco", length = 60)
    private String endereco;

    /**
     * Required, and validation accepts years 2000 through 2020 only.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;

    @Column(name = "dt_LeiCriacao")
    @Temporal(TemporalType.DATE)
    private Date dataLeiCriacao;

    /**
     * Required, and validation accepts months 1 through 12 only.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;

    @Length(max = 30, message = "O bairro deve ter no máximo 30 caracteres.")
    @Column(name = "nm_Bairro", length = 30)
    private String bairro;

    @Length(max = 80, message = "A denominação deve ter no máximo 80 caracteres.")
    @Column(name = "no_Denominacao", length = 80)
    private String denominacao;

    /**
     * The pattern allows only exactly eight digits with no separators, so "12345678" passes while
     * a hyphenated form fails; a null value passes, since the field is optional.
     */
    @Length(max = 8, message = "O cep deve ter exatamente 8 dígitos.")
    @Pattern(regexp = "[0-9]{8}", message = "O cep deve conter 8 dígitos de 0 a 9 e não é permitido o uso de sinais.")
    @Column(name = "nu_CEP", length = 8)
    private String cep;

    @Length(max = 60, message = "O município deve ter no máximo 60 caracteres.")
    @Column(name = "no_Municipio", length = 60)
    private String municipio;

    /**
     * Required both by validation and by the mapping (optional = false); it is loaded lazily when
     * first read.
     */
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_CODIGO_UF")
    private CodigoUF codigoUF;

    /**
     * The pattern demands exactly fourteen digits with no punctuation, which is stricter than the
     * length bound alone.
     */
    @Length(max = 14, message = "O CNPJ deve ter exatamente 14 dígitos.")
    @Pattern(regexp = "[0-9]{14}", message = "O CNPJ deve conter 14 dígitos de 0 a 9 e não é permitido o uso de sinais.")
    @Column(name = "nu_CNPJ", length = 14)
    private String cnpj;

    /**
     * Only the length upper bound is checked, so a one-digit value also passes.
     */
    @Length(max = 2, message = "O DDD deve ter exatamente 2 dígitos.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;

    /**
     * Only the maximum of eight characters is checked; shorter values and non-digits pass
     * validation.
     */
    @Length(max = 8, message = "O telefone deve ter exatamente 8 dígitos.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;

    @Length(max = 8, message = "O número da lei deve ter no máximo 8 dígitos.")
    @Column(name = "nu_LeiCriacao", length = 8)
    private String numeroLeiCriacao;

    /**
     * Has no validation constraint and may be null.
     */
    @Column(name = "tp_SituacaoEntidade")
    private Short tipoSituacaoEntidade;

    /**
     * Required by validation and by the mapping, and loaded lazily like codigoUF.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CG_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public CadastroGeral() {
    }

    /**
     * Sets only the id, with no change notification, which is enough for equals and hashCode.
     */
    public CadastroGeral(Integer idCadastroGeral) {
        this.idCadastroGeral = idCadastroGeral;
    }

    /**
     * Assigns the fields directly, so no change listeners are notified for these initial values.
     */
    public CadastroGeral(Integer idCadastroGeral, Short dtAnoReferencia, Short dtMesReferencia) {
        this.idCadastroGeral = idCadastroGeral;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
    }

    public Integer getIdCadastroGeral() {
        return idCadastroGeral;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getEndereco() {
        return endereco;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataLeiCriacao() {
        return dataLeiCriacao;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getBairro() {
        return bairro;
    }

    public String getDenominacao() {
        return denominacao;
    }

    public String getCep() {
        return cep;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getDdd() {
        return ddd;
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    /**
     * Saves the old value before assigning so that listeners receive both the previous and the new
     * municipality.
     */
    public void setMunicipio(String municipio) {
        String oldMunicipio = this.municipio;
        this.municipio = municipio;
        changeSupport.firePropertyChange("municipio", oldMunicipio, municipio);
    }

    public String getTelefone() {
        return telefone;
    }

    public String getNumeroLeiCriacao() {
        return numeroLeiCriacao;
    }

    public Short getTipoSituacaoEntidade() {
        return tipoSituacaoEntidade;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    /**
     * Unlike the other setters, this one notifies no listeners when the id changes.
     */
    public void setIdCadastroGeral(Integer idCadastroGeral) {
        this.idCadastroGeral = idCadastroGeral;
    }

    /**
     * Same order in every notifying setter: keep the old value, assign the new one, then fire the
     * change under the property's name.
     */
    public void setComplemento(String newValue) {
        String oldValue = this.complemento;
        this.complemento = newValue;
        changeSupport.firePropertyChange("complemento", oldValue, newValue);
    }

    public void setEndereco(String newValue) {
        String oldValue = this.endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataLeiCriacao(Date newValue) {
        Date oldValue = this.dataLeiCriacao;
        this.dataLeiCriacao = newValue;
        changeSupport.firePropertyChange("dataLeiCriacao", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setBairro(String newValue) {
        String oldValue = this.bairro;
        this.bairro = newValue;
        changeSupport.firePropertyChange("bairro", oldValue, newValue);
    }

    public void setDenominacao(String newValue) {
        String oldValue = this.denominacao;
        this.denominacao = newValue;
        changeSupport.firePropertyChange("denominacao", oldValue, newValue);
    }

    public void setCep(String newValue) {
        String oldValue = this.cep;
        this.cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public void setCodigoUF(CodigoUF codigoUF) {
        CodigoUF oldCodigoUF = this.codigoUF;
        this.codigoUF = codigoUF;
        changeSupport.firePropertyChange("codigoUF", oldCodigoUF, codigoUF);
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setCnpj(String newValue) {
        String oldValue = this.cnpj;
        this.cnpj = newValue;
        changeSupport.firePropertyChange("cnpj", oldValue, newValue);
    }

    public void setDdd(String newValue) {
        String oldValue = this.ddd;
        this.ddd = newValue;
        changeSupport.firePropertyChange("ddd", oldValue, newValue);
    }

    public void setTelefone(String newValue) {
        String oldValue = this.telefone;
        this.telefone = newValue;
        changeSupport.firePropertyChange("telefone", oldValue, newValue);
    }

    public void setNumeroLeiCriacao(String newValue) {
        String oldValue = this.numeroLeiCriacao;
        this.numeroLeiCriacao = newValue;
        changeSupport.firePropertyChange("numeroLeiCriacao", oldValue, newValue);
    }

    public void setTipoSituacaoEntidade(Short newValue) {
        Short oldValue = this.tipoSituacaoEntidade;
        this.tipoSituacaoEntidade = newValue;
        changeSupport.firePropertyChange("tipoSituacaoEntidade", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (getIdCadastroGeral() != null ? getIdCadastroGeral().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof CadastroGeral)) {
            return false;
        }
        CadastroGeral other = (CadastroGeral) object;
        if ((this.getIdCadastroGeral() == null && other.getIdCadastroGeral() != null) || (this.getIdCadastroGeral() != null && !this.idCadastroGeral.equals(other.idCadastroGeral))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getDenominacao();
    }
}
