/*
 * Imports fixed-width text files into JPA entities, one file per enabled ClasseImportacao row, in
 * the order loaded at construction. For each table, processar resolves the entity class by name
 * and sorts its annotated fields into four lists. importaTabela then reads the file line by line,
 * slicing 1-based column ranges, converting text to typed values, resolving references through the
 * caller's matriz or a JPQL query, and stamping unit, year and month before validating and
 * persisting. Per-line state (current line, current object, line number, current table) lives in
 * fields shared by the helpers, so they only work when called from inside that loop. Problems
 * accumulate in listaInconsistencia and listaLog, and the abortar flag, set from a Swing prompt
 * when pausing is on, stops further work.
 */
package br.gov.pe.tce.sagres.importacao;

import br.gov.pe.tce.sagres.entity.v2014.ClasseImportacao;
import br.gov.pe.tce.sagres.entity.v2014.ItemLancamentoContabil;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.gui.operacional.FileScanner;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class Importador {

    private Logger log = Logger.getLogger(Importador.class);
    private EntityManager entityManager;
    private File diretorioImportacao;
    private List<String> listaLog;
    private List<String> listaInconsistencia;
    private boolean importarComPausa;
    private List<ClasseImportacao> listaTabelas;
    private UnidadeGestora unidadeGestora;
    private BigDecimal valorTemp = BigDecimal.ZERO;
    private Component component;
    private boolean abortar;
    /**
     * Set by deveProsseguir when the user picks "Prosseguir"; once true, later errors no longer
     * open a prompt until processar resets it.
     */
    private boolean ignorarErros = false;
    /**
     * Raw lines already seen in the current file, filled only when duplicate checking is on;
     * recreated for each file.
     */
    private List<String> linhasLidas;
    /**
     * Field lists of the entity class being imported, filled by carregaListaFields and reused for
     * every line of that class's file.
     */
    private ArrayList<Field> camposSemMap;
    private ArrayList<Field> camposMapDireto;
    private ArrayList<Field> camposMapIndireto;
    private ArrayList<Field> camposChave;
    private ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
    /**
     * Per target entity class, a lookup map used by direct mappings; the caller's map replaces
     * this default in the constructor.
     */
    private Map<Class, Map<Object, Object>> matriz = new HashMap<Class, Map<Object, Object>>();
    private ClasseImportacao classeImportacao;
    private String linhaAtualDoProcessamento;
    private Object objetoAtual;
    private int numLinha;
    /**
     * Filled from the constructor argument ignorarDuplicidade; when true, repeated raw lines are
     * skipped and gravar runs a count query before persisting.
     */
    private boolean verificarDuplicidade;

    /**
     * The entity manager is assigned before getClassesImportacao runs, because that call queries
     * it to build the table list.
     */
    public Importador(boolean importarComPausa, EntityManager em, File dirImportacao, UnidadeGestora unidadeGestora, Component component, Map<Class, Map<Object, Object>> matriz, boolean ignorarDuplicidade) {
        this.entityManager = em;
        this.diretorioImportacao = dirImportacao;
        this.listaLog = new ArrayList<String>();
        this.listaInconsistencia = new ArrayList<String>();
        this.importarComPausa = importarComPausa;
        this.listaTabelas = getClassesImportacao();
        this.unidadeGestora = unidadeGestora;
        this.component = component;
        this.matriz = matriz;
        this.verificarDuplicidade = ignorarDuplicidade;
        this.linhasLidas = new ArrayList<String>();
    }

    /**
     * Runs every listed table in order and rolls back the entity manager's transaction on failure,
     * which assumes the caller opened one. Progress text goes to the given progress bar.
     */
    public void processar(JProgressBar jPBWait) throws Exception {
        try {
            numLinha = 0;
            ignorarErros = false;
            setAbortar(false);
            for (ClasseImportacao c : getListaTabelas()) {
                classeImportacao = c;
                log("#################################################");
                log("Iniciando processo com a classe " + classeImportacao.getNome());

                Class classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + classeImportacao.getNome());
                System.out.println("\n inicio processo da classe ".concat(classe.getSimpleName()).concat(" ").concat(new Date().toString()));
                // Because && binds tighter than ||, "anual/mensal" and "mensal" tables are always
                // imported, while an "anual" table is imported only when the reference month and
                // year match the initial ones or the reference month is 1. For example, periodo
                // "anual" with reference month 3 and initial month 1 is skipped.
                if ((classeImportacao.getPeriodo().equals("anual/mensal")) || (classeImportacao.getPeriodo().equals("mensal")) || (classeImportacao.getPeriodo().equals("anual"))
                        && (((unidadeGestora.getMesReferencia() == unidadeGestora.getMesInicial()) && (unidadeGestora.getAnoReferencia() == unidadeGestora.getAnoInicial()))
                        || (unidadeGestora.getMesReferencia() == 1))) {
                    // The field lists must be rebuilt before importaTabela, since the slicing
                    // helpers read them for every line.
                    carregaListaFields(classe);
                    importaTabela(jPBWait);
                }
                System.out.println("\n fim processo da classe ".concat(classe.getSimpleName()).concat(" ").concat(new Date().toString()));
                log("#################################################");
                // Abort is checked only between tables; the remaining tables are skipped and the
                // transaction is left for the caller to commit or roll back.
                if (isAbortar()) {
                    return;
                }
            }
        } catch (ClassNotFoundException ex) {
            log("Erro ao encontrar classe.");
            log.error(this.getClass().getName() + " - metodo processar", ex);
            entityManager.getTransaction().rollback();
        } catch (Exception ex) {
            entityManager.getTransaction().rollback();
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Opens the file of the current table, turns each non-blank line into a new entity and
     * persists it, then records the read count, status and summed value on the ClasseImportacao.
     */
    private void importaTabela(JProgressBar jPBWait) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        FileScanner arqTexto;
        Class classe;

        // Zero-pads the reference month to two digits: 3 becomes "03", 11 stays "11".
        String mesTmp = "";
        if (unidadeGestora.getMesReferencia() > 9) {
            mesTmp = String.valueOf(unidadeGestora.getMesReferencia());
        } else {
            mesTmp = "0".concat(String.valueOf(unidadeGestora.getMesReferencia()));
        }
        String caminhoDiretotio = diretorioImportacao + Principal.SEPARADOR_DIRETORIO;
        // Lowercases the extension of every file in the directory, once per table, before the
        // expected name is built, so a file whose extension differs only in case can match.
        renomearExtensaoPraMinusculoDosArquivosDeImportacao(caminhoDiretotio);
        // Expected name is the prefix from UtilsSagres.getEmpresa, then MM, then the reference
        // year, then the table's file suffix; month 3 and year 2014 give prefix + "032014" +
        // suffix.
        String nomeArquivo = UtilsSagres.getEmpresa(unidadeGestora.getCodigoUG()) + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo();
        try {
            arqTexto = new FileScanner(new File(diretorioImportacao + Principal.SEPARADOR_DIRETORIO + nomeArquivo), "UTF-8");
            classe = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + classeImportacao.getNome());
            // Per-file state is reset only after the file opened, so a missing file leaves the
            // previous values untouched.
            valorTemp = BigDecimal.ZERO;
            linhasLidas = new ArrayList<String>();
            objetoAtual = null;
            log("Abrindo arquivo " + classeImportacao.getNomeArquivo());
            jPBWait.setString("Importando arquivo <<" + classeImportacao.getNomeArquivo() + ">>");
            jPBWait.repaint();
        } catch (FileNotFoundException f) {
            log("Arquivo " + UtilsSagres.getEmpresa(unidadeGestora.getCodigoUG()) + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo() + " não encontrado.");
            listaInconsistencia.add("Arquivo " + UtilsSagres.getEmpresa(unidadeGestora.getCodigoUG()) + mesTmp + unidadeGestora.getAnoReferencia() + classeImportacao.getNomeArquivo() + " não encontrado.");
            log.error(this.getClass().getName() + " - metodo importaTabela", f);
            classeImportacao.setRegistrosLidos(0);
            classeImportacao.setSituacao("Erro");
            classeImportacao.setValor("R$ 0,00");
            if (importarComPausa && !ignorarErros) {
                setAbortar(!deveProsseguir("Arquivo " + classeImportacao.getNomeArquivo() + " não encontrado."));
            }
            return;
        }
        while (arqTexto.hasNext() && !isAbortar()) {
            linhaAtualDoProcessamento = arqTexto.nextLine();
            // The scanner's counter includes blank and skipped lines, so numLinha is a physical
            // line number in the file, not a record count.
            numLinha = arqTexto.getLinhaAtual();
            if (numLinha % 1000 == 0) {
                jPBWait.setString("Importando arquivo <<" + classeImportacao.getNomeArquivo() + ">> " + numLinha + " registros lidos.");
                jPBWait.repaint();
                flush(classeImportacao);
            }
            // Blank lines are skipped before any length or duplicate check.
            if (linhaAtualDoProcessamento.trim().equals("")) {
                continue;
            }
            // A length mismatch is only recorded; the line is still processed. A throwaway
            // instance is passed because objetoAtual has not been built for this line yet.
            if (linhaAtualDoProcessamento.trim().length() != classeImportacao.getTamLinha()) {
                listaInconsistencia.add("Tamanho da linha é diferente do tamanho esperado. Esperados ".concat(String.valueOf(classeImportacao.getTamLinha())).concat(" caracteres, lidos ").concat(String.valueOf(linhaAtualDoProcessamento.trim().length())).concat(" caracteres. ").concat(montaIdentificadorRegistro(classe.newInstance(), linhaAtualDoProcessamento)));
            }
            // With duplicate checking on, an identical raw line seen earlier in the same file is
            // skipped silently, except for ItemLancamentoContabil, whose repeated lines are still
            // imported.
            if (verificarDuplicidade) {
                if ((linhasLidas.contains(linhaAtualDoProcessamento)) && (!classeImportacao.getNome().equals(ItemLancamentoContabil.class.getSimpleName()))) {
                    continue;
                }
                linhasLidas.add(linhaAtualDoProcessamento);
            }
            objetoAtual = classe.newInstance();
            try {
                // Order matters: plain columns, then direct lookups, then indirect lookups, which
                // build their queries from key columns of the same line; setDadosBasicos runs
                // last, so unit, year and month always come from the UnidadeGestora.
                setaCamposSemMapeamento(classe);

                setaCamposComMapDireto(classe);

                setaCamposComMapIndireto(classe);

                setDadosBasicos(classe);
                // Once more than 1000 inconsistencies exist, the current record is not saved, a
                // closing message is added and the loop ends with abortar set, which also stops
                // processar after this table.
                if (listaInconsistencia.size() > 1000) {
                    listaInconsistencia.add(" ");
                    listaInconsistencia.add("O limite de erros foi alcançado, corrija e tente importar novamente. Obrigado!");
                    setAbortar(true);
                    break;
                }
                gravar(objetoAtual, classe);
            } catch (EntityExistsException ex) {
                ex.printStackTrace();
                lancaInconsistencia("MSG 2: Há um registro duplicado.".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), ex, "MSG 2: Há um registro duplicado.".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), " - metodo importaTabela");
            } catch (PersistenceException h) {
                h.printStackTrace();
                // Only a cause whose class is exactly Hibernate's ConstraintViolationException is
                // reported as a duplicate; every other persistence failure is reported as a data
                // inconsistency.
                if (h.getCause() != null && h.getCause().getClass().equals(ConstraintViolationException.class)) {
                    lancaInconsistencia("MSG 2: Há um registro duplicado.".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), h, "MSG 2: Há um registro duplicado.".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), " - metodo importaTabela");
                } else {
                    lancaInconsistencia("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. ".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), h, "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. \n".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), " - metodo importaTabela");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                lancaInconsistencia("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. ".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), ex, "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. ".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), " - metodo importaTabela");
            }
            if (numLinha % 1000 == 0) {// grava e limpa o contexto de 1000 em 1000 linhas para limitar o uso de memoria
                flush(classeImportacao);
            }
        }
        // Final flush for the tail of the file that did not reach a multiple of 1000; it does
        // nothing once abortar is set.
        flush(classeImportacao);

        // Counts every physical line read, blanks and skipped duplicates included: a 10-line file
        // with 2 blank lines reports 10.
        classeImportacao.setRegistrosLidos(arqTexto.getLinhaAtual());
        classeImportacao.setSituacao("OK");
        numLinha = 0;
        classeImportacao.setValor(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valorTemp));
        arqTexto.close();
    }

    /**
     * Records the message, logs the exception, and prompts only when pausing is on, errors are not
     * being ignored and no abort is pending; answering "Abortar" sets abortar.
     */
    private void lancaInconsistencia(String mensagemInconsistencia, Exception ex, String mensagemProsseguir, String metodoErro) {
        listaInconsistencia.add(mensagemInconsistencia);
        log.error(this.getClass().getName().concat(metodoErro), ex);
        if (!ignorarErros && importarComPausa && !isAbortar()) {
            setAbortar(!deveProsseguir(mensagemProsseguir));
        }
    }

    /**
     * Splits each name at its last dot and lowercases the part after it: "ABC.TXT" becomes
     * "ABC.txt". A name with no dot has lastIndexOf -1, so the whole name is lowercased ("README"
     * becomes "readme"). The return value of renameTo is not checked, and any exception, including
     * a null listing for a path that is not a directory, is only printed.
     */
    public void renomearExtensaoPraMinusculoDosArquivosDeImportacao(String diretorio) {
        try {
            File f = new File(diretorio);
            File[] listFiles = f.listFiles();
            for (File file : listFiles) {
                String extensao = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                extensao = extensao.toLowerCase();
                String novoNomeArquivo = file.getName().substring(0, file.getName().lastIndexOf(".") + 1);
                file.renameTo(new File(diretorio + novoNomeArquivo + extensao));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes pending inserts and clears the persistence context so entities from earlier lines do
     * not accumulate in memory; skipped entirely while aborting.
     */
    private void flush(ClasseImportacao classeImportacao) {
        try {
            if (!isAbortar()) {
                entityManager.flush();
                entityManager.clear();
            }
        } catch (Exception ex) {
            // On failure the context is cleared, which discards the entities still pending from
            // this batch, and the import continues unless the user chooses to abort.
            ex.printStackTrace();
            if (!ignorarErros && importarComPausa && !isAbortar()) {
                setAbortar(!deveProsseguir("MSG 3: Não foi possível gravar " + classeImportacao.getNome() + ". Este erro pode ter sido provocado por erros ocorridos anteriormente."));
            }
            try {
                if (entityManager.getTransaction().isActive()) {
                    entityManager.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each declared field goes into at most one list, checked in this order: AtributoSimples,
     * MapeamentoDireto, MapeamentoIndireto, AtributoChave. getDeclaredFields does not return
     * inherited fields, so annotations on a superclass are not picked up.
     */
    private void carregaListaFields(Class classe) {
        camposSemMap = new ArrayList<Field>();
        camposMapDireto = new ArrayList<Field>();
        camposMapIndireto = new ArrayList<Field>();
        camposChave = new ArrayList<Field>();
        for (Field campo : classe.getDeclaredFields()) {
            if (campo.isAnnotationPresent(AtributoSimples.class)) {
                camposSemMap.add(campo);
            } else if (campo.isAnnotationPresent(MapeamentoDireto.class)) {
                camposMapDireto.add(campo);
            } else if (campo.isAnnotationPresent(MapeamentoIndireto.class)) {
                camposMapIndireto.add(campo);
            } else if (campo.isAnnotationPresent(AtributoChave.class)) {
                camposChave.add(campo);
            }
        }
    }

    /**
     * Annotation positions are 1-based and inclusive: inicio 5 and fim 8 give substring(4, 8),
     * characters 5 to 8. A failing field is reported and the loop goes on, so the record can still
     * be saved with that field null.
     */
    private void setaCamposSemMapeamento(Class classe) {
        AtributoSimples anotacaoCampo = null;
        for (Field campo : camposSemMap) {
            try {
                anotacaoCampo = campo.getAnnotation(AtributoSimples.class);
                String valorTexto = linhaAtualDoProcessamento.substring(anotacaoCampo.inicio() - 1, anotacaoCampo.fim());
                Object valor = converteValor(valorTexto, campo.getType(), campo.getName());
                set(objetoAtual, campo, valor, classe);
                try {
                    // Only non-null BigDecimal values are added, because converteValor returns
                    // null for empty or unparseable text.
                    if (campo.getAnnotation(Somar.class) != null) {
                        if (valor instanceof BigDecimal) {
                            valorTemp = valorTemp.add((BigDecimal) valor);
                        }
                    }
                } catch (Exception ignorar) {
                }
            } catch (IndexOutOfBoundsException ex) {
                listaInconsistencia.add("MSG 11: Erro ao acessar o campo "
                        .concat(anotacaoCampo.nomeCampo())
                        .concat(" nas posições (").concat(String.valueOf(anotacaoCampo.inicio())).concat(",")
                        .concat(String.valueOf(anotacaoCampo.fim())).concat(").")
                        .concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo setaCamposSemMapeamento."
                        + "Erro ao acessar o campo ").concat(anotacaoCampo.nomeCampo())
                        .concat(" nas posições (").concat(String.valueOf(anotacaoCampo.inicio())).concat(",")
                        .concat(String.valueOf(anotacaoCampo.fim())).concat(") .")
                        .concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)), ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("MSG 12: Erro ao acessar o campo ".concat(anotacaoCampo.nomeCampo()).concat(" nas posições (").concat(String.valueOf(anotacaoCampo.inicio())).concat(",").concat(String.valueOf(anotacaoCampo.fim())).concat(") ").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento))));
                }
            } catch (Exception ex) {
                log("MSG 13: Erro ao tentar inserir o campo ".concat(anotacaoCampo.nomeCampo()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo setaCamposSemMapeamento"), ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("MSG 13: Erro ao tentar inserir o campo ".concat(anotacaoCampo.nomeCampo()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento))));
                }
            }
        }
    }

    /**
     * Unlike plain fields, any failure here is rethrown as a generic Exception, so importaTabela
     * records MSG 3 and the record is not saved.
     */
    private void setaCamposComMapDireto(Class classe) throws ParseException, Exception {
        for (Field campo : camposMapDireto) {
            try {
                MapeamentoDireto anotacaoCampo = campo.getAnnotation(MapeamentoDireto.class);
                String valorTexto = linhaAtualDoProcessamento.substring(anotacaoCampo.inicio() - 1, anotacaoCampo.fim());
                Class targetEntity = anotacaoCampo.classeAlvo();
                setValorMapDireto(targetEntity, anotacaoCampo, valorTexto, campo, classe);
            } catch (Exception ex) {
                log("Erro ao tentar inserir o campo ".concat(campo.getName()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo setaCamposComMapDireto"), ex);
                if (!ignorarErros && importarComPausa && !isAbortar()) {
                    setAbortar(!deveProsseguir("Erro ao tentar inserir o campo ".concat(campo.getName()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento))));
                }
                throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
            }
        }
    }

    /**
     * Converts the text to the annotation's parameter type, turns it into an Integer through its
     * string form and looks it up in the target class's map, so that map must be keyed by Integer:
     * " 007" read as Integer gives key 7. An empty slice converts to null and no lookup happens. A
     * missing entry leaves the field unset and adds MSG 14 only when geraIncosistencia is true.
     */
    private void setValorMapDireto(Class targetEntity, MapeamentoDireto anotacaoCampo, String valorTexto, Field campo, Class classe) throws Exception {
        Object valor = null;
        Map<Object, Object> resultado = matriz.get(targetEntity);
        // No map for the target class is an error for every record, surfacing through the caller's
        // rethrow.
        if (resultado == null) {
            throw new IllegalArgumentException("Não foi possível encontrar a lista das tabelas de ".concat(targetEntity.getSimpleName()));
        }
        Object valorProcurado = converteValor(valorTexto, anotacaoCampo.typeParametroMapeamento(), campo.getName());
        if (valorProcurado != null) {
            valor = resultado.get(Integer.valueOf(valorProcurado.toString()));
        }
        if (valor != null) {
            set(objetoAtual, campo, valor, classe);
        } else {
            if (anotacaoCampo.geraIncosistencia()) {
                listaInconsistencia.add("MSG 14: Não foi possível encontrar o campo ".concat(campo.getName()).concat(" cujo valor é [").concat(valorTexto).concat("].").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
            }
        }
    }

    /**
     * The field's declared type is the entity to look up. Its where clause comes from this line's
     * key columns that target that type, and the result is either set, reported as not found, or
     * reported as ambiguous when getEntity returns its "-1" marker.
     */
    private void setaCamposComMapIndireto(Class classe) {
        for (Field campo : camposMapIndireto) {
            MapeamentoIndireto anotacao = campo.getAnnotation(MapeamentoIndireto.class);
            try {
                Class targetEntity = campo.getType();
                List<String> listaCamposValores = geraListaCamposChave(targetEntity);
                Object valor = getEntity(targetEntity, listaCamposValores);
                if ((valor != null) && !valor.equals("-1")) {//mapeamento indireto
                    set(objetoAtual, campo, valor, classe);
                }
                if ((valor == null) && (anotacao.geraIncosistencia())) {
                    listaInconsistencia.add("Não foi possível encontrar o campo ".concat(campo.getName()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                } else if ((valor != null) && (valor.equals("-1")) && (anotacao.geraIncosistencia())) {
                    listaInconsistencia.add("Já existe uma instancia de ".concat(campo.getName()).concat(" cadastrada no banco de dados.").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Once the user chose to ignore errors, failures here are neither logged nor
                // prompted, only printed.
                if (!ignorarErros) {
                    log("Erro ao inserir valor de campo com mapeamento indireto da classe ".concat(classe.getSimpleName()).concat(".").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                    log.error(this.getClass().getName().concat(" - metodo setaCamposComMapIndireto"), ex);
                    if (!ignorarErros && importarComPausa && !isAbortar()) {
                        setAbortar(!deveProsseguir("Erro ao inserir valor.".concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento))));
                    }
                }
            }
        }
    }

    /**
     * Calls the public setter named from the field, taking the field's declared type: field
     * valorPago leads to setValorPago(BigDecimal). Every reflection failure becomes a generic
     * Exception, and the underlying cause is kept only in the log4j log.
     */
    private void set(Object objeto, Field campo, Object valor, Class classe) throws Exception {
        String nomeDoMetodo = "set".concat(campo.getName().substring(0, 1).toUpperCase()).concat(campo.getName().substring(1));
        try {
            Method method = classe.getMethod(nomeDoMetodo, campo.getType());
            method.invoke(objeto, valor);
        } catch (IllegalAccessException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()));
        } catch (IllegalArgumentException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()));
        } catch (InvocationTargetException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()));
        } catch (NoSuchMethodException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()));
        } catch (SecurityException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()));
        }
    }

    /**
     * Trims the text, and empty text becomes null for any type. A conversion failure adds an
     * inconsistency and returns null instead of throwing, so the record may still be saved if
     * validation allows it. Only an unsupported type throws.
     */
    private Object converteValor(String valor, Class classeCampo, String nomeCampo) {
        valor = valor.trim();
        if (valor.equals("")) {
            return null;
        }
        if (classeCampo.equals(String.class)) {
            return valor;
        }
        if (classeCampo.equals(Integer.class)) {
            try {
                return new Integer(Integer.parseInt(valor));
            } catch (NumberFormatException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato numerico. ").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo converteValor"), p);
                return null;
            }
        }
        if (classeCampo.equals(Long.class)) {
            try {
                return new Long(Long.parseLong(valor));
            } catch (NumberFormatException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato numerico. ").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo converteValor"), p);
                return null;
            }
        }
        if (classeCampo.equals(BigDecimal.class)) {
            // Parses with the pt-BR number format, comma for decimals and dot for grouping:
            // "1.234,56" gives 1234.56, while "1250" gives 1250.00. DecimalFormat.parse stops at
            // the first character it cannot read, so trailing text is ignored.
            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("pt", "BR"));
            df.setMinimumFractionDigits(2);
            Number number = null;
            try {
                // descarta o que vem antes do sinal negativo
                int posicaoNegativo = valor.indexOf('-');
                if(posicaoNegativo != -1){
                    valor = valor.substring(posicaoNegativo);
                }
                // Example: "00-12,50" becomes "-12,50", which parses to -12.50.
                number = df.parse(valor);
            } catch (ParseException p) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato numerico.").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo converteValor"), p);
                return null;
            }
            // The parsed number passes through double before being set to two decimals with
            // ROUND_HALF_DOWN.
            return new BigDecimal(number.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        }
        if (classeCampo.equals(Date.class)) {
            // SimpleDateFormat is lenient by default, so text that passes the regex but names a
            // day the month lacks, such as "31022014", rolls over into the next month instead of
            // failing.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
            try {
                if (isDataValida(valor)) {
                    return formatter.parse(valor);
                } else {
                    listaInconsistencia.add("MSG 16: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato de data.").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                    log.error(this.getClass().getName() + " - metodo converteValor");
                    return null;
                }
            } catch (ParseException p) {
                listaInconsistencia.add("MSG 16: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato de data.").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento)));
                log.error(this.getClass().getName().concat(" - metodo converteValor"), p);
                return null;
            }
        }
        if (classeCampo.equals(Short.class)) {
            try {
                return new Short(Short.parseShort(valor));
            } catch (NumberFormatException n) {
                listaInconsistencia.add("MSG 15: Erro ao converter valor de campo ".concat(nomeCampo).concat(" para o formato numérico.").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
                log.error(this.getClass().getName().concat(" - metodo converteValor"), n);
                return null;
            }
        }
        // Only "S"/"1" and "N"/"0" are accepted; any other Boolean text falls through to the
        // unknown-type error below and throws.
        if (classeCampo.equals(Boolean.class)) {
            if (valor.equals("S") || valor.equals("1")) {
                return Boolean.TRUE;
            }
            if (valor.equals("N") || valor.equals("0")) {
                return Boolean.FALSE;
            }
        }
        listaInconsistencia.add("MSG 16: Erro causado por tipo de dado desconhecido pela aplicação. Tipo encontrado: ".concat(classeCampo.getSimpleName()).concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
        throw new IllegalArgumentException("O Tipo de dado do campo ".concat(nomeCampo).concat(" não foi tratado."));
    }

    /**
     * Checks only the shape ddMMyyyy with day 01-31, month 01-12 and a year from 1000 to 2999; it
     * does not check that the day exists in that month ("31042014" matches).
     */
    private boolean isDataValida(String valor) {
        if ((valor == null) || (valor.equals(""))) {
            return false;
        }
        Pattern pattern = Pattern.compile("^(0[1-9]|[12][0-9]|3[01])(0[1-9]|1[012])[12][0-9]{3}$");
        Matcher mat = pattern.matcher(valor);
        return mat.matches();
    }

    /**
     * Joins the conditions into a JPQL where clause on the entity's simple name: ["codigo = 5 ",
     * "ano = 2014 "] gives "From X where codigo = 5 and ano = 2014 ". With no conditions the query
     * has no where clause. Returns null for no match, the string "-1" for several matches, and
     * lets other query errors reach the caller's catch.
     */
    private Object getEntity(Class targetEntity, List<String> listaCamposValores) {
        try {
            StringBuilder consulta = new StringBuilder("");
            for (String s : listaCamposValores) {
                consulta.append((consulta.toString().equals("")) ? "where " : "and ");
                consulta.append(s);
            }
            Query query = entityManager.createQuery("From ".concat(targetEntity.getSimpleName()).concat(" ").concat(consulta.toString()));
            if (query == null) {
                return null;
            }
            return query.getSingleResult();
        } catch (NoResultException ex) {
            return null;
        } catch (NonUniqueResultException ex) {
            // sinaliza mais de um registro encontrado
            return "-1";
        }
    }

    /**
     * Only tables flagged 'S' are imported, in ascending ordemImportacao, and that order decides
     * which earlier rows the indirect lookups can find in the database.
     */
    private List<ClasseImportacao> getClassesImportacao() {
        return entityManager.createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao asc").getResultList();
    }

    /**
     * Turns a key slice into a JPQL literal: a String is quoted with inner single quotes doubled
     * (O'NEIL becomes 'O''NEIL'), and any other type is parsed as an Integer ("007" becomes "7").
     * new Integer does not trim, so text with spaces or outside int range throws
     * NumberFormatException, which reaches setaCamposComMapIndireto's generic catch.
     */
    private String getColuna(Class classe, String coluna) {
        if (classe.equals(String.class)) {
            coluna = "'".concat(coluna.replace("'", "''")).concat("'");
        } else {
            coluna = new Integer(coluna).toString();
        }
        coluna = coluna.trim();
        return coluna;
    }

    /**
     * Builds one "mapeamento = value " condition per key field aimed at classeAlvo. For
     * mesReferencia and anoReferencia the value comes from the static Principal.unidadeGestora,
     * not from this importer's unidadeGestora field.
     */
    private List<String> geraListaCamposChave(Class classeAlvo) {
        List<String> listaCondicoes = new ArrayList<String>();
        for (Field field : camposChave) {
            AtributoChave atributoChave = null;
            try {
                atributoChave = field.getAnnotation(AtributoChave.class);
                if (atributoChave.classeAlvo().equals(classeAlvo)) {
                    String valor = "";
                    String chave = atributoChave.mapeamento();
                    if (chave.equals("mesReferencia")) {
                        valor = String.valueOf(Principal.unidadeGestora.getMesReferencia());
                    } else if (chave.equals("anoReferencia")) {
                        valor = String.valueOf(Principal.unidadeGestora.getAnoReferencia());
                    } else {
                        valor = linhaAtualDoProcessamento.substring(atributoChave.inicio() - 1, atributoChave.fim());
                        valor = getColuna(field.getType(), valor);
                    }
                    listaCondicoes.add(chave.concat(" = ").concat(valor).concat(" "));
                }
            } catch (IndexOutOfBoundsException i) {
                listaInconsistencia.add("Erro ao acessar os caracteres nas posições (".concat(String.valueOf(atributoChave.inicio() - 1)).concat(",").concat(String.valueOf(atributoChave.fim())).concat(").").concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
                log.error(this.getClass().getName().concat(" - metodo geraListaCamposChave"), i);
            }
        }
        return listaCondicoes;
    }

    /**
     * Records one inconsistency per Bean Validation message, with the line number, instead of
     * persisting. Otherwise, when duplicate checking is on, it asks the entity's
     * getNamedQuery(Object, EntityManager) for a count query and skips persisting when the count
     * is above zero.
     */
    private void gravar(Object objeto, Class classe) {
        Query query;
        Long count;
        List<String> erros = validateEntity(objeto);
        if ((erros != null) && (!erros.isEmpty())) {
            for (String s : erros) {
                listaInconsistencia.add("Inconsistência no arquivo ".concat(objeto.getClass().getSimpleName()).concat(" ").concat(s).concat(" na linha ").concat(String.valueOf(numLinha)));
            }
        } else {
            if ((this.verificarDuplicidade) && (objeto.getClass() != ItemLancamentoContabil.class)) {
                query = null;
                try {
                    Method getNamedQuery = classe.getMethod("getNamedQuery", Object.class, EntityManager.class);
                    query = (Query) getNamedQuery.invoke(objeto, objeto, entityManager);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
                // If the named query could not be obtained or failed, count stays 0 and the object
                // is persisted anyway.
                count = new Long(0L);
                try {
                    if (query != null) {
                        count = (Long) query.getSingleResult();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = new Long(0L);
                }
                if (count.intValue() > 0) {
                    return;
                }
            }
            entityManager.persist(objeto);
        }
    }

    public List<String> getListaLog() {
        return listaLog;
    }

    public void setListaLog(List<String> listaLog) {
        this.listaLog = listaLog;
    }

    public List<String> getListaInconsistencia() {
        return listaInconsistencia;
    }

    public void setListaInconsistencia(List<String> listaInconsistencia) {
        this.listaInconsistencia = listaInconsistencia;
    }

    public boolean isImportarComPausa() {
        return importarComPausa;
    }

    public void setImportarComPausa(boolean importarComPausa) {
        this.importarComPausa = importarComPausa;
    }

    public List<ClasseImportacao> getListaTabelas() {
        return listaTabelas;
    }

    public void setListaTabelas(List<ClasseImportacao> listaTabelas) {
        this.listaTabelas = listaTabelas;
    }

    /**
     * setUnidadeGestora is optional, but setAnoReferencia and setMesReferencia taking Short are
     * required. A class lacking them throws NoSuchMethodException, which importaTabela reports as
     * MSG 3.
     */
    private void setDadosBasicos(Class classe) throws Exception {
        Method setUnidadeGestora = null;
        try {
            setUnidadeGestora = classe.getMethod("setUnidadeGestora", UnidadeGestora.class);
        } catch (NoSuchMethodException n) {
        }
        Method setAnoReferencia = classe.getMethod("setAnoReferencia", Short.class);
        Method setMesReferencia = classe.getMethod("setMesReferencia", Short.class);
        try {
            if (setUnidadeGestora != null) {
                setUnidadeGestora.invoke(objetoAtual, unidadeGestora);
            }
            setAnoReferencia.invoke(objetoAtual, unidadeGestora.getAnoReferencia());
            setMesReferencia.invoke(objetoAtual, unidadeGestora.getMesReferencia());
        } catch (IllegalAccessException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()).concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
        } catch (IllegalArgumentException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()).concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
        } catch (InvocationTargetException ex) {
            log.error(this.getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto ".concat(classe.getName()).concat(montaIdentificadorRegistro(objetoAtual, linhaAtualDoProcessamento.toString())));
        }
    }

    /**
     * Appends to the user-facing list only; the log4j logger is separate.
     */
    private void log(String log) {
        listaLog.add(log);
    }

    /**
     * Returns null rather than an empty list when there are no violations; gravar checks both
     * cases.
     */
    protected List<String> validateEntity(final Object t) {
        List<String> erros = new ArrayList<String>();
        Validator validator = factory.getValidator();
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(t);
        Iterator it = constraintViolations.iterator();
        while (it.hasNext()) {
            erros.add(((ConstraintViolation) it.next()).getMessage());
        }

        return erros.size() == 0 ? null : erros;
    }

    /**
     * Shows a two-button dialog whose default is "Abortar". YES_OPTION is the first button,
     * "Prosseguir", so choosing it returns true and sets ignorarErros, which silences later
     * prompts. Closing the dialog returns CLOSED_OPTION and counts as abort. When abortar is
     * already set, no dialog is shown and true is returned.
     */
    private boolean deveProsseguir(String mensagem) {
        String[] opcoes = {"Prosseguir", "Abortar"};
        if (abortar) {
            return true;
        }
        int resp = JOptionPane.showOptionDialog(component, mensagem.concat("\nDeseja ignorar este erro e prosseguir?"), "Prosseguir processando...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, "Abortar");
        this.ignorarErros = resp == JOptionPane.YES_OPTION;
        return resp == JOptionPane.YES_OPTION;
    }

    public boolean isAbortar() {
        return abortar;
    }

    public void setAbortar(boolean abortar) {
        this.abortar = abortar;
    }

    /**
     * Runs "From entidade where condicao" and returns the single result; a missing or ambiguous
     * result throws to the caller.
     */
    private Object getObject(String entidade, String condicao) {
        return entityManager.createQuery("From " + entidade + " where " + condicao).getSingleResult();
    }

    /**
     * Uses 0-based start and exclusive end on the current line: inicio 0 and fim 3 on "ABCDEF"
     * give "[ABC]"; out-of-range positions return a placeholder.
     */
    private String getAtributo(int inicio, int fim) {
        try {
            return "[".concat(linhaAtualDoProcessamento.substring(inicio, fim)).concat("]");
        } catch (Exception e) {
            return " não identificado(a)";
        }
    }

    /**
     * Builds " Linha: N do arquivo: NAME " and appends what the entity's own
     * montaIdentificadorRegistro(String) returns for the raw line. o must be non-null, since
     * getClass is called on it.
     */
    private String montaIdentificadorRegistro(Object o, String row) {
        Class targetClass = o.getClass();
        Method method = null;

        if (numLinha == 0) {
            numLinha = 1;
        }

        String linhaEArquivo = " Linha: " + numLinha + " do arquivo: " + classeImportacao.getNomeArquivo() + " ";

        try {
            method = targetClass.getMethod("montaIdentificadorRegistro", String.class);
        } catch (NoSuchMethodException ex) {
            System.out.println("NoSuchMethodException");
        } catch (SecurityException ex) {
            System.out.println("SecurityException");
        }
        try {
            // If the entity has no such method, method is null and the invoke fails with a
            // NullPointerException, which the last catch absorbs, so only the line and file part
            // is returned.
            linhaEArquivo += (String) method.invoke(o, row);
        } catch (IllegalAccessException ex) {
            log.error("Erro ", ex);
            System.out.println("IllegalAccessException");
        } catch (IllegalArgumentException ex) {
            log.error("Erro ", ex);
            System.out.println("IllegalArgumentException");
        } catch (InvocationTargetException ex) {
            log.error("Erro ", ex);
            System.out.println("InvocationTargetException");
        } catch (Exception ex) {
            log.error("Erro ", ex);
            System.out.println("Exception");
        }
        return linhaEArquivo;
    }
}
