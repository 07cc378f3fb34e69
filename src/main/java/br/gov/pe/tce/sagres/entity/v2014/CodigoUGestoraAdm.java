/*
 * JPA entity for TCE.CodUGestoraAdm that links an administrative unit number to one CodigoUGestora
 * row. Only the number is exposed through a getter.
 */
package br.gov.pe.tce.sagres.entity.v2014;

import java.io.Serializable;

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

import org.hibernate.annotations.ForeignKey;

/**
 * Unidades gestoras administrativas vinculadas a um código de UG do banco
 * principal.
 */
@Entity
@Table(name = "CodUGestoraAdm", schema = "TCE")
public class CodigoUGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestoraAdm", nullable = false)
    private Integer idCodUGestoraAdm;
    /**
     * Six characters, matching the width of CodigoUGestora.codigoUG.
     */
    @Column(name = "nu_CodUGestoraAdm", length = 6, nullable = false)
    private String numeroUGAdm;
    /**
     * optional=false together with a non-null join column means every row must reference a unit.
     * Eager fetch loads that CodigoUGestora together with this row.
     */
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_CODUGADM_COD_UN_GESTORA")
    private CodigoUGestora codigoUnidadeGestora;

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

}
