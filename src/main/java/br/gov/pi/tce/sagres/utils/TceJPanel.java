package br.gov.pi.tce.sagres.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base das telas do Sagres: cada tela é exibida dentro de um JFrame ou de um
 * JDialog (o "pai") e pode ter um controlador cuja transação é desfeita ao
 * cancelar a operação.
 */
public abstract class TceJPanel extends JPanel {

    private JFrame jFramePai;
    private JDialog jDialogPai;
    private ControllerTCE controller;
    private boolean alteracaoPendente;

    /**
     * @param mesReferencia mês da competência em que a tela foi aberta
     * @param anoReferencia ano da competência em que a tela foi aberta
     */
    public TceJPanel(short mesReferencia, short anoReferencia) {
    }

    public abstract void controlaSelecaoMasterTable();

    public abstract JFrame getJFrame();

    public void setJFramePai(JFrame jFramePai) {
        this.jFramePai = jFramePai;
    }

    public void setJFramePai(JFrame jFramePai, ControllerTCE controller) {
        this.jFramePai = jFramePai;
        this.controller = controller;
    }

    public void setjDialogPai(JDialog jDialogPai) {
        this.jDialogPai = jDialogPai;
    }

    public void setjDialogPai(JDialog jDialogPai, ControllerTCE controller) {
        this.jDialogPai = jDialogPai;
        this.controller = controller;
    }

    public JFrame getJFramePai() {
        return jFramePai;
    }

    public JDialog getjDialogPai() {
        return jDialogPai;
    }

    public void setAlteracaoPendente(boolean alteracaoPendente) {
        this.alteracaoPendente = alteracaoPendente;
    }

    /**
     * Pergunta se as alterações pendentes devem ser descartadas e desfaz a
     * transação do controlador.
     *
     * @return true se a tela pode ser fechada
     */
    public boolean cancelarOperacao() {
        if (alteracaoPendente && JOptionPane.showConfirmDialog(this,
                "Existem dados que não foram incorporados. Deseja descartá-los?",
                "Confirme a mensagem.", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return false;
        }
        if (controller != null && controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().rollback();
        }
        alteracaoPendente = false;
        return true;
    }

    public void dispose() {
        Window pai = jFramePai != null ? jFramePai : jDialogPai;
        if (pai != null) {
            pai.dispose();
        }
    }

    public void addListenerWindowClosing() {
        Window pai = jFramePai != null ? jFramePai : jDialogPai;
        pai.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                cancelarOperacao();
            }
        });
    }
}
