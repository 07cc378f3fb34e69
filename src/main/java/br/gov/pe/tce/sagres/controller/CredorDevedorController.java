/*
 * Validates the tax identifier of a creditor or debtor and returns critique messages. The list is
 * empty when the identifier passes or when the type number is neither 1 nor 2.
 */
package br.gov.pe.tce.sagres.controller;

import br.gov.pe.tce.sagres.entity.v2014.CredorDevedor;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ControllerTCE;
import br.gov.pi.tce.sagres.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

public class CredorDevedorController extends ControllerTCE<CredorDevedor> {

    public CredorDevedorController() {
        super(Principal.entityManagerFactory.createEntityManager());
    }

    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    public List<String> validacaoCredorDevedor(CredorDevedor credorDevedor) {
        List<String> listaCriticas = new ArrayList<String>();
        // Type 1 is checked as a CPF using characters 3 through 13 of cpfCnpj, so the value must
        // be at least 14 characters long. Type 2 checks the whole value as a CNPJ.
        if (credorDevedor.getTipo().getNumero().intValue() == 1) {
            if (!Utils.isCPFValido(credorDevedor.getCpfCnpj().substring(3, 14))) {
                listaCriticas.add(new StringBuffer("CPF do Credor/Devedor (").append(credorDevedor.toString()).append(") é inválido.").toString());
            }
        } else if (credorDevedor.getTipo().getNumero().intValue() == 2) {
            if (!Utils.isCNPJValido(credorDevedor.getCpfCnpj())) {
                listaCriticas.add(new StringBuffer("CNPJ do Credor/Devedor (").append(credorDevedor.toString()).append(") é inválido.").toString());
            }
        }

        return listaCriticas;
    }

}
