/*
 * Colours XML as it paints each unselected run of text. A regular expression finds tags, attribute
 * names and quoted values. The gaps between matches and the matches themselves are drawn in turn,
 * and each draw returns the x where the next one starts.
 */
package com.miteria.commons.as400.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

/**
 * Paints XML text with its tags, attribute names and attribute values in their own colours.
 */
public class XmlView extends PlainView {

    /**
     * Group 1 is a tag opening such as "</ns:item" or a closer ">" or "/>". Group 2 is a name
     * directly followed by "=". Group 3 is a double-quoted value. For <a href="x"> the matches are
     * "<a" (1), "href" (2), "\"x\"" (3) and ">" (1).
     */
    private static final Pattern TOKENS = Pattern.compile("(</?[\\w:.-]+|/?>)|([\\w:.-]+)(?==)|(\"[^\"]*\")");
    private static final Color[] COLORS = {new Color(0x3F, 0x5F, 0xBF), new Color(0x7F, 0x00, 0x7F), new Color(0x2A, 0x00, 0xFF)};

    public XmlView(Element element) {
        super(element);
    }

    @Override
    protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
        Segment segment = getLineBuffer();
        getDocument().getText(p0, p1 - p0, segment);
        String text = segment.toString();
        Matcher matcher = TOKENS.matcher(text);
        int start = 0;
        while (matcher.find()) {
            // The matched group's number picks the colour, so group 1 uses COLORS[0], and so on.
            int group = matcher.group(1) != null ? 1 : matcher.group(2) != null ? 2 : 3;
            // Text between the previous match and this one, such as the space before an attribute
            // name, is drawn in the container's foreground colour.
            x = draw(g, x, y, p0 + start, p0 + matcher.start(), getContainer().getForeground());
            x = draw(g, x, y, p0 + matcher.start(), p0 + matcher.end(), COLORS[group - 1]);
            start = matcher.end();
        }
        return draw(g, x, y, p0 + start, p1, getContainer().getForeground());
    }

    private float draw(Graphics2D g, float x, float y, int p0, int p1, Color color) throws BadLocationException {
        // An empty range, as when two tokens touch, draws nothing and keeps x unchanged.
        if (p0 >= p1) {
            return x;
        }
        g.setColor(color);
        Segment segment = new Segment();
        getDocument().getText(p0, p1 - p0, segment);
        // Passing p0 as the start offset lets tab expansion use the text's place in the document.
        return Utilities.drawTabbedText(segment, x, y, g, this, p0);
    }
}
