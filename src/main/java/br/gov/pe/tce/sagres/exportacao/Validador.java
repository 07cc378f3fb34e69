/*
 * Checks the accounting data stored for one reporting period and returns readable critique
 * messages. The period is the reference year and month of the management unit given at
 * construction. validar runs seven checks in a fixed order. Each check issues an HQL query through
 * the shared EntityManager, filtered by that year and month, walks the rows, and either builds
 * messages itself or hands each row to a controller. Some checks recurse month by month from a
 * competence month up to the reference month, comparing the balances of consecutive months.
 */
package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.controller.BalanceteController;
import br.gov.pe.tce.sagres.controller.CredorDevedorController;
import br.gov.pe.tce.sagres.controller.ItemLancamentoContabilController;
import br.gov.pe.tce.sagres.controller.PlanoContasController;
import br.gov.pe.tce.sagres.entity.v2014.Balancete;
import br.gov.pe.tce.sagres.entity.v2014.CredorDevedor;
import br.gov.pe.tce.sagres.entity.v2014.DetalheBalancete;
import br.gov.pe.tce.sagres.entity.v2014.LancamentoContabil;
import br.gov.pe.tce.sagres.entity.v2014.PlanoContas;
import br.gov.pe.tce.sagres.entity.v2014.UnidadeGestora;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * getResultList on an untyped query returns a raw List, which is assigned to typed lists
 * throughout the class.
 */
@SuppressWarnings("unchecked")
public class Validador {
	
	/**
	 * Shared by every check; the loops clear its persistence context periodically.
	 */
	private EntityManager em;
	/**
	 * Supplies the reference year and month that scope every query, and the unit code tested in
	 * verificarAnoGeracao.
	 */
	private UnidadeGestora ugPadrao;
	
	/**
	 * Both arguments are required: a null EntityManager throws IllegalArgumentException first,
	 * then a null unit does. No query runs here; all the work happens in validar.
	 */
	public Validador(EntityManager em, UnidadeGestora ug) {
		
		this.em = em;
		this.ugPadrao = ug;
		
		if(em == null){
			
			throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
		}
		
		if (ug == null) {
		
			throw new IllegalArgumentException("A unidade gestora não pode ser nula.");
		}
	}

	/**
	 * The messages from each check are appended in call order, followed by a lone newline entry
	 * whenever that check produced any, so an empty result means no critiques. Example: if only
	 * 002 and 008 report one message each, the result is [msg002, "\n", msg008, "\n"]. The println
	 * calls only log progress to standard output.
	 */
	public List<String> validar() {
	
		List<String> listaCriticas = new ArrayList<>();

		List<String> listaCriticasTemp = vl_001_validarPlanoContas();
		System.out.println("vl_001_validarPlanoContas-Ok");
		
		if(!listaCriticasTemp.isEmpty()){
			
			listaCriticas.addAll(listaCriticasTemp); 
			listaCriticas.add("\n");
		} 
		
		listaCriticasTemp = vl_002_validadarBalancete();
		System.out.println("vl_002_ValidadarBalancete-Ok");
		
		if(!listaCriticasTemp.isEmpty()){ 
			
			listaCriticas.addAll(listaCriticasTemp);
			listaCriticas.add("\n"); 
		} 

		listaCriticasTemp = vl_003_validadarLancamentoContabil();
		System.out.println("vl_003_ValidadarLancamentoContabil-Ok");
		
		if(!listaCriticasTemp.isEmpty()){ 
			
			listaCriticas.addAll(listaCriticasTemp);
			listaCriticas.add("\n"); 
		}

		listaCriticasTemp = vl_004_validarCredorDevedor();
		System.out.println("vl_004_validarCredorDevedor-Ok");
		
		if(!listaCriticasTemp.isEmpty()){ 
			
			listaCriticas.addAll(listaCriticasTemp); 
			listaCriticas.add("\n"); 
		} 

		listaCriticasTemp = vl_005_validadarBalanceteDaCompetenciaAtual();
		System.out.println("vl_005_ValidadarBalanceteDaCompetenciaAtual-Ok");
		
		if(!listaCriticasTemp.isEmpty()){
			
			listaCriticas.addAll(listaCriticasTemp); 
			listaCriticas.add("\n"); 
		} 

		listaCriticasTemp = vl_007_validarLancamentoCompetenciaAtual();
		System.out.println("vl_007_validarItemLancamentoContabil-Ok");
		
		if(!listaCriticasTemp.isEmpty()){
			
			listaCriticas.addAll(listaCriticasTemp); 
			listaCriticas.add("\n"); 
		} 

		listaCriticasTemp = vl_008_validarBalancete();
		System.out.println("vl_008_validarBalancete-Ok");
		
		if(!listaCriticasTemp.isEmpty()){
			
			listaCriticas.addAll(listaCriticasTemp);
			listaCriticas.add("\n"); 
		} 
	
		return listaCriticas;
	}
	
