/*
 * Maps a creditor type in TCE.TIPOCREDOR with an identity id, a number unique in the table and a
 * description of at most 40 characters; orderByNumero lists all types by that number.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import br.gov.pe.tce.sagres.importacao.AtributoSimples;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "TIPOCREDOR", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"NU_TIPOCREDOR"})})

@NamedQuery(name = "TipoCredor.orderByNumero", query = "select e from TipoCredor e order by numero ")

public class TipoCredor extends EntityTCE {

    @Id
    @Column(name = "ID_TIPOCREDOR", nullable=false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    // Read from the single position 104, so its span yields one character; the column also has a
    // unique constraint.
    @Column(name = "NU_TIPOCREDOR", nullable=false)
    @NotNull(message = "O número do tipo credor é obrigatório.")
    @AtributoSimples(inicio = 104, fim = 104, nomeCampo = "Número do credor. ")
    private Integer numero;

    // No span, only @NotNull and a 40-character @Length.
    @Column(name = "DE_DESCRICAOTIPOCREDOR", nullable=false)
    @NotNull(message = "A descrição do tipo credor é obrigatório.")
    @Length(max = 40, message = "O tamanho máximo da descrição do tipo credor é: 40 caracteres.")
    private String descricao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNumero() {
        return numero;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

}
