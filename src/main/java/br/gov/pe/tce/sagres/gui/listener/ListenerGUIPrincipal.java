package br.gov.pe.tce.sagres.gui.listener;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Fechar a janela principal pergunta, como "Sair do Sistema", antes de sair.
 */
public class ListenerGUIPrincipal extends WindowAdapter {

    private Principal principal;

    public ListenerGUIPrincipal(Principal principal) {
        this.principal = principal;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        principal.sair();
    }
}