	private List<String> vl_001_validarPlanoContas() {
		
		List<String> listaCriticas = new ArrayList<>();	

		PlanoContasController controller = new PlanoContasController();
	
		// Selects only rows already failing a rule: an exercise year different from the reference
		// year of the static Principal.unidadeGestora (not ugPadrao), a tipo outside S/A, or a
		// natureza outside C/D. The controller then produces the messages for each row.
		List<PlanoContas> resultados = em.createQuery("From PlanoContas where anoReferencia = " +
  				ugPadrao.getAnoReferencia() + 
  				" and mesReferencia = " + 
  				ugPadrao.getMesReferencia() +
  				" and ((exercicio <> " + Principal.unidadeGestora.getAnoReferencia().shortValue() + ") " +
  				" or (tipo is null or tipo not in ('S', 'A')) or (natureza is null or natureza not in ('C','D')))").getResultList();
		
		int posicao = 0;
		
		for (PlanoContas planoContas : resultados) {
		
			posicao++;
		
			// At every 1000th row this detaches all managed entities, so the persistence context
			// does not grow with the result size. getResultList has already loaded the whole list.
			if (posicao % 1000 == 0) {
				 
				em.clear();
			}

			listaCriticas.addAll(controller.validacaoPlanoContas(planoContas));
		}	 	

		return listaCriticas;
	}

	private List<String> vl_002_validadarBalancete() {
		
		List<String> listaCriticas = new ArrayList<>();
		
		// Narrows the rows to balances whose competence year or month is missing or differs from
		// the reference; the branches below decide which message applies.
		String sql = new StringBuilder()
				
				.append("From Balancete obj where obj.anoReferencia = ")
				.append(ugPadrao.getAnoReferencia().toString())
				.append(" and obj.mesReferencia = ")
				.append(ugPadrao.getMesReferencia().toString())
				.append(" and ((obj.anoCompetencia is null or obj.anoCompetencia <> obj.anoReferencia) ")
				.append("or (obj.mesCompetencia is null or obj.mesCompetencia <> obj.mesReferencia)) ")
				.toString();

		List<Balancete> resultados = em.createQuery(sql).getResultList();
		
		int posicao = 0;
		
		for (Balancete balancete : resultados) {

			posicao++;
			
			// Same periodic clear as in vl_001.
			if (posicao % 1000 == 0) {
			
				em.clear();			
			}	

			if (balancete != null) {
				
				// For the year, either emptiness or a mismatch with the reference is reported,
				// never both.
				if ( (balancete.getAnoCompetencia() == null) || (balancete.getAnoCompetencia().equals(""))) {
					
					listaCriticas.add(new StringBuffer("O ano de competência do balancete (")
							.append(balancete.toString())
							.append(") está vazio.").toString());
				} else {
					
					if (balancete.getAnoCompetencia().equals(balancete.getAnoReferencia()) == false) {
						
						listaCriticas.add(new StringBuffer("O ano de competência do balancete (")
								.append(balancete.toString())
								.append(") e diferente do ano de referência.").toString());
					}
				} 
				
				if ((balancete.getMesCompetencia() == null) || (balancete.getMesCompetencia().equals(""))) {
					
					listaCriticas.add(new StringBuffer("O mês de competência do balancete (")
							.append(balancete.toString())
							.append(") está vazio.").toString());
				} else {

					// Only a competence month later than the reference month is reported. A row
					// the query picked for an earlier competence month produces no month message.
					// Example: reference month 5 with competence 3 gives nothing; competence 6
					// gives a message.
					if (balancete.getMesCompetencia().shortValue() > balancete.getMesReferencia().shortValue()) {

						listaCriticas.add(new StringBuffer("O mês de competência do balancete  (")
								.append(balancete.toString())
								.append(") e maior que o de referência.").toString());
					}
				}
			}
		}
		
		return listaCriticas;
	}


	
	/**
	 * Needed because Date.getYear is deprecated.
	 */
	@SuppressWarnings("deprecation")
	private List<String> vl_003_validadarLancamentoContabil() {
		
		List<String> listaCriticas = new ArrayList<>();
		
		// Picks entries whose competence or generation year differs from the reference year, or
		// whose tipo is not N or E.
		String sql = new StringBuilder()

		.append("From LancamentoContabil obj where obj.anoReferencia = ")
				.append(ugPadrao.getAnoReferencia().toString())
				.append(" and obj.mesReferencia = ")
				.append(ugPadrao.getMesReferencia().toString())
				.append(" and ((year(obj.dataCompetencia) <> obj.anoReferencia) ")
				.append("or (year(obj.dataGeracao) <> obj.anoReferencia) ")
				.append("or (obj.tipo not in ('N', 'E')))").toString();

		List<LancamentoContabil> resultados = em.createQuery(sql).getResultList();
		
		int posicao = 0;
		
		for (LancamentoContabil lancamentoContabil : resultados) {
			
			posicao++;
			if (posicao % 1000 == 0) {
				em.clear();				
			}
			
			if (lancamentoContabil != null) {

				// Date.getYear counts from 1900, hence the addition: a date in 2014 gives 114 +
				// 1900 = 2014. Both dates must be non-null here.
				if (lancamentoContabil.getDataCompetencia().getYear()+1900 != lancamentoContabil.getAnoReferencia().shortValue()) {
			
					listaCriticas.add(new StringBuffer("O ano de competência do lançamento contábil (")
							.append(lancamentoContabil.toString())	
							.append(") e diferente do ano de referência.").toString());
				}
				
				// A generation-year mismatch is reported only if verificarAnoGeracao does not
				// excuse it.
				if (lancamentoContabil.getDataGeracao().getYear()+1900 != lancamentoContabil.getAnoReferencia().shortValue()) {
					
					if (verificarAnoGeracao(lancamentoContabil.getDataCompetencia(), lancamentoContabil.getDataGeracao())) {
						
						listaCriticas.add(new StringBuffer("O ano de geração do lançamento contábil (")
								.append(lancamentoContabil.toString())
								.append(") e diferente do ano de referência.").toString());
					}
				}
				
				// tipo must be non-null; any value other than N or E is reported together with
				// that value.
				if (!lancamentoContabil.getTipo().equals("N") && !lancamentoContabil.getTipo().equals("E")) {
					
					listaCriticas.add(new StringBuffer("O lançamento contábil (")
							.append(lancamentoContabil.toString())
							.append(") possui o tipo ")
							.append(lancamentoContabil.getTipo())
							.append(" que não e válido.").toString());
				}
			}
		}
		
		return listaCriticas;
	}

