/*
 * Produces an XML Schema for one AS/400 file's record layout, with nxsd fixed-length attributes
 * that describe each field's width and padding. populateAndGetXmlWriter builds the whole document
 * in an XmlBuilder. It writes a schema root whose target namespace is derived from the file name,
 * a banner comment, a global element of the file's type, and a complexType whose sequence holds
 * one element per field, each written by writeElement. writeSchemaContents then prints the result
 * pretty to the given Writer.
 */
package com.miteria.commons.as400.utils;

import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.xml.XmlBuilder;
import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.FieldDescription;

import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.apache.commons.lang3.tuple.Pair;

public class FileObjSchemaWriter {

    /**
     * The file name is appended to this base, which gives each file its own target namespace.
     */
    public static final String AS_400_FILE_NS_URI = "http://www.bank.example/services/core/as400/file/";

    final FileObj fileRef;
    /**
     * Written unchanged as the schema root's version attribute.
     */
    final String version;

    public FileObjSchemaWriter(FileObj fileRef, String version) {
        this.fileRef = fileRef;
        this.version = version;
    }

    public void writeSchemaContents(Writer output) {

        XmlBuilder xsdWriter = populateAndGetXmlWriter();
        xsdWriter.writePretty(output);
    }

    private XmlBuilder populateAndGetXmlWriter() {

        // The XSD namespace becomes the default one, so unprefixed type values from writeElement,
        // such as string and decimal, resolve to XML Schema built-in types. The file namespace
        // gets the prefix as400, and the nxsd namespace gets the prefix nxsd.
        final QName xsdNS = new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "");
        final QName nxsdNS = new QName("http://xmlns.oracle.com/pcbpel/nxsd", "", "nxsd");
        final QName targetNS = new QName(AS_400_FILE_NS_URI.concat(fileRef.getName()), "", "as400");
        final XmlBuilder xsdWriter = new XmlBuilder();

        xsdWriter.startElement("schema", Pair.of("targetNamespace", targetNS.getNamespaceURI()),
                Pair.of("elementFormDefault", "qualified"),
                Pair.of("version", version)
        ).withDefaultNamespace(xsdNS);

        xsdWriter.withNamespace(targetNS, nxsdNS);

        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        xsdWriter.comment("*********************************************************************");
        xsdWriter.comment(" **  The File Ref. Element.                                         **");
        xsdWriter.comment(" **  @date " + df.format(new Date()) + "                                      **");
        xsdWriter.comment(" **  Record length: " + fileRef.getRecordLength() + "                                               **");
        xsdWriter.comment("*********************************************************************");

        String objectName = fileRef.getName();

        // The type is a prefixed QName: for a file named ABC it reads as400:ABCType, matching the
        // complexType declared next.
        xsdWriter.inLineElement("element",
                Pair.of("name", objectName), Pair.of("type",
                        targetNS.getPrefix().concat(":")
                                .concat(objectName).concat("Type")));

        xsdWriter.startElement("complexType", Pair.of("name", objectName.concat("Type")));
        xsdWriter.startElement("sequence");

        fileRef.getFields().stream().forEach(fd -> writeElement(fd, xsdWriter));

        // Only the sequence is ended here, so the library and type attributes that follow sit in
        // the complexType after its content model, where XML Schema expects attributes.
        xsdWriter.closeElement();
        xsdWriter.inLineElement("attribute", Pair.of("name", "library"), Pair.of("type", "string"));
        xsdWriter.inLineElement("attribute", Pair.of("name", "type"), Pair.of("type", "string"));

        return xsdWriter;
    }

    private void writeElement(FieldDescription fd, XmlBuilder xsdWriter) {

        // These defaults suit numeric fields, which override only the type, so numbers are padded
        // with 0 at the head. Example: a character field of length 10 ends with type string,
        // paddedBy a space, padStyle tail and nxsd:length 10.
        String type = "unknown";
        String paddedBy = "0";
        String padStyle = "head";

        AS400DataType dataType = fd.getDataType();
        Class javaType = dataType.getJavaType();
        //alignment
        //padding
        if (String.class.isAssignableFrom(javaType)) {
            type = "string";
            paddedBy = " ";
            padStyle = "tail";
        } else if (Number.class.isAssignableFrom(javaType)) {
            type = "decimal";
        } else if (Boolean.class.isAssignableFrom(javaType)) {
            type = "boolean";
            paddedBy = " ";
            padStyle = "tail";
        } else {
            type = javaType.getTypeName();
            paddedBy = "undefined";
            padStyle = "undefined";
        }

        // minOccurs 0 lets a record omit any field. Every field is declared fixedLength, with its
        // width taken from the FieldDescription length.
        xsdWriter.inLineElement("element",
                Pair.of("name", fd.getFieldName()), Pair.of("type", type),
                // default values
                Pair.of("minOccurs", "0"), Pair.of("maxOccurs", "1"),
                //nxsd attribs
                Pair.of("nxsd:padStyle", padStyle),
                Pair.of("nxsd:paddedBy", paddedBy),
                Pair.of("nxsd:style", "fixedLength"), // default value
                Pair.of("nxsd:length", String.valueOf(fd.getLength()))
        );
    }
}
