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

        JPanel np = new JPanel(new BorderLayout());
        np.add(new JLabel("Connection name: "), BorderLayout.WEST);
        np.add(new JTextField(), BorderLayout.CENTER);
        add(np);

        JPanel sp = new JPanel(new BorderLayout());
        sp.add(new JLabel("System:"), BorderLayout.WEST);
        sp.add(new JTextField(), BorderLayout.CENTER);

        add(sp);

        JPanel up = new JPanel(new BorderLayout());
        up.add(new JLabel("Username: "), BorderLayout.WEST);
        up.add(new JTextField(), BorderLayout.CENTER);
        add(up);

        JPanel pp = new JPanel(new BorderLayout());
        pp.add(new JLabel("Password: "), BorderLayout.WEST);
        pp.add(new JPasswordField(), BorderLayout.CENTER);
        add(pp);

        setSize(400, 300);
        setLocationRelativeTo(null);

        setVisible(true);
    }
}