	/**
	 * Returns true when a generation-year mismatch should be reported. The months come from
	 * UtilsSagres as Calendar indexes, which is why they are compared with Calendar constants.
	 */
	private boolean verificarAnoGeracao(Date dataCompentencia, Date dataGeracao) {
		
		int mesCompetenciaLancamento = UtilsSagres.retornaMes(dataCompentencia);
		int anoCompetenciaLancamento = UtilsSagres.retornaAno(dataCompentencia);
		int mesGeracao = UtilsSagres.retornaMes(dataGeracao);//Devido a função do calendar, o index 0 corresponde a Janeiro
		int anoGeracao = UtilsSagres.retornaAno(dataGeracao);
						
		//Regra específica da UG 999006 para a competência de 2014
		if(ugPadrao.getCodigoUG().equals("999006") && anoCompetenciaLancamento == 2014){
			
			//Se O ano do envio for == "O ano da competencia do lançamento + 1" e
			//Os meses de envios forem Janeiro, Fevereiro ou Março
			if(anoCompetenciaLancamento + 1 == anoGeracao && (mesGeracao == Calendar.JANUARY || mesGeracao == Calendar.FEBRUARY || mesGeracao == Calendar.MARCH)){
				//não deveá ser acusado criticas
				return false;
			}else{
				return false;
			}			
		}else{
			//Caso o mes da competencia do lançamento seja Dezembro e 
			//o ano da competencia + 1 seja igual ao ano de envio e
			//os meses de envios forem Janeiro, Fevereiro ou Março
			if((mesCompetenciaLancamento == Calendar.DECEMBER && anoCompetenciaLancamento + 1 == anoGeracao) && (mesGeracao == Calendar.JANUARY || mesGeracao == Calendar.FEBRUARY || mesGeracao == Calendar.MARCH)){
				// Example for any other case: competence December 2014 generated in February 2015
				// gives month 11, 2014 + 1 == 2015 and generation month 1, so the result is false
				// and there is no critique. The same entry generated in April 2015 (month 3)
				// returns true.
				return false;
			}else{
				return true;
			}
		}
	}

