/*
 * Collects the five values of a new connection in a two-column form. Pressing the button builds a
 * ConnectionMeta from the values and saves it. It then sends the caller's listener a "save" action
 * event with this panel as its source, and closes the dialog that holds the panel.
 */
package com.miteria.commons.as400.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The fields of a new connection; saving stores it in the creds file, tells the listener and
 * closes the dialog.
 */
public class NewConnectionPanel extends JPanel {

    final JTextField name = new JTextField();
    final JTextField system = new JTextField();
    final JTextField user = new JTextField();
    final JPasswordField password = new JPasswordField();
    final JTextField library = new JTextField();
    final JButton save = new JButton("Guardar");

    public NewConnectionPanel(JDialog dialog, ActionListener listener) {
        super(new BorderLayout());
        // Zero rows with two columns lets GridLayout add one row per label and field pair, so a
        // new field needs only another pair of add calls.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Nombre: "));
        fields.add(name);
        fields.add(new JLabel("Sistema: "));
        fields.add(system);
        fields.add(new JLabel("Usuario: "));
        fields.add(user);
        fields.add(new JLabel("Password: "));
        fields.add(password);
        fields.add(new JLabel("Libreria: "));
        fields.add(library);
        add(fields, BorderLayout.CENTER);
        add(save, BorderLayout.SOUTH);

        // The steps run in order: save() first, then the listener, then dispose(). If save()
        // throws, the listener is never told and the dialog stays open.
        save.addActionListener(e -> {
            // getPassword() returns a char array, so it is copied into a String for
            // ConnectionMeta.
            new ConnectionMeta(name.getText(), system.getText(), user.getText(), new String(password.getPassword()),
                    library.getText()).save();
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "save"));
            dialog.dispose();
        });
    }
}
