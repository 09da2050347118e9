package com.miteria.commons.as400.ui;

import com.miteria.commons.as400.core.AS400SystemFactory;
import com.miteria.commons.as400.core.AutoCloseableSystem;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.monitor.io.XMLTransaccionMonitorParser;
import com.miteria.commons.lang.io.IOUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class AppUI extends JFrame {

	private JLabel statusLabel;

	public AppUI() {
		super("AS400 Services UI. Example Bank \\u00c2\\u00a9 v1.1.0");

		Dimension d = new Dimension(800, 600);
		setSize(d);

		buildContents();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setVisible(true);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AppUI();
	}

	private void buildContents() {
		setLayout(new BorderLayout());
		JPanel statusPane = new JPanel(new BorderLayout()) {

			@Override
			public void paint(Graphics g) {
				super.paint(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(Color.decode("#80878A"));
				g2d.drawLine(0, 1, getWidth(), 1);
			}
		};
		statusPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		statusLabel = newCustomLabel("Welcome.");
		statusPane.add(BorderLayout.CENTER, statusLabel);
		add(BorderLayout.SOUTH, statusPane);

		JTabbedPane tabs = new JTabbedPane();
		add(BorderLayout.CENTER, tabs);

		tabs.addTab("TX Monitor Runner", null, buildTXMonitorTab(), "Ejecucion de transacciones monitor");
		tabs.addTab("TX Monitor Inspector", null, buildSchemaTab(), "Generacion de XSD");
	}

	private java.awt.Component buildSchemaTab() {
		JPanel main = new JPanel(new BorderLayout());

		JToolBar toolbar = new JToolBar();

		JButton newConnection = new JButton(new ImageIcon(XmlView.class.getResource("/icons/add-db.png")));
		newConnection.setFocusPainted(false);
		newConnection.setToolTipText("Nueva conexion");

		JPanel connPanel = new JPanel(new BorderLayout());
		connPanel.add(BorderLayout.WEST, new JLabel("Conexion: "));
		final javax.swing.JComboBox<ConnectionMeta> conns = new javax.swing.JComboBox<>();
		loadItems(conns);

		connPanel.add(conns, BorderLayout.CENTER);
		connPanel.add(BorderLayout.PAGE_START, toolbar);

		toolbar.add(newConnection);

		main.add(BorderLayout.PAGE_START, connPanel);
		final ResultsTable resultsTable = new ResultsTable(this);
		main.add(BorderLayout.CENTER, resultsTable);

		JButton refresh = new JButton(new ImageIcon(XmlView.class.getResource("/icons/refresh-button.png")));
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long l = System.currentTimeMillis();
				ConnectionMeta selectedItem = (ConnectionMeta) conns.getSelectedItem();
				resultsTable.reloadContents(selectedItem);
				statusLabel.setText("Se recargo la tabla desde " + selectedItem.toString() + " en " + (System.currentTimeMillis() - l) + " ms. ");
			}
		});
		toolbar.add(refresh);

		newConnection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JDialog dlg = new JDialog(AppUI.this, "Schema generator");
				dlg.setUndecorated(false);
				dlg.setResizable(false);
				dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				dlg.setLayout(new BorderLayout());
				dlg.add(new NewConnectionPanel(dlg, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						loadItems(conns);
						connPanel.repaint();
					}
				}), BorderLayout.CENTER);
				dlg.setSize(350, 220);
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
			}
		});

		return main;
	}

	private void loadItems(final javax.swing.JComboBox comboBox) {
		comboBox.removeAllItems();
		for (ConnectionMeta cm : ConnectionMeta.readAll()) {
			comboBox.addItem(cm);
		}

		ListCellRenderer<ConnectionMeta> renderer = new ListCellRenderer<ConnectionMeta>() {
			@Override
			public Component getListCellRendererComponent(JList<? extends ConnectionMeta> list, ConnectionMeta value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value != null) {
					return new JLabel(value.getName());
				}
				return new JLabel("<empty>");
			}
		};

		comboBox.setRenderer(renderer);
	}

	private Component buildTXMonitorTab() {
		JPanel main = new JPanel(new BorderLayout());

		JSplitPane editorsPane = new JSplitPane();
		editorsPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		main.add(BorderLayout.CENTER, editorsPane);

		final XmlTextPane requestEditor = new XmlTextPane();
		final XmlTextPane responseEditor = new XmlTextPane();

		requestEditor.setText("<sample>\n\t<document>goes here!</document>\n</sample>");

		requestEditor.setDropTarget(new DropTarget() {

			public synchronized void drop(DropTargetDropEvent evt) {
				try {

					evt.acceptDrop(DnDConstants.ACTION_COPY);
					List<File> droppedFiles = (List) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					// only the first dropped file is loaded
					for (File file : droppedFiles) {

						try {
							String contents = IOUtils.readFileContents(file);
							requestEditor.setText(contents);
						} catch (IOException x) {
							JOptionPane.showMessageDialog(null, "Unable to open file; " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}

						return;

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		editorsPane.setLeftComponent(new JScrollPane(requestEditor));
		editorsPane.setRightComponent(new JScrollPane(responseEditor));

		editorsPane.setDividerSize(7);
		editorsPane.setOneTouchExpandable(true);
		editorsPane.setResizeWeight(0.5);

		final JButton run = new JButton();
		run.setFocusPainted(false);
		run.setToolTipText("Run the transaccion monitor");
		run.setIcon(new Icon() {

			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(Color.decode("#80878A"));
				int xqtr = getIconWidth() / 4;
				int yqtr = getIconHeight() / 5;
				int stX = (run.getWidth() - getIconWidth()) / 2;
				int stY = (run.getHeight() - getIconHeight()) / 2;
				g2d.translate(stX, stY);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				Shape tri = new Polygon(new int[] { xqtr, xqtr, xqtr * 3, xqtr }, new int[] { yqtr, yqtr * 4, getIconWidth() / 2, yqtr }, 4);
				g2d.fill(tri);
				g2d.translate(-stX, -stY);
			}

			@Override
			public int getIconWidth() {
				return 16;
			}

			@Override
			public int getIconHeight() {
				return 16;
			}
		});
		run.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				statusLabel.setText("Running...");
				long l = System.currentTimeMillis();
				try {
					StringWriter response = new StringWriter();
					new XMLTransaccionMonitorParser(TransaccionMonitorConfig.defaults(), requestEditor.getText()).parse(getInstanceOfAS400(), response);
					responseEditor.setText(response.toString());
					statusLabel.setText("Se ejecuto la transaccion en " + (System.currentTimeMillis() - l) + " ms.");
				} catch (Exception x) {
					statusLabel.setText("Error: " + x.getMessage());
					JOptionPane.showMessageDialog(null, "Unable to run the transaction; " + x.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		final JToolBar tb = new JToolBar();
		tb.add(run);
		main.add(BorderLayout.NORTH, tb);
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {
				tb.repaint();
				statusLabel.repaint();
			}
		});
		return main;
	}

	protected AutoCloseableSystem getInstanceOfAS400() {
		AS400SystemFactory factory = AS400SystemFactory.simpleFactory("as400host.example", "user", "passwd");
		try {
			return factory.getSystem();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private JLabel newCustomLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.PLAIN, 11f));
		return label;
	}
}
