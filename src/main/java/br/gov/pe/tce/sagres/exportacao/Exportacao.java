/*
 * Exports the accounting data of one UnidadeGestora as XML and packs it into a password-protected
 * archive. The constructor loads every ClasseExportacao flagged for export and opens a
 * transaction. processar then runs exportarView for each table, and exportarView pages rows
 * through listaObjetos, fills transient fields by reflection, serializes each page with XStream
 * and writes numbered .xml files. After that, recuperarArquivos, compactar and geraHash produce
 * arquivos.zip and hash.txt, and Zipper wraps both into the final archive. One XStream instance
 * keeps aliases and omitted fields across tables, each ClasseExportacao records its status and
 * totals, and user-facing messages build up in listaLog.
 */
package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;
import br.gov.pe.tce.sagres.entity.v2014.Empresa;
import br.gov.pe.tce.sagres.entity.v2014.EmpresaView;
import br.gov.pe.tce.sagres.entity.v2014.EntityTCE;
import br.gov.pe.tce.sagres.entity.v2014.ItemLancamentoContabil;
import br.gov.pe.tce.sagres.entity.v2014.ItemLancamentoContabilView;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.importacao.ArquivoTexto;
import br.gov.pe.tce.sagres.importacao.AtributoChave;
import br.gov.pe.tce.sagres.importacao.MapeamentoIndireto;
import br.gov.pe.tce.sagres.importacao.Somar;
import br.gov.pi.tce.sagres.utils.OperadorRC4;
import br.gov.pi.tce.sagres.utils.Zipper;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NoResultException;
import javax.persistence.Transient;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Holds one EntityManager whose transaction stays open from construction through the whole export;
 * nothing shown here commits it.
 */
public class Exportacao {

    /**
     * Page size for each query and for each XML file: 8000 rows become files 1, 2 and 3 holding
     * 3500, 3500 and 1000 rows.
     */
    public static final int TAMANHO_BLOCO_PROCESSAMENTO = 3500;
    private EntityManager entityManager;
    private File diretorioExportacao;
    private List<String> listaLog;
    private List<ClasseExportacao> listaTabelas;
    private XStream xStream;
    private UnidadeGestora unidadeGestora;
    private final String SEPARADOR_DIRETORIO = System.getProperty("file.separator");
    /**
     * Password applied to the final archive by Zipper.addPasswordAndClose in both processar
     * variants.
     */
    public static final String SENHA_ZIP_EXPORTACAO = "{tce2014Ind!@#$}";

    private Logger log = Logger.getLogger(Exportacao.class);

    /**
     * The table list is read before the unit is stored, and that query uses no unit data. An
     * active transaction is rolled back first because JPA's begin fails while one is already
     * active.
     */
    public Exportacao(EntityManager em, File diretorioExportacao, UnidadeGestora unidadeGestora) {
        xStream = new XStream();
        this.entityManager = em;
        this.diretorioExportacao = diretorioExportacao;
        this.listaLog = new ArrayList<>();
        this.listaTabelas = getClassesExportacao();
        this.unidadeGestora = unidadeGestora;
        if (this.entityManager.getTransaction().isActive()) {
            this.entityManager.getTransaction().rollback();
        }
        this.entityManager.getTransaction().begin();
    }