	private List<String> vl_004_validarCredorDevedor() {
		
		List<String> listaCriticas = new ArrayList<>();
		
		CredorDevedorController controller = new CredorDevedorController();
				
		// Loads every creditor/debtor of the period with no extra filter; the controller does all
		// the checking.
		List<CredorDevedor> resultados = em.createQuery("From CredorDevedor where anoReferencia = " + 
				ugPadrao.getAnoReferencia() + " and mesReferencia = " + 
				ugPadrao.getMesReferencia()).getResultList();
		
		int posicao = 0;
		
		for (CredorDevedor credorDevedor : resultados) {
			
			posicao++;
			
			if (posicao % 1000 == 0) {
				
				em.clear();				
			}	

			listaCriticas.addAll(controller.validacaoCredorDevedor(credorDevedor));
		}
		
		return listaCriticas;
	}

	private List<String> vl_005_validadarBalanceteDaCompetenciaAtual() {
	
		List<String> listaCriticas = new ArrayList<>();

		// Month 1 has no earlier month in the same reference year to compare against, so the check
		// is skipped.
		if (ugPadrao.getMesReferencia().shortValue() > 1) {

			String sql = "From Balancete obj where obj.anoReferencia = " + 
					ugPadrao.getAnoReferencia().toString() + 
					" and obj.mesReferencia = " + 
					ugPadrao.getMesReferencia().toString();
			
			List<Balancete> resultados = em.createQuery(sql).getResultList();
			
			int posicao = 0;
			
			for (Balancete balancete : resultados) {

				posicao++;
			
				if (posicao % 1000 == 0) {
					
					em.clear();					
				}

				if (balancete != null) {
					
					// Looks up the same company and reduced account code in the previous reference
					// month of the same year; for reference month 3, month 2 is read. Each match
					// must have a closing balance equal to this row's opening balance.
					String sqlAnt = "From Balancete obj  where obj.anoReferencia = " + 
				            ugPadrao.getAnoReferencia().toString() +  
				            " and obj.mesReferencia = " + 
				            (ugPadrao.getMesReferencia().intValue() - 1) +  
				            " and obj.empresa.id = " + 
				            balancete.getEmpresa().getId() + 
				            " and obj.planoContas.codigoReduzido = " + 
				            balancete.getPlanoContas().getCodigoReduzido();

					// One extra query runs per row, so the cost grows with the number of balances
					// in the period.
					List<Balancete> resultadosAnt = em.createQuery(sqlAnt).getResultList();

					for (Balancete balanceteAnt : resultadosAnt) {
					
						if (balanceteAnt != null) {

							if (balancete.getSaldoInicial().equals(balanceteAnt.getSaldoFinal()) == false) {
								
								listaCriticas.add(new StringBuffer("O saldo final da conta ")
										.append(balanceteAnt.toString())
										.append(", não é igual ao saldo inicial da mesma conta, informado no mês ")
										.append(balancete.getMesCompetencia())
										.append(". Verifique se todos os balancetes do exercício estão atualizados.")
										.toString());
							}
						}
					}
				}
			}
		}
		
		return listaCriticas;
	}


	/**
	 * Picks this period's balances whose competence is an earlier month of the same year, and
	 * starts the month-by-month chain check from each such competence month.
	 */
	private List<String> vl_006_validarBalanceteCompetenciaAnterior() {
		
		List<String> listaCriticas = new ArrayList<>();

		List<Balancete> resultados = em.createQuery("From Balancete where anoReferencia = " + 
				ugPadrao.getAnoReferencia() + " and mesReferencia = " + 
				ugPadrao.getMesReferencia() + " and mesCompetencia < " + 
				ugPadrao.getMesReferencia() + " and anoCompetencia = " + 
				ugPadrao.getAnoReferencia()).getResultList();
	
		int posicao = 0;
	
		for (Balancete balancete : resultados) {
			
			posicao++;
		
			if (posicao % 1000 == 0) {
		
				em.clear();
			}

			listaCriticas.addAll(validadarBalancetesCompetenciaAnterior(
				                     balancete.getEmpresa().getId(),
				                     balancete.getPlanoContas().getCodigoReduzido().toString(),
				                     balancete.getMesCompetencia()));
		}
		
		return listaCriticas;
	}

