/*
 * Wraps one text file so it can be read line by line with a running line count, or written with a
 * single string. Reading needs abrir before nextLine and fechar afterwards. abrir resets the count
 * to zero, and nextLine raises it once for each line it returns. gravar does not depend on the
 * reading state, because it opens and closes its own writer.
 */
package br.gov.pe.tce.sagres.importacao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ArquivoTexto {

	private File arquivo;
	private boolean arquivoAberto = false;
	private BufferedReader bufferReader;
	private BufferedWriter bufferWriter;
        /*Armazena o número da linha atual.*/
	private int numLinha;

	public ArquivoTexto(File f){
		this.arquivo = f;
	}
        
	public void gravar(String linha) throws IOException {    
            if(this.arquivo == null) 
                throw new IllegalStateException("O atributo de classe 'arquivo' não pode estar nulo.");                        
            // The FileWriter is not in append mode, so each call replaces the whole file with this
            // one string, and no line break is added.
            this.bufferWriter = new BufferedWriter(new FileWriter(this.arquivo));
            this.bufferWriter.write(linha, 0, linha.length());
            this.bufferWriter.flush();
            this.bufferWriter.close();        
	}
	
	public void abrir() throws FileNotFoundException{
            if(this.arquivo == null) throw new IllegalStateException("O arquivo é nulo.");
            this.bufferReader = new BufferedReader(new FileReader(this.arquivo));
            this.arquivoAberto = true;
            this.numLinha = 0;
	}
	
	public void fechar() throws IOException{
            this.bufferReader.close();
            this.arquivoAberto = false;
	}
	
	public String nextLine() throws IOException{
            if(!this.arquivoAberto || this.bufferReader == null)
                throw new IllegalStateException("O arquivo deve ser aberto, e só depois lido.");
            String saida = this.bufferReader.readLine();
            // At end of file readLine returns null, which is not counted: after three lines and
            // then the end, getNumLinha stays 3.
            if(saida != null) 
                this.numLinha++;
            return saida;
	}

	public int getNumLinha() {
		return numLinha;
	}

	public void setNumLinha(int numLinha) {
		this.numLinha = numLinha;
	}
}