    /**
     * Same pipeline as the progress-bar variant, except it does not alias EmpresaView to the
     * element name Empresa.
     */
    public void processar() throws Exception {
        for (ClasseExportacao c : getListaTabelas()) {
            System.out.print(c.getNomeClasse());
            log("   ");
            log("Gerando arquivo " + c.getNomeClasse() + ".xml");
            exportarView(c);
        }
        // Picks up every file ending in .xml in the export directory, not only those written in
        // this run.
        List<File> arquivos = Arrays.asList(recuperarArquivos());
        // On success compactar has already deleted the individual XML files it zipped.
        File arquivoCompactado = compactar(arquivos);
        File arquivoHash = geraHash(arquivoCompactado);
        Zipper zip = new Zipper();
        // Intermediate archive holding arquivos.zip and hash.txt, which is then password-protected
        // into the final file.
        File dados = new File(diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");
        File[] files = new File[]{
            arquivoCompactado,
            arquivoHash,};
        try {
            zip.criarZip(dados, files);
            zip.fecharZip();
            // The final name is unit code + two-digit month + year + "RC.zip". For unit 123, month
            // 3 and year 2014 this gives "123032014RC.zip"; month 11 is used as is.
            zip.addPasswordAndClose(diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + unidadeGestora.getCodigoUG() + (unidadeGestora.getMesReferencia().shortValue() > 9 ? unidadeGestora.getMesReferencia() : "0" + unidadeGestora.getMesReferencia()) + unidadeGestora.getAnoReferencia() + "RC.zip", dados.getAbsolutePath(), SENHA_ZIP_EXPORTACAO);
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            // The thrown exception has an empty message, so the explanation reaches the user only
            // through listaLog.
            throw new Exception("");
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            throw new Exception("");
        }
        // Temporaries are removed only after the final archive was built, because both catch
        // blocks rethrow before this point.
        arquivoHash.delete();
        arquivoCompactado.delete();
    }

    /**
     * Variant for the Swing screen: it shows the current table name on the progress bar before
     * each export.
     */
    public void processar(JProgressBar jPBWait) throws Exception {
        // Makes EmpresaView objects serialize under the element name "Empresa", so the file
        // matches the Empresa table.
        xStream.alias(Empresa.class.getSimpleName(), EmpresaView.class);
        for (ClasseExportacao c : getListaTabelas()) {
            System.out.print("Exportando dados <<" + c.getNomeClasse());
            jPBWait.setString("Exportando dados <<" + c.getNomeClasse() + ">>");
            jPBWait.repaint();
            log("   ");
            log("Gerando arquivo " + c.getNomeClasse() + ".xml");
            exportarView(c);
        }

        List<File> arquivos = Arrays.asList(recuperarArquivos());

        File arquivoCompactado = compactar(arquivos);
        File arquivoHash = geraHash(arquivoCompactado);
        Zipper zip = new Zipper();
        File dados = new File(diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "dados.zip");
        File[] files = new File[]{
            arquivoCompactado,
            arquivoHash,};
        try {
            zip.criarZip(dados, files);
            zip.fecharZip();
            zip.addPasswordAndClose(diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + unidadeGestora.getCodigoUG() + (unidadeGestora.getMesReferencia().shortValue() > 9 ? unidadeGestora.getMesReferencia() : "0" + unidadeGestora.getMesReferencia()) + unidadeGestora.getAnoReferencia() + "RC.zip", dados.getAbsolutePath(), SENHA_ZIP_EXPORTACAO);
        } catch (ZipException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            throw new Exception("");
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            throw new Exception("");
        }
        arquivoHash.delete();
        arquivoCompactado.delete();

    }

    /**
     * Writes the XML text to <nomeClasse><sequencial>.xml in the export directory. New files are
     * encoded as ISO-8859-1, and the append branch uses FileWriter's default charset. The
     * IOException is logged and rethrown, so a page write failure aborts that table.
     */
    private File criptografarArquivos(ClasseExportacao classeExportacao, String xml, int sequencial) throws IOException {
        try {
            // The first page of a table clears that table's numbered files from earlier runs, so a
            // shorter export leaves no stale higher-numbered chunk behind.
            if (sequencial == 1) {
                removeArquivos(classeExportacao.getNomeClasse());
            }

            File file = new File(diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO + classeExportacao.getNomeClasse() + (sequencial) + ".xml");
            if (!file.exists()) {
                try (FileOutputStream fs = new FileOutputStream(file)) {
                    byte[] arquivo = xml.getBytes("ISO-8859-1");
                    fs.write(arquivo);
                    fs.flush();
                }
            } else {
                try (BufferedWriter out = new BufferedWriter(new FileWriter(file, true))) {
                    out.write(xml);
                }
            }
            return file;

        } catch (IOException ex) {

            log.error("Erro ao abrir arquivo " + classeExportacao.getNomeClasse() + ".xml", ex);
            throw ex;
        }

    }

    /**
     * Zips the given files into arquivos.zip. On failure it logs for the user, deletes the input
     * files and returns null instead of throwing.
     */
    private File compactar(List<File> arquivos) {
        try {
            return compacta(arquivos, diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator"));
        } catch (ZipException ex) {

            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            apagarArquivos(arquivos);
            return null;
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo com os dados da exportação.");
            log("  ");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");

            apagarArquivos(arquivos);
            return null;
        }
    }

    /**
     * Reads the whole zip into memory, takes its MD5 digest and writes it as lowercase hex to
     * hash.txt. It returns null when MD5 is unavailable, silently, or when reading or writing
     * fails.
     */
    private File geraHash(File arquivoZip) {
        try {
            File saida = new File(diretorioExportacao.getAbsolutePath() + System.getProperty("file.separator") + "hash.txt");
            byte[] arq = OperadorRC4.getBytesFromFile(arquivoZip);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] resultado = md5.digest(arq);
            String hash = converteMd5(resultado);
            ArquivoTexto arqTexto = new ArquivoTexto(saida);
            arqTexto.gravar(hash);
            return saida;
        } catch (NoSuchAlgorithmException ex) {
            return null;
        } catch (IOException ex) {
            log("  ");
            log("Não foi possível gerar o arquivo Hash com os dados da exportação.");
            log("Verifique se o sistema possui permissão de escrita na pasta de Exportação.");
            return null;
        }
    }

    /**
     * Turns the first 16 digest bytes into 32 hex characters, high nibble first. Masking with 0xFF
     * maps a negative byte into 0..255: byte -1 becomes 255, giving "ff", and byte 10 gives "0a".
     * The input must hold at least 16 bytes.
     */
    private String converteMd5(byte[] codigo) {
        String hexDigits = "0123456789abcdef";

        StringBuffer sbuffer = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            int j = codigo[i] & 0xFF;
            sbuffer.append(hexDigits.charAt(j / 16));
            sbuffer.append(hexDigits.charAt(j % 16));
        }
        return String.valueOf(sbuffer);
    }

