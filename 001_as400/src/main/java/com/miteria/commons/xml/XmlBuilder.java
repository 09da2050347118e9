/*
 * Records calls as a tree, then serialises it. New nodes go to the element on top of the open
 * stack, or to the top-level list when nothing is open. Only startElement pushes onto the stack
 * and only closeElement pops. Inline elements and comments are added without becoming parents.
 * Namespace declarations are stored as plain xmlns attributes on elements. writePretty writes the
 * XML declaration and then each top-level node recursively. Elements still open are written like
 * closed ones, because the tree already holds them.
 */
package com.miteria.commons.xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Builds an XML document element by element: each element started is the parent of what follows
 * until it is closed. writePretty writes it indented, closing what is still open.
 */
public class XmlBuilder {

    /**
     * Top-level nodes in call order. There is usually a single root, but several are kept and
     * written one after another.
     */
    private final List<Node> document = new ArrayList<>();
    /**
     * Elements started and not yet closed. The top is the parent of the next node, and an empty
     * stack means the next node is top-level.
     */
    private final Deque<Element> open = new ArrayDeque<>();

    @SafeVarargs
    public final XmlBuilder startElement(String name, Pair<String, String>... attributes) {
        open.push(add(new Element(name, attributes)));
        return this;
    }

    @SafeVarargs
    public final XmlBuilder startElement(QName ns, String name, Pair<String, String>... attributes) {
        open.push(add(namespaced(ns, name, attributes)));
        return this;
    }

    /**
     * Declares uri as the default namespace (xmlns) of the element last started.
     */
    public XmlBuilder withDefaultNamespace(QName ns) {
        // Must come after a startElement and before its closeElement. A later namespaced() child
        // with the same default URI finds this pair and does not declare it again.
        open.peek().attributes.add(Pair.of("xmlns", ns.getNamespaceURI()));
        return this;
    }

    /**
     * Declares each prefix with its uri (xmlns:prefix) on the element last started.
     */
    public XmlBuilder withNamespace(QName... namespaces) {
        for (QName ns : namespaces) {
            // For a QName with prefix "a" and URI "urn:x" this adds the pair ("xmlns:a", "urn:x").
            open.peek().attributes.add(Pair.of("xmlns:" + ns.getPrefix(), ns.getNamespaceURI()));
        }
        return this;
    }

    public XmlBuilder inLineElement(String name, String text) {
        // The element is never pushed, so it cannot become a parent. Its text makes write() emit
        // it on one line.
        add(new Element(name)).text = text;
        return this;
    }

    @SafeVarargs
    public final XmlBuilder inLineElement(String name, Pair<String, String>... attributes) {
        add(new Element(name, attributes));
        return this;
    }

    public XmlBuilder inLineElement(QName ns, String name, String text) {
        add(namespaced(ns, name)).text = text;
        return this;
    }

    public XmlBuilder comment(String text) {
        add(new Comment(text));
        return this;
    }

    public XmlBuilder closeElement() {
        // ArrayDeque.pop throws NoSuchElementException when no element is open.
        open.pop();
        return this;
    }

    public void writePretty(Writer writer) {
        try {
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            for (Node node : document) {
                node.write(writer, 0);
            }
            // Flushes but does not close; the caller keeps ownership of the writer.
            writer.flush();
        } catch (IOException e) {
            // Wrapping the IOException keeps the fluent API free of checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    private <N extends Node> N add(N node) {
        if (open.isEmpty()) {
            document.add(node);
        } else {
            open.peek().children.add(node);
        }
        return node;
    }

    /**
     * The name takes the namespace's prefix, declared on the element unless an open element
     * already declares it.
     */
    @SafeVarargs
    private Element namespaced(QName ns, String name, Pair<String, String>... attributes) {
        String prefix = ns.getPrefix();
        Element element = new Element(prefix.isEmpty() ? name : prefix + ":" + name, attributes);
        Pair<String, String> declaration = Pair.of(prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix, ns.getNamespaceURI());
        // Pair equality compares both the key and the URI, so a declaration is skipped only when
        // an open ancestor binds the same prefix to the same URI. Otherwise the declaration is put
        // first among the element's attributes.
        if (open.stream().noneMatch(parent -> parent.attributes.contains(declaration))) {
            element.attributes.add(0, declaration);
        }
        return element;
    }

    private static String escape(String text, boolean attribute) {
        // Null becomes "". replaceEach works in one pass, so the "&" it inserts is not escaped
        // again: "a<b & c" becomes "a&lt;b &amp; c". Quotes are escaped only for attribute values,
        // which are written inside double quotes.
        String escaped = StringUtils.replaceEach(StringUtils.defaultString(text),
                new String[]{"&", "<", ">"}, new String[]{"&amp;", "&lt;", "&gt;"});
        return attribute ? escaped.replace("\"", "&quot;") : escaped;
    }

    private interface Node {
        void write(Writer writer, int depth) throws IOException;
    }

    private static class Comment implements Node {
        final String text;

        Comment(String text) {
            this.text = text;
        }

        @Override
        public void write(Writer writer, int depth) throws IOException {
            // Indentation is two spaces per depth level.
            writer.write(StringUtils.repeat("  ", depth) + "<!--" + text + "-->\n");
        }
    }

    private static class Element implements Node {
        final String name;
        final List<Pair<String, String>> attributes;
        final List<Node> children = new ArrayList<>();
        String text;

        @SafeVarargs
        Element(String name, Pair<String, String>... attributes) {
            this.name = name;
            // Copied into an ArrayList because List.of is unmodifiable and the namespace methods
            // add to this list later. List.of also throws NullPointerException on a null pair.
            this.attributes = new ArrayList<>(List.of(attributes));
        }

        @Override
        public void write(Writer writer, int depth) throws IOException {
            String indent = StringUtils.repeat("  ", depth);
            writer.write(indent + "<" + name);
            for (Pair<String, String> attribute : attributes) {
                writer.write(" " + attribute.getKey() + "=\"" + escape(attribute.getValue(), true) + "\"");
            }
            // Text wins: an element with text is written on one line. An element with neither text
            // nor children is self-closed. Otherwise its children are written one level deeper,
            // between its opening and closing tags.
            if (text != null) {
                writer.write(">" + escape(text, false) + "</" + name + ">\n");
            } else if (children.isEmpty()) {
                writer.write("/>\n");
            } else {
                writer.write(">\n");
                for (Node child : children) {
                    child.write(writer, depth + 1);
                }
                writer.write(indent + "</" + name + ">\n");
            }
        }
    }
}
