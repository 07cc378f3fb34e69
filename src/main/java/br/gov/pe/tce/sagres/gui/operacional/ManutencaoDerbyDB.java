/*
 * Compresses every table listed in ClasseExportacao in the Derby database. vacuum maps each row's
 * class name to an entity class in the v2014 package and reads the table name from its JPA Table
 * annotation. It then calls Derby's SYSCS_COMPRESS_TABLE on schema TCE, one transaction per table.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.entity.v2014.ClasseExportacao;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.Table;

/**
 * Rotinas de manutenção
 *
 * @see Table
 */
public class ManutencaoDerbyDB {

    public ManutencaoDerbyDB() {
    }

    /**
     * The EntityManager belongs to the caller and is not closed here; null is rejected before any
     * query runs.
     */
    public static void vacuum(EntityManager em) {

        if (em == null) {
            throw new IllegalArgumentException("O EntityManager não pode ser nulo.");
        }

        // Buscar a lista de tabelas do Sagres
        List<ClasseExportacao> listaTabelas = em.createQuery("From ClasseExportacao").getResultList();

        // Compactação de tabela do Apache Derby
        String sqlVacuum = "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', '{TABELA}', 0)";

        // One EntityTransaction is begun and ended once per table, so a failure on one table is
        // rolled back and printed and the loop moves on to the next.
        EntityTransaction et = em.getTransaction();
        for (ClasseExportacao tb : listaTabelas) {
            try {
                et.begin();
                // A name with no class in the v2014 package throws ClassNotFoundException, and a
                // class without @Table fails on the next line; both land in the catch below.
                Class clazz = Class.forName("br.gov.pe.tce.sagres.entity.v2014." + tb.getNomeClasse());
                Table anotacaoTable = (Table) clazz.getAnnotation(Table.class);
                String nomeTabela = anotacaoTable.name().toUpperCase();
                // For a table named item this runs CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE',
                // 'ITEM', 0); the final 0 asks Derby for non-sequential compression.
                em.createNativeQuery(sqlVacuum.replace("{TABELA}", nomeTabela)).executeUpdate();
                et.commit();
            } catch (Exception ex) {
                et.rollback();
                ex.printStackTrace();
            }
        }
    }
}