    /**
     * The inputs are deleted only after criarZip returns; if it throws, compactar's catch blocks
     * delete them instead.
     */
    private File compacta(List<File> arquivos, String path) throws ZipException, IOException {

        Zipper zip = new Zipper();
        File arquivoCompactado = new File(path + "arquivos.zip");
        zip.criarZip(arquivoCompactado, arquivos);
        apagarArquivos(arquivos);
        return arquivoCompactado;
    }

    private void apagarArquivos(List<File> arquivos) {
        for (File f : arquivos) {
            f.delete();
        }
    }

    /**
     * Resolves the entity class by name in the v2014 package, sets up XStream for it and exports
     * it page by page. A failure marks the table "Erro" and lets processar continue with the next
     * table.
     */
    private void exportarView(ClasseExportacao classeExportacao) {
        try {
            Class classe = null;
            if (classeExportacao.getNomeClasse().equals(ItemLancamentoContabil.class.getSimpleName())) {
                //ItemLancamentoContabil e exportado a partir da classe ItemLancamentoContabilView.
                classe = ItemLancamentoContabilView.class;
            } else {
                classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + classeExportacao.getNomeClasse());

            }
            System.out.println("inicializando XStream: " + classe.getName().replace("View", ""));
            // Stripping "View" makes view classes write the table's element name, for example
            // ItemLancamentoContabilView becomes "ItemLancamentoContabil".
            xStream.alias(classe.getSimpleName().replace("View", ""), classe);
            System.out.println("omiteAtributosDesnecessarios: " + classe.getName().replace("View", ""));
            omiteAtributosDesnecessarios(xStream, classe);
            // Offset 0 and sequence 0 make the first file number 1.
            int numeroRegistros = exportarXMLView(classe, classeExportacao, 0, 0);

            if (numeroRegistros == 0) {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");
            } else {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + numeroRegistros + " registros.");
            }

            classeExportacao.setSituacao("OK");
            classeExportacao.setRegistrosLidos(numeroRegistros);
            // Total of the table's @Somar column, shown next to the record count.
            classeExportacao.setValor(getValor(classe));

