/*
 * A Swing panel where the user picks a month of the reference year and then launches a
 * database-backed report for that month. Each constructor builds the widgets, fills the month
 * combo, stores the report name, the caller's parameter map, a base query and the month and year
 * column names, and registers itself in the static relGeral field. Pressing Visualizar splits the
 * chosen item into month and year. It rewrites the query with a month/year filter, and for six
 * known report names it swaps in a fixed query and adds month/year map entries. It then hands the
 * report path, map and connection settings to an ExibeRelThread. Closing the panel or its frame
 * clears relGeral.
 */
package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.TceJPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

/**
 *
 * @description
 *
 * Este modo de visualização de relatório não deverá ser usado para relatórios
 * que usem parâmetros colocados nos campus TEXTFIELD baseados em combo
 * select com id_, ou vins que façam subquery por exemplo (select
 * id_fundamentacao from fundamentacao). Este caso ainda não está previsto
 * neste código. Nessas situações usar o outro método mais tradicional de
 * chamada de relatório onde programa os eventos e passa como argumentos os
 * parâmetros para as consultas. O programador deverá programar a chamada ao
 * relatório com parâmetro colocado em combo select.
 *
 */
@SuppressWarnings({"static-access", "unchecked"})
public class RelGeral extends TceJPanel
{

     //variavel de instancia da propria forma
     public static RelGeral relGeral = null;
//==============
     private String nomeRelatorio;
     // This is the caller's own map, assigned by reference in the constructor. Visualizar puts
     // MES_REFERENCIA and ANO_REFERENCIA into it, so the caller's map holds those entries
     // afterwards.
     private Map parametros;
     // The base SQL. It is never modified: each Visualizar click copies it into a local and
     // rewrites only the copy.
     private String query;
     // Column name inserted literally, with no quoting, into the year condition of the generated
     // filter.
     private String atributoAno;
     // Column name inserted literally, with no quoting, into the month condition of the generated
     // filter.
     private String atributoMes;
     // Only its null-ness is read. When it is null, Visualizar adds the month/year filter to the
     // query; any other value skips that rewrite.
     private String especial;

//================
     //geradas automaticamente. Mantidas nessa ordem para caso precise alterar
     //a acao na mão ou usando o netbeans não mescla os blocos de codigo              
     private JButton jBVisualizar;
     private JButton jBtFechar;
     private JComboBox jCBCompetencia;
     private JProgressBar jPBGeraRelt;
     private JPanel jPanel1;

     // Stores the report settings and leaves especial null, so the generic month/year rewrite
     // applies.
     public RelGeral(JFrame jFramePai,
                     String nomeRelatorio,
                     Map parametrosRelatorio,
                     String query,
                     String atributoAno,
                     String atributoMes)
     {
          // The base panel gets the reference month and year of Principal.unidadeGestora, narrowed
          // to short.
          super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());

          // Must run before carregaComboCompetencia, which calls setModel on the combo created
          // here.
          initComponents();

          //Esta instancia deve ser feita passando "this" para depois a acao do JButton funcionar corretamente
          relGeral = this;

          // addListenerWindowClosing reads the frame back through getJFramePai, so the frame has
          // to be set first.
          super.setJFramePai(jFramePai);

          //adiciona listener de controle de fechamento da principal
          addListenerWindowClosing();

          // Fills the combo with the twelve months of the current reference year.
          carregaComboCompetencia();

          this.nomeRelatorio = nomeRelatorio;

          // The reference is kept as is; no copy is made.
          parametros = parametrosRelatorio;
          this.query = query;
          this.atributoMes = atributoMes;
          this.atributoAno = atributoAno;

