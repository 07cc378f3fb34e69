/*
 * Paints unselected table cells with alternating row backgrounds and leaves selected cells as the
 * default renderer draws them.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderizador que alterna a cor de fundo das linhas da tabela.
 */
public class MesclarTabelas extends DefaultTableCellRenderer {

    private static final Color COR_LINHA_PAR = new Color(235, 240, 250);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component celula = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected) {
            // Rows 0, 2, 4 get the light color and odd rows the table's own background; the
            // background is set on every call because the one renderer component is reused for all
            // cells.
            celula.setBackground(row % 2 == 0 ? COR_LINHA_PAR : table.getBackground());
        }
        return celula;
    }
}
