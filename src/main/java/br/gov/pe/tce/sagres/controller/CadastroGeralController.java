/*
 * Holds one general-registration entity for editing, validates it and saves it through its own
 * EntityManager. Callers set the entity and call initialize to stamp it with the current
 * management unit and its reference month and year. They then call validateEntity and salvar,
 * which persists new records and commits. A BindingGroup is also created here and exposed to
 * callers.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CadastroGeral;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ControllerTCE;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class CadastroGeralController extends ControllerTCE<CadastroGeral> {

    private CadastroGeral cadastroGeral;

    private BindingGroup bindingGroup = new BindingGroup();

    public CadastroGeralController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public BindingGroup getBindingGroup() {
        return bindingGroup;
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public Collection atualizarLista(Query query) {
        return super.atualizarLista(query);
    }

    public CadastroGeral atualizarObjeto(Query query) {
        return (CadastroGeral) super.atualizarObjeto(query);
    }

    public String validateEntity() {
        // With no entity set there is nothing to check, so null stands both for no errors and for
        // no entity.
        if (cadastroGeral == null) {
            return null;
        }

        String output = "", hValidator;

        // An empty or missing CNPJ is accepted; only a filled-in one must pass
        // UtilsSagres.isCNPJValido.
        if (cadastroGeral.getCnpj() != null && !cadastroGeral.getCnpj().equals("") && !UtilsSagres.isCNPJValido(cadastroGeral.getCnpj())) {
            output += "O CNPJ informado é inválido.\n";
        }

        hValidator = super.validateEntity(cadastroGeral);

        // Null means valid. When both checks fail, the CNPJ message comes first, followed directly
        // by the inherited validator's text.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        else if (!output.equals("") && hValidator == null) {
            return output;
        }
        else if (output.equals("") && hValidator != null) {
            return hValidator;
        }

        return output + hValidator;
    }

    public void salvar() throws RollbackException, HibernateException, Exception {
        // Only an entity without an id is persisted. A new transaction is begun right after the
        // commit, so one stays open for the next edit.
        if (cadastroGeral != null && cadastroGeral.getIdCadastroGeral() == null) {
            getEntityManager().persist(cadastroGeral);
        }

        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CadastroGeral getCadastroGeral() {
        return cadastroGeral;
    }

    public void setCadastroGeral(CadastroGeral ap) {
        cadastroGeral = ap;
    }

    public void initialize() {
        // Requires setCadastroGeral first; with a null entity this line throws
        // NullPointerException.
        cadastroGeral.setUnidadeGestora(Principal.unidadeGestora);
        cadastroGeral.setAnoReferencia(Principal.unidadeGestora.getAnoReferencia());
        cadastroGeral.setMesReferencia(Principal.unidadeGestora.getMesReferencia());
    }
}
