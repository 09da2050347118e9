/*
 * Replaces the editor kit's view factory so every element is painted by XmlView, in a 12-point
 * monospaced font.
 */
package com.miteria.commons.as400.ui;

import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/**
 * A text pane that edits XML, shown through {@link XmlView}.
 */
public class XmlTextPane extends JTextPane {

    public XmlTextPane() {
        setEditorKit(new StyledEditorKit() {
            @Override
            public ViewFactory getViewFactory() {
                // The constructor reference serves as the factory's create(Element) method.
                return XmlView::new;
            }
        });
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    }
}
