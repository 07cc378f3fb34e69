/*
 * Wraps a Scanner over a file and counts the lines read through nextLine, so callers can report
 * which line they are on. The one-argument constructor reads characters through a FileReader with
 * the platform default charset, while the two-argument one decodes the raw byte stream with the
 * named charset. Both start the counter at zero, and hasNext and close pass straight through to
 * the scanner.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Scanner;

public class FileScanner {

    public Scanner scanner;
    public int linhaAtual;

    public FileScanner(File arquivo) throws FileNotFoundException {
        System.out.println("construtor novo");
        this.scanner = new Scanner(new BufferedReader(new FileReader(arquivo)));
        this.linhaAtual = 0;
    }

    public FileScanner(File arquivo, String charset) throws FileNotFoundException {
        System.out.println("construtor antigo");
        this.scanner = new Scanner(new BufferedInputStream(new FileInputStream(arquivo)), charset);
        this.linhaAtual = 0;
    }

    public String nextLine() {
        // The count goes up before the read, so getLinhaAtual returns 1 after the first line; a
        // read that throws because no line remains has still advanced it.
        this.linhaAtual++;
        return this.scanner.nextLine();
    }

    public boolean hasNext() {
        // Asks for another token, not another line, so a trailing line holding only whitespace
        // makes this false even though nextLine could still read it.
        return this.scanner.hasNext();
    }

    public void close() {
        this.scanner.close();
    }

    /**
     * @return the linhaAtual
     */
    public int getLinhaAtual() {
        return linhaAtual;
    }

    /**
     * @param linhaAtual the linhaAtual to set
     */
    public void setLinhaAtual(int linhaAtual) {
        // Only the counter changes; the next nextLine reports this value plus one.
        this.linhaAtual = linhaAtual;
    }

    /**
     * @return the scanner
     */
    public Scanner getScanner() {
        return scanner;
    }

    /**
     * @param scanner the scanner to set
     */
    public void setScanner(Scanner scanner) {
        // The counter is kept as is and the previous scanner is not closed here.
        this.scanner = scanner;
    }
}