            if (numeroRegistros == 0) {
                classeExportacao.setInformacoes("Nada a Informar");
            } else {
                classeExportacao.setInformacoes("");
            }
        } catch (ClassNotFoundException ex) {
            log.error("Erro na classe: " + getClass().getName() + " ao "
                    + "processar a classe " + classeExportacao.getNomeClasse(), ex);
            classeExportacao.setSituacao("Erro");
            log("    >>Não foi possível gerar o arquivo " + classeExportacao.getNomeClasse() + ".");
        } catch (Exception e) {
            e.printStackTrace();
            classeExportacao.setSituacao("Erro");
            log("    >>Não foi possível gerar o arquivo " + classeExportacao.getNomeClasse() + ".");
        }

    }

    /**
     * Paging loop that always fetches one page ahead. With 8000 rows: first page 3500 (count
     * 3500), write file 1; offset 3500 gives 3500 (count 7000), write file 2; offset 7000 gives
     * 1000 (count 8000), write file 3; offset 10500 gives nothing and the loop stops, returning
     * 8000. An empty table writes no file and returns 0.
     */
    private int exportarXMLView(Class classe, ClasseExportacao classeExportacao, int inicio, int sequencial) throws IOException {

        List<Object> listaObjetos = listaObjetos(classe, inicio, TAMANHO_BLOCO_PROCESSAMENTO);
        System.out.println("inicializarTransientesTransiente: " + classe.getName());
        inicializarTransientes(classe, listaObjetos);
        int numeroRegistros = listaObjetos.size();
        while (!listaObjetos.isEmpty()) {
            // Each page goes through the shared XStream, so aliases and omitted fields set by
            // earlier tables also apply here.
            String xml = xStream.toXML(listaObjetos);
            sequencial++;
            criptografarArquivos(classeExportacao, xml, sequencial);
            inicio += TAMANHO_BLOCO_PROCESSAMENTO;
            listaObjetos = listaObjetos(classe, inicio, TAMANHO_BLOCO_PROCESSAMENTO);
            inicializarTransientes(classe, listaObjetos);
            numeroRegistros += listaObjetos.size();
        }

        return numeroRegistros;
    }

    /**
     * Alternative export that loads all rows at once with fetch joins, splits them in memory into
     * blocks of TAMANHO_BLOCO_PROCESSAMENTO and returns the written files. Errors are only
     * printed, and the table's status is then left as it was.
     */
    private List<File> exportarClasse(ClasseExportacao classeExportacao) {
        List<File> output = new ArrayList<>();
        try {
            Class classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + classeExportacao.getNomeClasse());
            List<Object> listaObjetos = listaObjetos(classe);
            if (listaObjetos == null || listaObjetos.size() == 0) {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " sem registros.");

            } else {
                log("    >>Arquivo " + classeExportacao.getNomeClasse() + " gerado com " + listaObjetos.size() + " registros.");
            }
            try {
                System.out.println("inicializarTransientesTransiente: " + classe.getName());
                inicializarTransientes(classe, listaObjetos);
                xStream.alias(classe.getSimpleName(), classe);
                System.out.println("omiteAtributosDesnecessarios: " + classe.getName());

                omiteAtributosDesnecessarios(xStream, classe);
                String xml = "";
                int sequencial = 0;
                List<Object> listaObjetosAuxiliar = new ArrayList<>();
                // Chunking trace: 7001 rows write files 1 and 2 at rows 3500 and 7000, and the
                // leftover row becomes file 3. Exactly 3500 rows or fewer take the else branch and
                // make a single file, even for an empty list.
                if (listaObjetos.size() > TAMANHO_BLOCO_PROCESSAMENTO) {
                    int n = 0;
                    for (Object o : listaObjetos) {
                        n++;
                        listaObjetosAuxiliar.add(o);
                        if (n % TAMANHO_BLOCO_PROCESSAMENTO == 0) {
                            xml = xStream.toXML(listaObjetosAuxiliar);
                            sequencial++;
                            output.add(criptografarArquivos(classeExportacao, xml, sequencial));
                            listaObjetosAuxiliar.clear();
                        }
                    }
                    if (listaObjetosAuxiliar.size() > 0) {
                        xml = xStream.toXML(listaObjetosAuxiliar);
                        sequencial++;
                        output.add(criptografarArquivos(classeExportacao, xml, sequencial));
                        listaObjetosAuxiliar.clear();
                    }
                } else {
                    xml = xStream.toXML(listaObjetos);
                    sequencial++;
                    output.add(criptografarArquivos(classeExportacao, xml, sequencial));

                }

                classeExportacao.setSituacao("OK");
                classeExportacao.setRegistrosLidos(listaObjetos.size());
                classeExportacao.setValor(getValor(classe));
                if (listaObjetos.size() == 0) {
                    classeExportacao.setInformacoes("Nada a Informar");
                } else {
                    classeExportacao.setInformacoes("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException ex) {
            log.error("Erro na classe: " + getClass().getName() + " ao "
                    + "processar a classe " + classeExportacao.getNomeClasse(), ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Only fields declared on the class itself count, not inherited ones. When present, queries
     * are limited to the unit's year and month.
     */
    private boolean temMesAno(Class classe) {
        try {
            classe.getDeclaredField("anoReferencia");
            return true;
        } catch (NoSuchFieldException n) {
            return false;
        }

    }

    private String getValor(Class classe) {
        String campoValor = "";
        for (Field f : classe.getDeclaredFields()) {

            if (f.getAnnotation(Somar.class) != null) {
                campoValor = f.getName();
                break;
            }
        }

        if (campoValor.equals("")) {
            return "-   ";
        }

        BigDecimal valor = BigDecimal.ZERO;
        try {
            if (temMesAno(classe)) {
                // The JPQL is built by concatenating the field name, the entity name and the
                // unit's year and month.
                valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName()
                        + " where anoReferencia = " + unidadeGestora.getAnoReferencia()
                        + " and mesReferencia = " + unidadeGestora.getMesReferencia()).getSingleResult();
            } else {
                valor = (BigDecimal) entityManager.createQuery("select sum(" + campoValor + ") From " + classe.getSimpleName()).getSingleResult();
            }
        } catch (NoResultException e) {

        }

        if (valor == null) {
            return "R$ 0,00";
        } else {
            return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
        }

    }

    private String montaCarregamentoEager(Class classe) {
        String saida = "";
        for (Field f : classe.getDeclaredFields()) {
            if (f.isAnnotationPresent(ManyToOne.class)) {
                JoinColumn m = f.getAnnotation(JoinColumn.class);
                if (m.nullable()) {
                    saida += " left join fetch e." + f.getName() + " ";
                } else {
                    saida += " inner join fetch e." + f.getName() + " ";
                }
            }
        }
        return saida;
    }

    /**
     * Restarts the transaction before the unpaged query, the same way the constructor does.
     */
    private List<Object> listaObjetos(Class classe) {
        if (entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().rollback();
        }
        entityManager.getTransaction().begin();
        if (temMesAno(classe)) {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e " + montaCarregamentoEager(classe)
                    + " where e.anoReferencia = " + unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + unidadeGestora.getMesReferencia()).getResultList();
        } else {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e " + montaCarregamentoEager(classe)).getResultList();
        }
    }

    /**
     * fim is passed to setMaxResults, so it is the page size, not an end index. Ordering by id
     * keeps offsets stable between page queries, and clear() detaches the previous page so the
     * persistence context does not keep growing.
     */
    private List<Object> listaObjetos(Class classe, int inicio, int fim) {
        entityManager.clear();
        if (temMesAno(classe)) {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e "
                    + " where e.anoReferencia = " + unidadeGestora.getAnoReferencia() + " and e.mesReferencia = " + unidadeGestora.getMesReferencia() + " order by e.id").setFirstResult(inicio).setMaxResults(fim).getResultList();
        } else {
            return entityManager.createQuery("From " + classe.getSimpleName() + " e order by e.id").setFirstResult(inicio).setMaxResults(fim).getResultList();
        }
    }

    public List<ClasseExportacao> getListaTabelas() {
        return listaTabelas;
    }

    public void setListaTabelas(List<ClasseExportacao> lista) {
        this.listaTabelas = lista;
    }

    public List<String> getListaLog() {
        return listaLog;
    }

    public void setListaLog(List<String> listaLog) {
        this.listaLog = listaLog;
    }

    /**
     * Only rows flagged 'S' are exported, in the order the database returns them.
     */
    private List<ClasseExportacao> getClassesExportacao() {
        return entityManager.createQuery("From ClasseExportacao where indicadorExportacao = 'S'").getResultList();
    }

    /**
     * Adds a user-facing message to listaLog; the Logger field of the same name is separate and is
     * used for technical errors.
     */
    private void log(String log) {
        listaLog.add(log);
    }

    private void omiteAtributosDesnecessarios(XStream xStream, Class classe) throws ClassNotFoundException {
        xStream.omitField(EntityTCE.class, "changeSupport");
        xStream.omitField(classe, "serialVersionUID");
        for (Field f : classe.getDeclaredFields()) {
            if (f.getName().equals("cpfOrdenador")) {
                System.out.print("cpfOrdenador");
            }
            if (f.getType().equals(List.class)
                    || f.getAnnotation(ManyToOne.class) != null
                    && f.getAnnotation(MapeamentoIndireto.class) != null) {
                xStream.omitField(classe, f.getName());
            } else if (f.getType().getName().startsWith("br.gov.pe.tce.sagres.entity.v2014.") && !f.getType().equals(classe)) {
                Class clazz = f.getType();

                omiteAtributosDesnecessarios(xStream, clazz);
            }
        }
    }

    /**
     * Inicializa campos transientes para fins de exportacao de dados
     *
     * @param classeEntidade
     * @param listaEntidades
     */
    private void inicializarTransientes(Class classeEntidade, List<Object> listaEntidades) {
        // Looks up a public no-argument inicializaTransientes on the class; if there is none, the
        // list is exported unchanged.
        Method method;
        try {
            method = classeEntidade.getMethod("inicializaTransientes");
        } catch (NoSuchMethodException ex) {
            return;
        } catch (SecurityException ex) {
            return;
        }

        // Inicializa atributos transientes desta entidade
        for (Object entidade : listaEntidades) {
            try {
                // Each entity is handled on its own, and a failing call is printed without
                // stopping the others.
                method.invoke(entidade);
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Inicializa entidades transientes que sao chaves legadas em outras classes
     * e seja do mesmo tipo que a classe principal. Essa inicializacao sera
     * feita apenas de classes relacionadas com a classe principal.
     *
     * @param classeEntidade
     * @param o
     */
    private void tratarEntidadesTransientesAtributoChave(Class classeEntidade, Object o) {
        // For each transient @AtributoChave field whose classeAlvo is not void, it finds the
        // fields typed as that target class and initializes them. When the target still has empty
        // key fields afterwards, it recurses into the target class. The type match compares
        // getType().toString() minus "class ", so only class-typed fields match, not interfaces.
        for (Field campo : classeEntidade.getDeclaredFields()) {
            Class classeAlvo = null;
            AtributoChave anotacaoCampo;
            anotacaoCampo = obterAnotacaoTransienteAtributoChave(campo);
            if (anotacaoCampo != null) {
                classeAlvo = anotacaoCampo.classeAlvo();
                if (classeAlvo.equals(void.class)) {
                    continue;
                }
                for (Field campotransiente : classeEntidade.getDeclaredFields()) {
                    if (campotransiente.getType().toString().replace("class ", "").equals(classeAlvo.getName())) {
                        if (!inicializaEntidadeTransiente(classeEntidade, classeAlvo, o, campotransiente)) {
                            tratarEntidadesTransientesAtributoChave(classeAlvo, campotransiente);
                        }
                    }
                }
            }
        }
    }

    /**
     * Obtem anotacao do tipo AtributoChave caso exista. O campo deve ser
     * transient
     *
     * @param campo
     */
    private AtributoChave obterAnotacaoTransienteAtributoChave(Field campo) {
        // Returns the annotation only when the field has both JPA @Transient and @AtributoChave,
        // and null otherwise.
        AtributoChave anotacaoCampo = null;
        if (campo.isAnnotationPresent(Transient.class) && campo.isAnnotationPresent(AtributoChave.class)) {
            try {
                anotacaoCampo = campo.getAnnotation(AtributoChave.class);
            } catch (Exception ex) {
                System.out.print(ex.getMessage());
            }
        }
        return anotacaoCampo;
    }

    /**
     * Verifica se todos os atributos transientes foram inicializados.
     *
     * @param classeEntidade
     * @param o
     * @return true se todos os campos AtributoChave transientes estao preenchidos
     */
    private boolean camposTransientesAtributoChaveEstaoAlimentados(Class classeEntidade, Object o) {
        // The getter name is built by capitalizing the field name, so "codigoUG" gives
        // "getCodigoUG". A null value makes the result false. A missing getter or a
        // SecurityException sets the flag to true, and any invocation failure sets it to false.
        Method metodoGetClasse;
        boolean camposTransientesEstaoAlimentados = true;
        Annotation anotacao;
        for (Field campo : classeEntidade.getDeclaredFields()) {
            anotacao = obterAnotacaoTransienteAtributoChave(campo);
            //Caso o campo seja anotado com AtributoChave:
            if (anotacao != null) {
                try {
                    metodoGetClasse = classeEntidade.getMethod("get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1));
                    Object objetoGet = metodoGetClasse.invoke(o);
                    camposTransientesEstaoAlimentados = camposTransientesEstaoAlimentados && objetoGet != null;
                } catch (NoSuchMethodException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (SecurityException ex) {
                    camposTransientesEstaoAlimentados = true;
                } catch (IllegalAccessException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (IllegalArgumentException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (InvocationTargetException ex) {
                    camposTransientesEstaoAlimentados = false;
                } catch (Exception ex) {
                    camposTransientesEstaoAlimentados = false;
                }
            }
        }
        return camposTransientesEstaoAlimentados;
    }

    /**
     * Monta e invoca um getXXXX para retorno do objeto contido em campo. Sobre
     * esse objeto sera invocado o metodo inicializaTransientes da classe alvo
     * para que a classe possa inicializar os campos transientes.
     *
     * @param classeEntidade
     * @param classeAlvo
     * @param o
     * @param campo
     * @return true se os campos transientes do objeto estao preenchidos ou se
     * houve falha na invocacao
     */
    private boolean inicializaEntidadeTransiente(Class classeEntidade, Class classeAlvo, Object o, Field campo) {
        // Reads the field through its getter, runs the target class's inicializaTransientes on the
        // value, then reports whether its key fields are filled. Any failure returns true, which
        // stops the caller from recursing.
        Method metodoGetClasse;
        try {
            metodoGetClasse = classeEntidade.getMethod("get" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1));
            Object objetoClasseAlvo = metodoGetClasse.invoke(o);
            //Preenche atributos chave das classes entidades relacionadas.
            Method metodoIniTransientesClasseAlvo = classeAlvo.getMethod("inicializaTransientes");
            metodoIniTransientesClasseAlvo.invoke(objetoClasseAlvo);
            return camposTransientesAtributoChaveEstaoAlimentados(classeAlvo, objetoClasseAlvo);
        } catch (NoSuchMethodException ex) {
            return true;
        } catch (SecurityException ex) {
            return true;
        } catch (IllegalAccessException ex) {
            return true;
        } catch (IllegalArgumentException ex) {
            return true;
        } catch (InvocationTargetException ex) {
            return true;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Deletes files named nomeClasse followed only by digits and ".xml". For "Empenho" that means
     * Empenho1.xml and Empenho12.xml, but not EmpenhoItem1.xml.
     */
    private void removeArquivos(String nomeClasse) {
        String path = diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO;
        File directory = new File(path);

        // apply a filename filter to avoid other file types
        FilenameFilter filter = new FileListFilter(nomeClasse, "xml");
        File[] oldFiles = directory.listFiles(filter);
        for (File oldFile : oldFiles) {
            oldFile.delete();
        }
    }

    /**
     * With a null name the filter accepts any file ending in ".xml".
     */
    private File[] recuperarArquivos() {
        String path = diretorioExportacao.getAbsolutePath() + SEPARADOR_DIRETORIO;
        File directory = new File(path);

        // apply a filename filter to avoid other file types
        FilenameFilter filter = new FileListFilter(null, "xml");
        File[] files = directory.listFiles(filter);

        return files;
    }

    /**
     * Classe auxiliar para busca de arquivos por filtro.
     */
    class FileListFilter implements FilenameFilter {

        /**
         * Prefix to match; null turns off the name check.
         */
        private String name;

        private String extension;

        public FileListFilter(String name, String extension) {
            this.name = name;
            this.extension = extension;
        }

        /**
         * Both checks must pass. With name "PlanoContas", the file "PlanoContas1.xml" leaves
         * "1.xml" after the prefix, which matches digits then a dot. The char '.' concatenated
         * with "xml" gives the suffix ".xml".
         */
        public boolean accept(File directory, String filename) {
            boolean fileOK = true;

            if (name != null) {
                // o nome da classe seguido só do sequencial: PlanoContas1.xml
                fileOK &= filename.startsWith(name) && filename.substring(name.length()).matches("[0-9]+\\..*");
            }

            if (extension != null) {
                fileOK &= filename.endsWith('.' + extension);
            }

            return fileOK;
        }
    }
}
