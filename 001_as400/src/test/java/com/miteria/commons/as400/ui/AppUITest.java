/*
 * Drives AppUI's Swing window end to end: a class-wide setup starts Host, points user.home at a
 * temporary directory and builds one AppUI on the event dispatch thread, which both tests share
 * and close() disposes. Component reads and changes go through onEdt, which blocks the test thread
 * until the task has run, while find walks the component tree and button picks buttons by tool
 * tip. When a click opens a modal dialog, it is queued with invokeLater instead, and dialog polls
 * the open windows until that dialog shows.
 */
package com.miteria.commons.as400.ui;


import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ibmi.Host;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * AppUI against the stand-in IBM i host; it needs a display (CI runs the build under Xvfb).
 */
class AppUITest {

    /**
     * The test expects the WDESCRIP value sent here to come back as b:WDESCRIP in the response
     * editor, along with status 000.
     */
    static final String REQUEST = "<Request><Monitor><Cabecera><PSR9101><WDEVICE>UI01</WDEVICE><WFMT1>104</WFMT1><WOCU1>1</WOCU1>"
            + "<WFMT2>0</WFMT2><WOCU2>0</WOCU2><WFMT3>0</WFMT3><WOCU3>0</WOCU3></PSR9101></Cabecera>"
            + "<Cuerpo><PSR9104><WCODIGO>X1</WCODIGO><WDESCRIP>DESDE LA UI</WDESCRIP></PSR9104></Cuerpo></Monitor></Request>";

    /**
     * One directory for the whole class; the second test reads the creds file that AppUI writes
     * there.
     */
    @TempDir
    static Path home;
    static String userHome;
    static AppUI ui;

    @BeforeAll
    static void open() throws Exception {
        // Without a display the assumption aborts the class before user.home changes, so close()
        // finds ui null and skips the restore.
        assumeFalse(GraphicsEnvironment.isHeadless());
        Host.launch(3471);
        userHome = System.getProperty("user.home");
        // Set before AppUI is built so that whatever it reads or saves under user.home lands in
        // the temporary directory.
        System.setProperty("user.home", home.toString());
        ui = onEdt(AppUI::new);
    }

    @AfterAll
    static void close() throws Exception {
        if (ui != null) {
            onEdt(() -> {
                ui.dispose();
                return null;
            });
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    void runsTheRequestAndShowsTheResponseOrTheError() throws Exception {
        List<XmlTextPane> editors = find(ui, XmlTextPane.class);
        JButton run = button(ui, "Run the transaccion monitor");
        // The response is read in a later EDT task, so the assertions rely on the run having
        // finished by then.
        onEdt(() -> {
            editors.get(0).setText(REQUEST);
            run.doClick();
            return null;
        });
        String response = onEdt(() -> editors.get(1).getText());
        assertTrue(response.contains("<Status>000</Status>"));
        assertTrue(response.contains("<b:WDESCRIP>DESDE LA UI</b:WDESCRIP>"));
        assertTrue(onEdt(() -> find(ui, JLabel.class).stream().anyMatch(label -> label.getText().startsWith("Se ejecuto la transaccion en "))));

        onEdt(() -> {
            editors.get(0).setText("<Request><Monitor>");
            return null;
        });
        // Queued rather than run through onEdt: a modal dialog opened by the click would block
        // invokeAndWait until it closed, so the test thread polls for it instead.
        SwingUtilities.invokeLater(run::doClick);
        JDialog error = dialog("Error");
        String message = String.valueOf(onEdt(() -> find(error, JOptionPane.class).get(0).getMessage()));
        assertTrue(message.startsWith("Unable to run the transaction; "));
        onEdt(() -> {
            error.dispose();
            return null;
        });
    }

    @Test
    void addsAConnectionAndListsItsTransactions() throws Exception {
        onEdt(() -> {
            // Clicked inside invokeAndWait, so this works only if the connection dialog does not
            // block the EDT task.
            button(ui, "Nueva conexion").doClick();
            return null;
        });
        NewConnectionPanel panel = find(dialog("Schema generator"), NewConnectionPanel.class).get(0);
        onEdt(() -> {
            panel.name.setText("stand-in");
            panel.system.setText("localhost");
            panel.user.setText("ana");
            panel.password.setText("secret");
            panel.library.setText("Z");
            panel.save.doClick();
            return null;
        });
        // The connection is saved as one comma-separated line in the order name, system, user,
        // password, library; trim drops the line ending.
        assertEquals("stand-in,localhost,ana,secret,Z", Files.readString(home.resolve("creds")).trim());
        JComboBox<?> connections = find(ui, JComboBox.class).get(0);
        assertEquals("stand-in", onEdt(() -> ((ConnectionMeta) connections.getSelectedItem()).getName()));

        ResultsTable table = find(ui, ResultsTable.class).get(0);
        onEdt(() -> {
            // A null tool tip picks the icon-only refresh button, which loads the selected
            // connection's transactions into the table.
            button(ui, null).doClick();
            return null;
        });
        assertEquals(3, table.model.getRowCount());
        assertEquals("CONSAL", table.model.getValueAt(0, 0));
    }

    /**
     * Runs the supplier on the EDT and waits; invokeAndWait throws if called from the EDT itself
     * and wraps the supplier's exceptions in InvocationTargetException.
     */
    static <T> T onEdt(Supplier<T> supplier) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        return result.get();
    }

    /**
     * Depth-first over the children only, so the container itself is never included; a matching
     * container is still searched, and the list keeps tree order, which the editor indexes rely
     * on.
     */
    static <C extends Component> List<C> find(Container container, Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /** The button with that tool tip; with null, the refresh button, the one without. */
    static JButton button(Container container, String toolTip) {
        return find(container, JButton.class).stream()
                .filter(button -> toolTip == null ? button.getToolTipText() == null && button.getIcon() != null : toolTip.equals(button.getToolTipText()))
                .findFirst().orElseThrow();
    }

    static JDialog dialog(String title) throws Exception {
        // Up to 300 tries 100 ms apart, about 30 seconds, each looking on the EDT for a showing
        // JDialog with exactly that title.
        for (int attempt = 0; attempt < 300; attempt++) {
            JDialog dialog = onEdt(() -> (JDialog) Arrays.stream(Window.getWindows())
                    .filter(window -> window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                    .findFirst().orElse(null));
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }
}
