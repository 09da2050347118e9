package com.miteria.commons.as400.ui;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

public class NewConnectionUI extends JDialog {

    public NewConnectionUI(JFrame parent, ChangeListener changeListener) {
        super(parent, "New connection");

        setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        JPanel namePanel = new JPanel(new BorderLayout());
        namePanel.add(new JLabel("Connection name: "), BorderLayout.WEST);
        namePanel.add(new JTextField(), BorderLayout.CENTER);
        add(namePanel);

        JPanel systemPanel = new JPanel(new BorderLayout());
        systemPanel.add(new JLabel("System:"), BorderLayout.WEST);
        systemPanel.add(new JTextField(), BorderLayout.CENTER);

        add(systemPanel);

        JPanel userPanel = new JPanel(new BorderLayout());
        userPanel.add(new JLabel("Username: "), BorderLayout.WEST);
        userPanel.add(new JTextField(), BorderLayout.CENTER);
        add(userPanel);

        JPanel passwordPanel = new JPanel(new BorderLayout());
        passwordPanel.add(new JLabel("Password: "), BorderLayout.WEST);
        passwordPanel.add(new JPasswordField(), BorderLayout.CENTER);
        add(passwordPanel);

        setSize(400, 300);
        setLocationRelativeTo(null);

        setVisible(true);
    }
}
