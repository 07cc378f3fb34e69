/*
 * STAND-IN (stubs/): the court (TCE) issues and decrypts the key files that
 * authorise "Retornar a Competência Anterior"; their format is not part of
 * this program. This stand-in reads nothing and always refuses the key.
 */
package br.gov.pi.tce.sagres.chave;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ChaveManager {

    public IChave decArquivo(String nomeArquivo) throws FileNotFoundException, IOException, Exception {
        throw new Exception("Chave não reconhecida: as chaves são emitidas e validadas pelo TCE.");
    }
}