          // Null selects the generic WHERE/GROUP BY/ORDER BY rewrite in
          // jBVisualizarActionPerformed.
          especial = null;


     }//fim construtor RelGeral

     //construtor para relatorios com dados especiais
     public RelGeral(JFrame jFramePai,
                     String nomeRelatorio,
                     Map parametrosRelatorio,
                     String query,
                     String atributoAno,
                     String atributoMes,
                     String especial)
     {
          // Follows the same steps in the same order as the first constructor; only especial
          // differs.
          super(Principal.unidadeGestora.getMesReferencia().shortValue(), Principal.unidadeGestora.getAnoReferencia().shortValue());

          initComponents();

          //Esta instancia deve ser feita passando "this" para depois a acao do JButton funcionar corretamente
          relGeral = this;

          super.setJFramePai(jFramePai);

          //adiciona listener de controle de fechamento da principal
          addListenerWindowClosing();

          carregaComboCompetencia();

          this.nomeRelatorio = nomeRelatorio;

          parametros = parametrosRelatorio;
          this.query = query;
          this.atributoMes = atributoMes;
          this.atributoAno = atributoAno;

          // Any non-null value makes Visualizar skip the month/year rewrite of query; the value
          // itself is not read anywhere else in this class.
          this.especial = especial;


     }//fim construtor RelGeral

    
     // Creates the widgets and routes each listener to a private handler. It lays out a titled
     // panel holding the combo, the progress bar beneath it, and the two buttons in a row at the
     // bottom.
     private void initComponents()
     {
          jBtFechar = new JButton();
          jBVisualizar = new JButton();
          jPanel1 = new JPanel();
          jCBCompetencia = new JComboBox<>();
          jPBGeraRelt = new JProgressBar();

         
          // The icon is loaded from the classpath under /img.
          jBtFechar.setIcon( new ImageIcon( getClass().getResource( "/img/sair.png" ) ) ); // NOI18N
          // The F4 mnemonic matches the F4 underlined by hand in the HTML label text.
          jBtFechar.setMnemonic( KeyEvent.VK_F4 );
          jBtFechar.setText( "<html>Fechar - <u>F4</u></html>" );
          jBtFechar.addActionListener( new ActionListener()
          {
               @Override
               public void actionPerformed(ActionEvent evt)
               {
                    jBtFecharActionPerformed( evt );
               }
          });

          jBVisualizar.setIcon( new ImageIcon( getClass().getResource( "/img/imprimir.png" ) ) ); // NOI18N
          jBVisualizar.setMnemonic( 'V' );
          jBVisualizar.setText( "Visualizar" );
          // Not focusable, so clicking it leaves keyboard focus where it was, such as on the
          // combo.
          jBVisualizar.setFocusable( false );
          jBVisualizar.addActionListener( new ActionListener()
          {
               @Override
               public void actionPerformed(ActionEvent evt)
               {
                    jBVisualizarActionPerformed( evt );
               }
          });

          jPanel1.setBorder( BorderFactory.createTitledBorder( BorderFactory.createLineBorder( new Color( 0, 0, 0 ) ), "Informe a Competência" ) );

          jCBCompetencia.setFont( new Font( "Dialog", Font.PLAIN, 18 ) ); // NOI18N
          // The handler is empty, so changing the selection does nothing until Visualizar is
          // pressed.
          jCBCompetencia.addActionListener( new ActionListener()
          {
               @Override
               public void actionPerformed(ActionEvent evt)
               {
                    jCBCompetenciaActionPerformed( evt );
               }
          });

          // The combo sits 78 pixels from the left, 152 wide, 29 below the border title and 43
          // tall. The trailing gaps grow with the panel.
          GroupLayout jPanel1Layout = new GroupLayout( jPanel1);
          jPanel1.setLayout( jPanel1Layout );
          jPanel1Layout.setHorizontalGroup(
               jPanel1Layout.createParallelGroup( GroupLayout.Alignment.LEADING )
               .addGroup( jPanel1Layout.createSequentialGroup()
                    .addGap( 78, 78, 78 )
                    .addComponent( jCBCompetencia, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE )
                    .addContainerGap( 117, Short.MAX_VALUE ) )
          );
          jPanel1Layout.setVerticalGroup(
               jPanel1Layout.createParallelGroup( GroupLayout.Alignment.LEADING )
               .addGroup( jPanel1Layout.createSequentialGroup()
                    .addGap( 29, 29, 29 )
                    .addComponent( jCBCompetencia, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE )
                    .addContainerGap( 39, Short.MAX_VALUE ) )
          );

          // The outer layout stacks the competence panel, then the progress bar, then the buttons.
          // Visualizar takes the spare width and Fechar keeps its preferred size.
          GroupLayout layout = new GroupLayout( this);
          setLayout( layout );
          layout.setHorizontalGroup(
               layout.createParallelGroup( GroupLayout.Alignment.LEADING )
               .addGroup( layout.createSequentialGroup()
                    .addGroup( layout.createParallelGroup( GroupLayout.Alignment.LEADING )
                         .addGroup( layout.createSequentialGroup()
                              .addContainerGap()
                              .addComponent( jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ) )
                         .addGroup( GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                              .addGap( 75, 75, 75 )
                              .addComponent( jBVisualizar, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE )
                              .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED )
                              .addComponent( jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) )
                         .addGroup( layout.createSequentialGroup()
                              .addContainerGap()
                              .addComponent( jPBGeraRelt, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE ) ) )
                    .addContainerGap() )
          );

          // Vertically, only the gap between the progress bar and the buttons grows when the panel
          // gets taller.
          layout.setVerticalGroup(
               layout.createParallelGroup( GroupLayout.Alignment.LEADING )
               .addGroup( GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent( jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                    .addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
                    .addComponent( jPBGeraRelt, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE )
                    .addPreferredGap( LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE )
                    .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
                         .addComponent( jBtFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
                         .addComponent( jBVisualizar ) )
                    .addContainerGap() )
          );
     }


     // Clears the static instance itself, because dispose fires windowClosed rather than
     // windowClosing, so the frame listener would not run.
     private void jBtFecharActionPerformed(ActionEvent evt)
     {
          relGeral = null;
          super.getJFramePai().dispose();
     }					

     // Builds a filtered copy of the base query. For the six named reports it replaces that copy
     // with a fixed query and adds the month and year to the parameter map. It then starts the
     // report thread.
     private void jBVisualizarActionPerformed(ActionEvent evt)
     {
          //============================
          //====MONTAGEM DA CONSULTA====
          //============================

          String competencia = (String) jCBCompetencia.getSelectedItem();
          // Every combo item is MM/year, so for an item "05/" plus the year, mes is "05" and ano
          // is everything after the slash. The model auto-selects its first entry, so the selected
          // item is not null here.
          String mes = competencia.substring( 0, 2 );
          String ano = competencia.substring( 3 );

          // Working on a local copy means repeated clicks each start from the unmodified base
          // query instead of stacking filters.
          String consulta = query;

          // A non-null especial leaves consulta exactly as the base query unless a named report
          // below replaces it.
          if ( especial == null )
          {

               int i;
               int group;
               int order;
               // Only the three spellings " where ", " WHERE " and " Where " with surrounding
               // spaces are detected; any other form falls into the no-WHERE branch.
               i = consulta.indexOf( " where " );

               //procura uma clausula WHERE ja existente na consulta
               if ( i == ( -1 ) )
               {
                    i = consulta.indexOf( " WHERE " );
               }
               if ( i == ( -1 ) )
               {
                    i = consulta.indexOf( " Where " );
               }

               //se nao encontrou nenhuma (do teste com o indexOf)
               if ( i == ( -1 ) )
               {
                    //procura order by e ou group by
                    group = consulta.toUpperCase().indexOf( " GROUP BY " );

                    // This test upper-cases first, so GROUP BY is found in any letter case.
                    if ( group != ( -1 ) )
                    {
                         // The whole query is upper-cased, then every "GROUP BY" is prefixed with
                         // the filter. With month column M and year column A, "SELECT X FROM T
                         // GROUP BY X" becomes "SELECT X FROM T  WHERE M = 05 AND A = " plus the
                         // year plus " GROUP BY  X". The column names keep their own case.
                         consulta = consulta.toUpperCase().replaceAll( "GROUP BY", " WHERE "
                                                                       + atributoMes
                                                                       + " = "
                                                                       + mes
                                                                       + " AND "
                                                                       + atributoAno
                                                                       + " = "
                                                                       + ano
                                                                       + " GROUP BY " );
                    }//fim if
                    else
                    {
                         // Reached only when there is neither a WHERE nor a GROUP BY. ORDER BY is
                         // also found in any case.
                         order = consulta.toUpperCase().indexOf( " ORDER BY " );
                         if ( order != ( -1 ) )
                         {
                              // This works the same as the GROUP BY case, with the filter inserted
                              // before every "ORDER BY" match.
                              consulta = consulta.toUpperCase().replaceAll( "ORDER BY", " WHERE "
                                                                            + atributoMes
                                                                            + " = "
                                                                            + mes
                                                                            + " AND "
                                                                            + atributoAno
                                                                            + " = "
                                                                            + ano
                                                                            + " ORDER BY " );
                         }
                         else
                         {
                              // With neither clause present, the filter is appended at the end and
                              // the query keeps its original letter case.
                              consulta = consulta + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano;
                         }
                    }//fim else
               }//fim if
               else
               {
                    // replaceAll acts on every "WHERE" match, not just the first. The new
                    // conditions are joined to the old ones with AND. For example, "... WHERE X =
                    // 1" becomes "... WHERE M = 05 AND A = " plus the year plus " AND X = 1".
                    consulta = consulta.toUpperCase().replaceAll( "WHERE", " WHERE "
                                                                  + atributoMes
                                                                  + " = "
                                                                  + mes
                                                                  + " AND "
                                                                  + atributoAno
                                                                  + " = "
                                                                  + ano
                                                                  + " AND " );
               }//fim else
          }// fim if
          // Names are compared exactly and case-sensitively. Each match below discards the
          // rewritten consulta for a fixed query. Any other name keeps the rewrite and leaves the
          // parameter map untouched.
          if ( nomeRelatorio.equals( "relBalancete" ) )
          {
               // The $P{...} tokens are named report parameters filled from parametros. This
               // method adds only MES_REFERENCIA and ANO_REFERENCIA; UNIDADE_GESTORA is not put
               // here.
               consulta = "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                          + "BALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,"
                          + "BALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
                          + "BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,"
                          + "BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,"
                          + "BALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"
                          + "BALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,"
                          + "BALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,"
                          + "BALANCETE.VL_SALDOFINAL AS SALDO_FINAL,"
                          + "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO " + "FROM TCE.UGESTORA UGESTORA  "
                          +


                          "JOIN TCE.BALANCETE BALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
                          + "INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS "
                          + "WHERE BALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}  AND BALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA} "
                          + "ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CODIGO_REDUZIDO";

               // parseInt drops the leading zero, so "05" is stored as Integer 5. A later click
               // overwrites the entries from the previous one.
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          else if ( nomeRelatorio.equals( "relDetalheBalancete" ) )
          {
               // Joins the detail rows to their balancete, its chart-of-accounts entry and the
               // creditor/debtor code. Month and year are filtered on the detail table, not on the
               // balancete.
               String sql = "SELECT "
                            + "UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                            + "DETALHEBALANCETE.VL_SALDOFINAL AS SALDO_FINAL,"
                            + "DETALHEBALANCETE.VL_SALDOINICIAL AS SALDO_INICIAL,"
                            + "DETALHEBALANCETE.VL_TOTALCREDITOS AS TOTAL_CREDITOS,"
                            + "DETALHEBALANCETE.VL_TOTALDEBITOS AS TOTAL_DEBITOS,"
                            + "DETALHEBALANCETE.DT_MESREFERENCIA AS MES_REFERENCIA,"
                            + "DETALHEBALANCETE.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
                            + "BALANCETE.DT_MESCOMPETENCIA AS MES_COMPETENCIA,"
                            + "BALANCETE.DT_ANOCOMPETENCIA AS ANO_COMPETENCIA,"
                            + "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO," +
               "CREDORDEVEDOR.NU_CODIGODEVEDORCREDOR AS CREDOR_DEVEDOR " + "FROM TCE.UGESTORA UGESTORA  "

               + "JOIN TCE.DETALHEBALANCETE DETALHEBALANCETE ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
               + "INNER JOIN TCE.BALANCETE BALANCETE ON BALANCETE.ID_BALANCETE = DETALHEBALANCETE.ID_BALANCETE "
               + "INNER JOIN TCE.PLANOCONTAS PLANOCONTAS ON PLANOCONTAS.ID_PLANOCONTAS = BALANCETE.ID_PLANOCONTAS "
               + "INNER JOIN TCE.CREDORDEVEDOR CREDORDEVEDOR ON CREDORDEVEDOR.ID_CODIGODEVEDORCREDOR = DETALHEBALANCETE.ID_CODIGODEVEDORCREDOR"
               + " WHERE DETALHEBALANCETE.DT_ANOREFERENCIA = $P{ANO_REFERENCIA}  AND DETALHEBALANCETE.DT_MESREFERENCIA =  $P{MES_REFERENCIA} "
               + "ORDER BY MES_COMPETENCIA,ANO_COMPETENCIA,CREDOR_DEVEDOR,CODIGO_REDUZIDO";

               consulta = sql;
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          else if ( nomeRelatorio.equals( "relPlanoContas" ) )
          {
               // Selects chart-of-accounts rows for the chosen month and year, ordered by exercise
               // and then by reduced code.
               String sql = "SELECT "
                            + "UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE, "
                            + "PLANOCONTAS.DT_EXERCICIO AS EXERCICIO, "
                            + "PLANOCONTAS.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO, "
                            + "PLANOCONTAS.NU_CODIGOCONTACONTABIL AS CODIGO_CONTA, "
                            + "PLANOCONTAS.DE_DESCRICAOCONTA AS DESCRICAO, "
                            + "PLANOCONTAS.TP_TIPOCONTA AS TIPO_CONTA, "
                            + "PLANOCONTAS.TP_NATUREZA AS TIPO_NATUREZA, "
                            + "PLANOCONTAS.DT_MESREFERENCIA AS MES_REFERENCIA, "
                            + "PLANOCONTAS.DT_ANOREFENCIA AS ANO_REFERENCIA "
                            + "FROM "
                            + "TCE.UGESTORA UGESTORA  "
                            + "JOIN TCE.PLANOCONTAS PLANOCONTAS ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
                            + "WHERE "
                            + "PLANOCONTAS.DT_ANOREFENCIA = $P{ANO_REFERENCIA}  AND PLANOCONTAS.DT_MESREFERENCIA =  $P{MES_REFERENCIA} "
                            + "ORDER BY EXERCICIO,CODIGO_REDUZIDO";

               consulta = sql;
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          else if ( nomeRelatorio.equals( "relLancamentoContabil" ) )
          {
               // Filters accounting entries by reference month and year and orders them by
               // generation date.
               String sql = "SELECT "
                            + "UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                            + "LANCAMENTOCONTABIL.DT_MESREFERENCIA AS MES_REFERENCIA,"
                            + "LANCAMENTOCONTABIL.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
                            + "LANCAMENTOCONTABIL.DT_DATACOMPETENCIA AS DATA_COMPETENCIA,"
                            + "LANCAMENTOCONTABIL.DT_DATAGERACAO AS DATA_GERACAO,"
                            + "LANCAMENTOCONTABIL.ID_CODIGOEMPRESA AS CODIGO_EMPRESA,"
                            + "LANCAMENTOCONTABIL.TP_TIPOLANCAMENTO AS TIPO_LANCAMENTO,"
                            + "LANCAMENTOCONTABIL.NU_NUMEROLANCAMENTO AS NUMERO_LANCAMENTO " + "FROM TCE.UGESTORA UGESTORA  "
                            +


                            "JOIN TCE.LANCAMENTOCONTABIL LANCAMENTOCONTABIL ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
                            + "WHERE LANCAMENTOCONTABIL.DT_ANOREFERENCIA = $P{ANO_REFERENCIA} AND LANCAMENTOCONTABIL.DT_MESREFERENCIA = $P{MES_REFERENCIA} "
                            + "ORDER BY DATA_GERACAO";

               consulta = sql;
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          else if ( nomeRelatorio.equals( "relCredorDevedor" ) )
          {
               // Lists creditors/debtors for the month, ordered by code first, then month and
               // year.
               String sql = "SELECT "
                            + "UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                            +
               "CREDORDEVEDOR.DT_MESREFERENCIA AS MES_REFERENCIA," + "CREDORDEVEDOR.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
               + "CREDORDEVEDOR.NU_CODIGODEVEDORCREDOR AS CODIGO_CREDOR_DEVEDOR,"
               + "CREDORDEVEDOR.DE_NOME AS NOME,"
               + "CREDORDEVEDOR.ID_CODIGOEMPRESA AS CODIGO_EMPRESA,"
               + "CREDORDEVEDOR.NU_CPFCNPJ AS CPF_CNPJ,"
               + "CREDORDEVEDOR.ID_TIPOCREDOR AS TIPO_PESSOA " + "FROM TCE.UGESTORA UGESTORA  "
               +


               "JOIN TCE.CREDORDEVEDOR CREDORDEVEDOR ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
               + "WHERE CREDORDEVEDOR.DT_ANOREFERENCIA = $P{ANO_REFERENCIA} AND CREDORDEVEDOR.DT_MESREFERENCIA = $P{MES_REFERENCIA} "
               + "ORDER BY CODIGO_CREDOR_DEVEDOR,MES_REFERENCIA,ANO_REFERENCIA";

               consulta = sql;
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          else if ( nomeRelatorio.equals( "relItemLancamentoContabil" ) )
          {
               // PC and LC are aliases for the chart of accounts and the entry header. Rows are
               // ordered by entry number, account code and nature.
               String sql = "SELECT "
                            + "ITEMLANCAMENTOCONTABIL.DT_MESREFERENCIA AS MES_REFERENCIA,"
                            + "ITEMLANCAMENTOCONTABIL.DT_ANOREFERENCIA AS ANO_REFERENCIA,"
                            + "UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE,"
                            + "LC.NU_NUMEROLANCAMENTO AS NUMERO_LANCAMENTO,"
                            + "PC.NU_CODIGOREDUZIDOCONTA AS CODIGO_REDUZIDO_CONTA,"
                            + "ITEMLANCAMENTOCONTABIL.TP_HISTORICO AS HISTORICO,"
                            + "ITEMLANCAMENTOCONTABIL.TP_NATUREZA AS NATUREZA,"
                            + "ITEMLANCAMENTOCONTABIL.VL_VALORLANCADO AS VALOR_LANCADO " + "FROM TCE.UGESTORA UGESTORA "
                            +


                            "JOIN TCE.ITEMLANCAMENTOCONTABIL ITEMLANCAMENTOCONTABIL ON UGESTORA.ID_UGESTORA = $P{UNIDADE_GESTORA} "
                            + "INNER JOIN TCE.PLANOCONTAS PC ON PC.ID_PLANOCONTAS = ITEMLANCAMENTOCONTABIL.ID_PLANOCONTAS "
                            + "INNER JOIN TCE.LANCAMENTOCONTABIL LC on LC.ID_LANCAMENTOCONTABIL = ITEMLANCAMENTOCONTABIL.ID_LANCAMENTOCONTABIL "
                            + "WHERE ITEMLANCAMENTOCONTABIL.DT_ANOREFERENCIA = $P{ANO_REFERENCIA} AND ITEMLANCAMENTOCONTABIL.DT_MESREFERENCIA = $P{MES_REFERENCIA} "
                            + "ORDER BY NUMERO_LANCAMENTO,CODIGO_REDUZIDO_CONTA,NATUREZA";

               consulta = sql;
               parametros.put( "MES_REFERENCIA", Integer.parseInt( mes ) );
               parametros.put( "ANO_REFERENCIA", Integer.parseInt( ano ) );
          }
          //==============================
          //====FIM MONTAGEM DA CONSULTA====
          //==============================

          // cria e executa a Thread que exibe o relatório DE TABELAS
          ExibeRelThread exibeRel = new ExibeRelThread( "ExibeRelThread" );
          // The report is located at "reports/" plus the report name. The parameter map, the
          // database URL and driver from Principal, and the credentials from Login.configDB are
          // passed along.
          exibeRel.exibeRelatorioTabelas("reports/" + nomeRelatorio,
                                         parametros,
                                         Principal.URL_BANCO_UG,
                                         Principal.DRIVER_BANCO,
                                         Login.configDB.getUsuario(), Login.configDB.getSenha());
          // A new ExibeRelThread is created and started on each click, and it receives the
          // progress bar.
          exibeRel.start( jPBGeraRelt );
     }

     // Empty: the selection is read only when Visualizar is pressed.
     private void jCBCompetenciaActionPerformed(ActionEvent evt)
     {
     }

     // Does nothing in this panel.
     public void controlaSelecaoMasterTable()
     {
          
     }

     // Watches the parent frame, not the panel, so closing the window from its title bar also
     // clears the static instance.
     @Override
     public void addListenerWindowClosing()
     {
          super.getJFramePai().addWindowListener( new WindowAdapter()
          {
               @Override
               public void windowClosing(WindowEvent evt)
               {
                    // Drops the static reference so nothing keeps pointing at a panel whose window
                    // is closing.
                    relGeral = null;
               }
          });
     }
     

     // Exposes the parent frame stored in the base class.
     public JFrame getJFrame()
     {
          return super.getJFramePai();
     }

     // Builds a fresh model on each call, so the year shown reflects Principal.unidadeGestora at
     // that moment.
     private void carregaComboCompetencia()
     {
          DefaultComboBoxModel dcb = new DefaultComboBoxModel<>();

          // Runs from 1 to 12, adding exactly one item per month in calendar order.
          for ( int i = 1; i < 13; i++ )
          {
               // Months 1 to 9 get a leading zero, so every item has two month digits before the
               // slash. This is what substring(0, 2) and substring(3) in Visualizar rely on.
               if ( i < 10 )
               {
                    // For month 3 this gives "03/" followed by the reference year.
                    dcb.addElement( "0" + i + "/" + Principal.unidadeGestora.getAnoReferencia() );
               }
               else
               {
                    // Months 10 to 12 already have two digits, for example "12/" followed by the
                    // year.
                    dcb.addElement( i + "/" + Principal.unidadeGestora.getAnoReferencia() );
               }
          }

          // DefaultComboBoxModel selects the first element added to an empty model, so January is
          // selected from the start.
          jCBCompetencia.setModel( dcb );
     }

     // Upper-cases the query and replaces each match of the upper-cased name with the given value.
     // The name is used as a regular expression, and a $ or backslash in the value is read as
     // replacement syntax.
     private String subsParametro(String consulta, String nomeParametro, String parametro)
     {
          return ( consulta.toUpperCase().replaceAll( nomeParametro.toUpperCase(), parametro ) );
     }


}
