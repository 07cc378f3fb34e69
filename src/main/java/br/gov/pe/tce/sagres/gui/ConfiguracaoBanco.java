/*
 * Loads sagres.properties from the classpath root once, in the constructor, and answers
 * configuration queries from the loaded values. It builds Hibernate connection-property maps for
 * the main database and for the database of one unit. Both maps share the driver, user and
 * password. getParametrosBancoUG needs setCodigoUG to have been called first.
 */
package br.gov.pe.tce.sagres.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuração dos bancos de dados, lida do arquivo sagres.properties: o banco
 * principal (usuários e unidades gestoras) e um banco por unidade gestora.
 */
public class ConfiguracaoBanco {

    private Properties propriedades = new Properties();
    /**
     * Unit code inserted into the per-unit URL template; it stays null until setCodigoUG is
     * called.
     */
    private String codigoUG;

    /**
     * Any IOException while loading is rethrown as IllegalStateException, so a ConfiguracaoBanco
     * instance either has its properties loaded or is never constructed.
     */
    public ConfiguracaoBanco() {
        try {
            InputStream arquivo = ConfiguracaoBanco.class.getResourceAsStream("/sagres.properties");
            propriedades.load(arquivo);
            arquivo.close();
        } catch (IOException e) {
            throw new IllegalStateException("Não foi possível ler o arquivo de configuração sagres.properties.", e);
        }
    }

    public boolean isBancoEmbutido() {
        // Boolean.parseBoolean is true only for "true" in any letter case; a missing key or any
        // other text gives false.
        return Boolean.parseBoolean(propriedades.getProperty("banco.embutido"));
    }

    public String getUsuario() {
        return propriedades.getProperty("banco.usuario");
    }

    public String getSenha() {
        return propriedades.getProperty("banco.senha");
    }

    /**
     * Must be called before getParametrosBancoUG, because String.replace throws
     * NullPointerException for a null replacement.
     */
    public void setCodigoUG(String codigoUG) {
        this.codigoUG = codigoUG;
    }

    public Map getParametrosBancoPrincipal() {
        return parametros(propriedades.getProperty("banco.url.principal"));
    }

    /**
     * Parâmetros do banco da unidade gestora informada em setCodigoUG.
     */
    public Map getParametrosBancoUG() {
        // Every "{UG}" in banco.url.ug is replaced by the unit code; for code "201001" the
        // placeholder becomes "201001".
        return parametros(propriedades.getProperty("banco.url.ug").replace("{UG}", codigoUG));
    }

    /**
     * Keys are the standard hibernate.connection.* property names. A property missing from the
     * file becomes a null value in the map.
     */
    private Map parametros(String url) {
        Map<String, String> parametros = new HashMap<String, String>();
        parametros.put("hibernate.connection.url", url);
        parametros.put("hibernate.connection.driver_class", propriedades.getProperty("banco.driver"));
        parametros.put("hibernate.connection.username", getUsuario());
        parametros.put("hibernate.connection.password", getSenha());
        return parametros;
    }
}