	/**
	 * Recursive: compares month m's closing balance with month m+1's opening balance, then repeats
	 * from m+1 until m reaches the reference month. Example: reference month 5 with competence 2
	 * compares 2→3, 3→4 and 4→5, then stops. Both queries must find a row, or get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private List<String> validadarBalancetesCompetenciaAnterior(Short pIdEmpresa, String pCodigoReduzido, Short pMesCompetencia) {
		
		List<String> listaCriticas = new ArrayList<>();

		if (pMesCompetencia.shortValue() < ugPadrao.getMesReferencia().shortValue()) {
			
			String sql = new StringBuilder().append("From Balancete where anoReferencia = ")
					 .append(ugPadrao.getAnoReferencia())
					 .append(" and mesCompetencia = ")
					 .append(pMesCompetencia)
					 .append(" and planoContas.codigoReduzido = '")
					 .append(pCodigoReduzido)
					 .append("'")
					 .append(" and empresa.id = ")
					 .append(pIdEmpresa)
					 .append(" order by mesReferencia desc").toString();
			
			List<Balancete> resultadosBalancete = em.createQuery(sql).getResultList();
			// Sorted by mesReferencia descending, so index 0 is the most recently submitted
			// version of that competence month.
			Balancete balancete = resultadosBalancete.get(0);
	      
			sql = new StringBuilder().append("From Balancete where anoReferencia = ")
					 .append(ugPadrao.getAnoReferencia())
					 .append(" and mesCompetencia = ")
					 .append(proximoMes(pMesCompetencia))
					 .append(" and planoContas.codigoReduzido = '")
					 .append(pCodigoReduzido)
					 .append("'")
					 .append(" and empresa.id = ")
					 .append(pIdEmpresa)
					 .append(" order by mesReferencia desc").toString();

			List<Balancete> resultadosBalanceteSeguinte = em.createQuery(sql).getResultList();
			Balancete balanceteSeguinte = resultadosBalanceteSeguinte.get(0);

			if (!balancete.getSaldoFinal().equals(balanceteSeguinte.getSaldoInicial())) {

				listaCriticas.add(new StringBuffer("O saldo da conta ")
									.append(balancete.toString())
									.append(", do balancete do mês de competência ")
									.append(balancete.getMesCompetencia())
									.append(" não é igual ao informado anteriormente, ")
									.append("acrescido dos lançamentos deste mês referente a competências anteriores.\n Verificar se os balancetes estão atualizados.")
									.toString());
			}

			listaCriticas.addAll(validadarBalancetesCompetenciaAnterior(pIdEmpresa, pCodigoReduzido, proximoMes(pMesCompetencia)));
		}
		
		return listaCriticas;
	}

	/**
	 * Walks the balances of the period whose plan type is 'A' and lets
	 * ItemLancamentoContabilController produce messages for each.
	 */
	private List<String> vl_007_validarLancamentoCompetenciaAtual() {
		
		List<String> listaCriticas = new ArrayList<>();

		ItemLancamentoContabilController controller = new ItemLancamentoContabilController();
		
		List<Balancete> resultados = em.createQuery(new StringBuilder()
										.append("From Balancete where anoReferencia = ")
										.append(ugPadrao.getAnoReferencia())
										.append(" and mesReferencia = ")
										.append(ugPadrao.getMesReferencia())
										.append(" and planoContas.tipo = '")
										.append("A")
										.append("'").toString()).getResultList();			
		
		int posicao = 0;
		
		for (Balancete balancete : resultados) {
			
			posicao++;
		
			if (posicao % 1000 == 0) {
				
			}	

			listaCriticas.addAll(controller.validacaoItemLancamentoContabil(balancete));
		}
		
		return listaCriticas;
	}


	/**
	 * Same selection as vl_007, but each balance goes to BalanceteController.validarBalancete
	 * instead.
	 */
	private List<String> vl_008_validarBalancete() {

		List<String> listaCriticas = new ArrayList<>();

		List<Balancete> resultados = em.createQuery(new StringBuilder()
										.append("From Balancete where anoReferencia = ")
										.append(ugPadrao.getAnoReferencia())
										.append(" and mesReferencia = ")
										.append(ugPadrao.getMesReferencia())
										.append(" and planoContas.tipo = '")
										.append("A")
										.append("'")
										.toString()).getResultList();
		
		BalanceteController controladorBalancete = new BalanceteController();
		
		int posicao = 0;
		
		for (Balancete balancete : resultados) {
			
			posicao++;		
			if (posicao % 1000 == 0) {
				
				em.clear();				
			}

			listaCriticas.addAll(controladorBalancete.validarBalancete(balancete));
		}
		
		return listaCriticas;
	}

