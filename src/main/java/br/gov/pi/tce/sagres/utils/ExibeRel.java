package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Frame;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Compila, preenche e exibe os relatórios JasperReports do Sagres. Os modelos
 * (.jrxml) são lidos do classpath pelo nome sem extensão, ex.:
 * "reports/relPlanoContas".
 */
public class ExibeRel {

    static JasperReport compilar(String relatorio) throws JRException {
        InputStream modelo = ExibeRel.class.getResourceAsStream("/" + relatorio + ".jrxml");
        if (modelo == null) {
            throw new JRException("Modelo de relatório não encontrado: " + relatorio);
        }
        return JasperCompileManager.compileReport(modelo);
    }

    /**
     * Os parâmetros do relatório, com os números e as datas no formato
     * brasileiro.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parametros(Map parametros) {
        Map<String, Object> todos = parametros == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parametros);
        todos.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
        return todos;
    }

    public static void exibeRelatorioSemConexao(ColecaoDataSource dados, String relatorio, Map parametros, boolean modal) throws JRException {
        exibir(JasperFillManager.fillReport(compilar(relatorio), parametros(parametros), dados), relatorio, modal);
    }

    /**
     * Exibe o relatório numa janela própria; fechá-la não encerra o sistema.
     */
    static void exibir(JasperPrint relatorio, String titulo, boolean modal) {
        JDialog janela = new JDialog((Frame) null, titulo, modal);
        janela.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        janela.setContentPane(new JRViewer(relatorio));
        janela.setSize(900, 700);
        janela.setLocationRelativeTo(null);
        janela.setVisible(true);
    }
}
