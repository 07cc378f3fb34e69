package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Apoio dos testes: a unidade gestora é aberta pelo código de início do
 * próprio sistema (Login), na pasta de trabalho dos testes (target/test-work).
 */
public abstract class ApoioTestes {

    protected static Principal principal;
    /**
     * The random start falls between 100000 and 899999, so codes have six digits and rarely clash
     * with folders left by earlier runs.
     */
    private static int ultimaUG = 100000 + new java.util.Random().nextInt(800000);

    /** Código de UG ainda não usado nesta execução. */
    protected static String novaUG() {
        // Pre-increment, so the starting value itself is never handed out.
        return String.valueOf(++ultimaUG);
    }

    /** Abre uma UG nova como o Login faz após a senha ser aceita. */
    protected static void abreUnidadeGestora() throws Exception {
        String codigoUG = novaUG();
        // Any folder left under this code is deleted before the database is opened, so the unit
        // starts empty.
        apaga(new File(codigoUG));
        EntityManagerFactory emf = Login.abreBancoUG(codigoUG);
        principal = new Principal(emf, Login.carregaUnidadeGestora(emf, codigoUG), "teste");
    }

    protected static void apaga(File arquivo) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children are deleted first because a directory must be empty before delete succeeds.
        File[] filhos = arquivo.listFiles();
        if (filhos != null) {
            for (File filho : filhos) {
                apaga(filho);
            }
        }
        // The boolean result is ignored: a path that does not exist is just left alone.
        arquivo.delete();
    }

    protected static String valor(String valor) {
        // Left-pads to 16 characters and turns the spaces into zeros, e.g. "1500,00" becomes
        // "0000000001500,00".
        return String.format("%16s", valor).replace(' ', '0');
    }

    private static String texto(String texto, int tamanho) {
        // Right-pads with spaces to a fixed width, e.g. texto("CAIXA", 80) yields CAIXA followed
        // by 75 spaces.
        return String.format("%-" + tamanho + "s", texto);
    }

    /** Arquivos intermediários coerentes de 01/2014, por sufixo do nome. */
    protected static Map<String, List<String>> arquivosConsistentes() {
        // LinkedHashMap keeps the insertion order, which is the order gravaArquivos writes the
        // files in.
        Map<String, List<String>> arquivos = new LinkedHashMap<String, List<String>>();
        // A PlanoContas line has 14 + 25 + 80 + 2 = 121 characters.
        arquivos.put("PlanoContas.txt", linhas("01201400000001" + texto("1111", 25) + texto("CAIXA", 80) + "AD",
                "01201400000002" + texto("2111", 25) + texto("FORNECEDORES", 80) + "AC"));
        arquivos.put("CredorDevedor.txt", linhas("010000000100011144477735" + texto("JOSE DA SILVA", 80) + "1",
                "010000000211222333000181" + texto("FORNECEDORA LTDA", 80) + "2"));
        arquivos.put("LancamentoContabil.txt", linhas("01" + "00000001" + "15012014" + "20012014" + "N", "01" + "00000002" + "16012014" + "20012014" + "N"));
        arquivos.put("ItemLancamentoContabil.txt", linhas(
                "010000000100000001D" + texto("COMPRA A PRAZO", 150) + valor("1500,00"),
                "010000000100000002C" + texto("COMPRA A PRAZO", 150) + valor("1500,00")));
        // Account 1: 1000 previous + 1500 debit - 0 credit = 2500 final; account 2: 1500 credit,
        // split in the detail lines below into 1000 + 500.
        arquivos.put("Balancete.txt", linhas(
                "0101201400000001" + valor("1000,00") + valor("1500,00") + valor("0,00") + valor("2500,00"),
                "0101201400000002" + valor("0,00") + valor("0,00") + valor("1500,00") + valor("1500,00")));
        arquivos.put("DetalheBalancete.txt", linhas(
                "010120140000000200000001" + valor("0,00") + valor("0,00") + valor("1000,00") + valor("1000,00"),
                "010120140000000200000002" + valor("0,00") + valor("0,00") + valor("500,00") + valor("500,00")));
        return arquivos;
    }

    private static List<String> linhas(String... linhas) {
        // A mutable list, so tests can replace single lines with set before importing.
        List<String> lista = new ArrayList<String>();
        for (String linha : linhas) {
            lista.add(linha);
        }
        return lista;
    }

    /** Grava os arquivos em &lt;UG&gt;/Importar com os nomes que a importação procura. */
    protected static void gravaArquivos(Map<String, List<String>> arquivos) throws IOException {
        String ug = Principal.unidadeGestora.getCodigoUG();
        // The file name is unit code + two-digit month + the fixed year 2014 + the map key, e.g.
        // "123456012014PlanoContas.txt" for month 1.
        String prefixo = ug + (Principal.unidadeGestora.getMesReferencia() < 10 ? "0" : "") + Principal.unidadeGestora.getMesReferencia() + "2014";
        for (Map.Entry<String, List<String>> arquivo : arquivos.entrySet()) {
            FileWriter saida = new FileWriter(ug + "/Importar/" + prefixo + arquivo.getKey());
            for (String linha : arquivo.getValue()) {
                // Each line ends with CR LF.
                saida.write(linha + "\r\n");
            }
            saida.close();
        }
    }

    /** Importa e incorpora os arquivos pela tela de importação. */
    protected static List<ClasseImportacao> importa(Map<String, List<String>> arquivos, List<String> inconsistencias) throws Exception {
        gravaArquivos(arquivos);
        // The screen is built on the event thread; its components are then read from the test
        // thread.
        final OpeImportacao tela = noEdt(new Callable<OpeImportacao>() {
            public OpeImportacao call() {
                return new OpeImportacao(new JDialog());
            }
        });
        List<ClasseImportacao> tabelas = new ArrayList<ClasseImportacao>();
        List<JCheckBox> opcoes = todos(tela, JCheckBox.class);
        List<JList> listas = todos(tela, JList.class);
        new Tarefa(Logger.getLogger(ApoioTestes.class), tela.controller, tela, tela.new InicializaMapeamentoDireto(), opcoes.get(1), opcoes.get(0),
                (JButton) procura(tela, JButton.class, "Incorporar"), listas.get(0), listas.get(1), inconsistencias, new ArrayList<String>(),
                tabelas, new JProgressBar()).doInBackground();
        // Incorporation only runs when no inconsistency was found; otherwise nothing is stored,
        // which the import tests rely on.
        if (inconsistencias.isEmpty()) {
            clica(tela, "Incorporar", null);
        }
        // Cleared so the next importa builds its own screen.
        OpeImportacao.opeImportacao = null;
        return tabelas;
    }

    protected static <T> T noEdt(Callable<T> acao) throws Exception {
        // One-element arrays let the Runnable hand its result and its exception back to the
        // calling thread.
        final Object[] resultado = new Object[1];
        final Exception[] erro = new Exception[1];
        // invokeAndWait blocks until the action has run, and a modal dialog opened by it blocks
        // too, until it is closed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    resultado[0] = acao.call();
                } catch (Exception e) {
                    erro[0] = e;
                }
            }
        });
        if (erro[0] != null) {
            // An exception from the action is rethrown unchanged on the caller's thread instead of
            // arriving wrapped by invokeAndWait.
            throw erro[0];
        }
        return (T) resultado[0];
    }

    /**
     * Clica o botão pelo texto e responde os diálogos que se abrem, na ordem
     * das respostas (depois "OK"), até o clique terminar e "fim" ser verdade.
     *
     * @return as mensagens dos diálogos
     */
    protected static List<String> clica(final Container tela, final String botao, Callable<Boolean> fim, final String... respostas) throws Exception {
        final List<String> mensagens = new ArrayList<String>();
        // Every 100 ms the helper thread looks at every showing window for an option pane.
        Thread respondedor = new Thread() {
            public void run() {
                int i = 0;
                // The identity set makes sure each pane is recorded and answered only once, even
                // if it stays visible across several polls.
                Set<Object> respondidas = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                while (!isInterrupted()) {
                    for (Window janela : Window.getWindows()) {
                        JOptionPane pergunta = janela.isShowing() ? (JOptionPane) procura(janela, JOptionPane.class, null) : null;
                        if (pergunta != null && respondidas.add(pergunta)) {
                            mensagens.add(String.valueOf(pergunta.getMessage()));
                            // Answers are used in the order the dialogs appear; after the list
                            // runs out, "OK" is pressed.
                            final AbstractButton opcao = (AbstractButton) procura(janela, AbstractButton.class, i < respostas.length ? respostas[i++] : "OK");
                            // The click is handed to the event thread, which may be busy inside
                            // the modal dialog's loop.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    opcao.doClick();
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        respondedor.start();
        // The click itself runs on the event thread and only returns when its handler does, after
        // any modal dialogs have been answered.
        noEdt(new Callable<Object>() {
            public Object call() {
                ((AbstractButton) procura(tela, AbstractButton.class, botao)).doClick();
                return null;
            }
        });
        // Without a fim condition the wait ends at once; with one it polls every 100 ms and gives
        // up after about 60 s, reporting the messages collected so far.
        for (int espera = 0; fim != null && !fim.call(); espera++) {
            if (espera > 600) {
                throw new AssertionError("tempo esgotado após clicar " + botao + ": " + mensagens);
            }
            Thread.sleep(100);
        }
        // join makes sure the helper has stopped and that all messages it added are visible here
        // before the list is returned.
        respondedor.interrupt();
        respondedor.join();
        return mensagens;
    }

    protected static <T> List<T> todos(Container raiz, Class<T> tipo) {
        List<T> lista = new ArrayList<T>();
        // Depth-first in tree order, so list indexes follow the layout; nested matches are added
        // after their parent.
        for (Component filho : raiz.getComponents()) {
            if (tipo.isInstance(filho)) {
                lista.add((T) filho);
            }
            if (filho instanceof Container) {
                lista.addAll(todos((Container) filho, tipo));
            }
        }
        return lista;
    }

    protected static Component procura(Container raiz, Class tipo, String texto) {
        for (Component filho : raiz.getComponents()) {
            // A null text accepts any instance; otherwise the component is cast to AbstractButton,
            // and "contains" matches any button whose text includes the given text.
            if (tipo.isInstance(filho) && (texto == null || String.valueOf(((AbstractButton) filho).getText()).contains(texto))) {
                return filho;
            }
            if (filho instanceof Container) {
                Component achado = procura((Container) filho, tipo, texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        // Null when nothing in the subtree matches.
        return null;
    }
}