	/**
	 * Selects type 'A' balances of this period whose competence is an earlier month of the same
	 * year. Each one is checked against its detail rows from that month onward.
	 */
	private List<String> vl_009_validarDetalheBalanceteCompetenciaAnterior() {
		
		List<String> listaCriticas = new ArrayList<>();
		
		List<Balancete> resultados = em.createQuery(new StringBuilder()
										.append("From Balancete where anoReferencia = ")
										.append(ugPadrao.getAnoReferencia())
										.append(" and mesReferencia = ")
										.append(ugPadrao.getMesReferencia())
										.append(" and planoContas.tipo = '")
										.append("A")
										.append("'")
										.append(" and mesCompetencia < ")
										.append(ugPadrao.getMesReferencia())
										.append(" and anoCompetencia = ")
										.append(ugPadrao.getAnoReferencia())
										.toString()).getResultList();
		
		int posicao = 0;
		
		for (Balancete balancete : resultados) {
			
			posicao++;
		
			if (posicao % 1000 == 0) {
				
				em.clear();				
			}

			listaCriticas.addAll(validadarDetalheBalancetesCompetenciaAnterior(
					balancete.getEmpresa().getId(),
					balancete.getPlanoContas().getCodigoReduzido().toString(),
					balancete.getMesCompetencia()));
		}
		
		return listaCriticas;
	}

	/**
	 * Recurses to later months before checking the current one, so messages come out latest month
	 * first. Example: reference 4 with competence 1 yields messages for months 3, 2, then 1, as
	 * applicable. As in the balance chain check, a missing balance row makes get(0) throw.
	 */
	private List<String> validadarDetalheBalancetesCompetenciaAnterior(Short pIdEmpresa, String pCodigoReduzido, Short pMesCompetencia) {
		
		List<String> listaCriticas = new ArrayList<>();
		
		if (pMesCompetencia.shortValue() < ugPadrao.getMesReferencia().shortValue()) {
			
			listaCriticas.addAll(validadarDetalheBalancetesCompetenciaAnterior(pIdEmpresa, pCodigoReduzido, proximoMes(pMesCompetencia)));
			
			List<Balancete> resultadosBalancete = em.createQuery(new StringBuilder()
					.append("From Balancete where anoReferencia = ")
					.append(ugPadrao.getAnoReferencia())
					.append(" and mesCompetencia = ")
					.append(pMesCompetencia)
					.append(" and planoContas.codigoReduzido = '")
					.append(pCodigoReduzido)
					.append("'")
					.append(" and empresa.id = ")
					.append(pIdEmpresa)
					.append(" order by mesReferencia desc")
					.toString())
				.getResultList();
			
			Balancete balancete = resultadosBalancete.get(0);
			// Totals start at zero, so a balance with no detail rows matches only when its own
			// totals are zero.
			BigDecimal totalDebito = BigDecimal.ZERO;
			BigDecimal totalCredito = BigDecimal.ZERO;
		
			// Loads every detail row of the chosen balance so that its debits and credits can be
			// summed.
			List<DetalheBalancete> resultadosDetalheBalancete = em.createQuery("From DetalheBalancete where balancete.id = " + balancete.getId()).getResultList();
			
			for (DetalheBalancete detalheBalancete : resultadosDetalheBalancete) {
				
				totalDebito = totalDebito.add(detalheBalancete.getTotalDebitos());
				totalCredito = totalCredito.add(detalheBalancete.getTotalCreditos());
			}
			
			// compareTo ignores scale, so 10.0 and 10.00 count as equal. A difference in either
			// total raises the message.
			if (totalDebito.compareTo(balancete.getTotalDebito()) != 0 || totalCredito.compareTo(balancete.getTotalCredito()) != 0) {
				
				listaCriticas.add(new StringBuffer("O crédito/débito da conta ")
									.append(balancete.toString())
									.append(", do balancete do mês de competência ")
									.append(balancete.getMesCompetencia())
									.append(", diverge dos valores informados em detalhe balancete.")
									.append("\nVerificar se detalhe balancete está conciliada e se balancete está atualizado.").toString());
			}
		}
		
		return listaCriticas;
	}

	/**
	 * A plain increment with no wrap past 12; callers stop once the reference month is reached,
	 * which bounds the recursion.
	 */
	private Short proximoMes(Short mes) {
		
		return (short) (mes + 1);
	}
}
