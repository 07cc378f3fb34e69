package br.gov.pe.tce.sagres.utilssagres;

import br.gov.pi.tce.sagres.utils.Utils;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Funções de apoio do Sagres.
 */
public class UtilsSagres {

    /**
     * Prefixo dos nomes dos arquivos intermediários da unidade gestora:
     * &lt;codigoUG&gt;&lt;MM&gt;&lt;AAAA&gt;&lt;nomeArquivo&gt;.
     */
    public static String getEmpresa(String codigoUG) {
        return codigoUG.trim();
    }

    /**
     * @return o mês da data, de 0 (janeiro) a 11 (dezembro)
     */
    public static int retornaMes(Date data) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        return calendario.get(Calendar.MONTH);
    }

    public static int retornaAno(Date data) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        return calendario.get(Calendar.YEAR);
    }

    /**
     * @return 0 se o usuário respondeu "Sim"
     */
    public static int perguntar(Component pai, String mensagem, String titulo) {
        String[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(pai, mensagem, titulo, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[1]);
    }

    public static boolean isCNPJValido(String cnpj) {
        return Utils.isCNPJValido(cnpj);
    }
}
