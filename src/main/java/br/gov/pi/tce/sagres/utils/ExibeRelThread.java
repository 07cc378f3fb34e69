/*
 * Generates a JasperReports report on a background thread and shows it in ExibeRel's viewer
 * window. A caller first picks the data source with one of the exibeRelatorio methods, then calls
 * start, optionally passing a progress bar. run compiles the template and fills it from the object
 * collection when one is set. Otherwise it fills from a JDBC connection, using the template's own
 * query or the given SQL. Failures are logged and shown in an error dialog. The configuration
 * fields are shared between the setup calls and run, so they must be set before start.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.log4j.Logger;

/**
 * Gera e exibe um relatório numa thread separada da interface. O relatório é
 * preenchido pela consulta do próprio modelo (conexão com o banco), por uma
 * consulta SQL informada, ou por uma coleção de objetos (sem conexão).
 */
public class ExibeRelThread extends Thread {

    private Logger log = Logger.getLogger(ExibeRelThread.class);
    private String relatorio;
    private Map parametros;
    /**
     * Null means the template's own query runs on the connection.
     */
    private String consulta;
    /**
     * When non-null this selects the connectionless fill, and the JDBC fields are then ignored.
     */
    private ColecaoDataSource dados;
    private String url;
    private String driver;
    private String usuario;
    private String senha;
    private boolean modal;
    private JProgressBar barraProgresso;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    public void exibeRelatorioTabelas(String relatorio, Map parametros, String url, String driver, String usuario, String senha) {
        // Passing null as the query makes preencher use the template's own query, always
        // non-modal.
        exibeRelatorioSimples(null, relatorio, parametros, url, driver, usuario, senha, false);
    }

    public void exibeRelatorioSimples(String consulta, String relatorio, Map parametros, String url, String driver, String usuario, String senha, boolean modal) {
        this.consulta = consulta;
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
        this.modal = modal;
        // Clearing dados makes the connection path apply even if this object was earlier set up
        // with a collection.
        this.dados = null;
    }

    public void exibeRelatorioSemConexao(ColecaoDataSource dados, String relatorio, Map parametros, boolean modal) {
        this.dados = dados;
        this.relatorio = relatorio;
        this.parametros = parametros;
        // The JDBC fields are left as they were, which is harmless because preencher checks dados
        // first.
        this.modal = modal;
    }

    public void start(JProgressBar barraProgresso) {
        this.barraProgresso = barraProgresso;
        // The bar is stored before Thread.start so run sees it. A thread starts only once, so a
        // second call throws IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        if (barraProgresso != null) {
            barraProgresso.setStringPainted(true);
            barraProgresso.setString("Aguarde! Gerando relatório...");
            barraProgresso.setIndeterminate(true);
        }
        try {
            // The viewer's title is the thread name given to the constructor, not the template
            // path.
            ExibeRel.exibir(preencher(), getName(), modal);
        } catch (Exception e) {
            log.error("Erro ao gerar o relatório " + relatorio, e);
            JOptionPane.showMessageDialog(null, "Não foi possível gerar o relatório.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            // With modal true, setVisible in exibir blocks this thread until the viewer closes, so
            // the bar is reset only then.
            if (barraProgresso != null) {
                barraProgresso.setIndeterminate(false);
                barraProgresso.setString("");
            }
        }
    }

    /**
     * Preenche o relatório configurado.
     */
    public JasperPrint preencher() throws Exception {
        JasperReport modelo = ExibeRel.compilar(relatorio);
        if (dados != null) {
            return JasperFillManager.fillReport(modelo, ExibeRel.parametros(parametros), dados);
        }
        // Loads the driver class by name before DriverManager connects. A missing driver throws
        // ClassNotFoundException, which run catches.
        Class.forName(driver);
        Connection conexao = DriverManager.getConnection(url, usuario, senha);
        try {
            if (consulta == null) {
                return JasperFillManager.fillReport(modelo, ExibeRel.parametros(parametros), conexao);
            }
            // Wrapping the ResultSet lets the given SQL take the place of the template's query.
            // The fill reads all rows before the connection is closed in finally.
            return JasperFillManager.fillReport(modelo, ExibeRel.parametros(parametros),
                    new JRResultSetDataSource(conexao.createStatement().executeQuery(consulta)));
        } finally {
            conexao.close();
        }
    }
}
