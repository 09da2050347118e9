/*
 * Shows the PSP890M rows of a connection in a table. reloadContents empties the model, then
 * fetches the registered transactions through TMonitorInspectorService and adds one row per
 * record. A RuntimeException from the fetch is shown in an error dialog over the parent frame.
 */
package com.miteria.commons.as400.ui;

import com.miteria.commons.as400.ui.tmonitor.PSP890M;
import com.miteria.commons.as400.ui.tmonitor.TMonitorInspectorService;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the transactions registered in PSP890M for a connection.
 */
public class ResultsTable extends JPanel {

    /**
     * These headers must stay in the same order as the values in the Object array built in
     * reloadContents, or values land under the wrong heading.
     */
    static final String[] COLUMNS = {"P90CODTRN", "P90DESC", "P90ESTADO", "P90PGM", "P90FI1", "P90FI2", "P90FI3",
            "P90FO1", "P90FO2", "P90FO3", "P90TRNMON"};

    final JFrame parent;
    final DefaultTableModel model = new DefaultTableModel(COLUMNS, 0);

    public ResultsTable(JFrame parent) {
        super(new BorderLayout());
        this.parent = parent;
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    public void reloadContents(ConnectionMeta connectionMeta) {
        // The rows are cleared before the fetch, so a fetch that throws leaves an empty table
        // rather than the previous connection's rows.
        model.setRowCount(0);
        try {
            List<PSP890M> rows = new TMonitorInspectorService(connectionMeta).getAllRegisteredTransactions(connectionMeta);
            for (PSP890M row : rows) {
                model.addRow(new Object[]{row.p90codtrn, row.p90desc, row.p90estado, row.p90pgm, row.p90fi1, row.p90fi2,
                        row.p90fi3, row.p90fo1, row.p90fo2, row.p90fo3, row.p90trnmon});
            }
        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
