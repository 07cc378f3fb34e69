/*
 * Opens one JDBC connection in the constructor, loading the driver class by name first, and keeps
 * it for getConnection and executeUpdate until desconecta closes it.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Acesso JDBC direto ao banco de dados.
 */
public class ManipulaBD {

    private Connection connection;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        connection = DriverManager.getConnection(url, usuario, senha);
    }

    public Connection getConnection() {
        return connection;
    }

    public int executeUpdate(String sql) throws SQLException {
        // Try-with-resources closes the statement whether the update succeeds or throws; the
        // result is the affected row count.
        try (Statement comando = connection.createStatement()) {
            return comando.executeUpdate(sql);
        }
    }

    public void desconecta() throws SQLException {
        // Closes only an open connection, so calling this twice is harmless.
        if (!connection.isClosed()) {
            connection.close();
        }
    }
}
