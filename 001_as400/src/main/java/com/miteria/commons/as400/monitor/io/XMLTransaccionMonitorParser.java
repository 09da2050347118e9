/*
 * Reads a transaction request from XML with a Woodstox StAX reader and writes the monitor result
 * back as XML. parseInput walks the document strictly forward: a header record, then the records
 * inside Cuerpo, then optional SalidaCuerpos and Properties sections. Each record element becomes
 * an AS400 Record shaped by its file's format, and the output choices are collected in
 * OutputSettings. writeOutput emits a Response with a status and one element per returned record,
 * giving each element its own namespace prefix and letting decorators drop fields.
 */
package com.miteria.commons.as400.monitor.io;

import com.miteria.commons.as400.core.AutoCloseableSystem;
import com.miteria.commons.as400.core.DataFormatException;
import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.core.RecordBuilder;
import com.miteria.commons.as400.core.Records;
import com.miteria.commons.as400.monitor.RecordCollection;
import com.miteria.commons.as400.monitor.TransaccionMonitorResult;
import com.miteria.commons.as400.monitor.config.OutputSettings;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.monitor.decorators.DataDecorator;
import com.miteria.commons.as400.monitor.decorators.DataDecoratorFactory;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.miteria.commons.as400.objects.AS400ObjNameSpaces;
import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.xml.XmlBuilder;
import com.ctc.wstx.stax.WstxInputFactory;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.Record;

import java.io.InputStream;
import java.io.Writer;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLStreamReader2;
import org.codehaus.stax2.io.Stax2StringSource;

public class XMLTransaccionMonitorParser extends TransaccionMonitorParser {
    /**
     * Source of one-letter namespace prefixes for result elements, taken in order: the first
     * record gets "a", the second "b".
     */
    private static final String ABC = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Default namespace of the Response element, with prefix bis.
     */
    private final QName defNS = new QName(
            "http://www.corebank.example/services/core/as400/services", "", "bis");
    public static final String LIBRARY_ATTR = "library";
    /**
     * A forward-only cursor shared by parseInput and parseRecord, so each instance reads its
     * document once.
     */
    private final XMLStreamReader2 reader;

    public XMLTransaccionMonitorParser(TransaccionMonitorConfig config, InputStream inputStream) throws XMLStreamException {
        super(config);
        XMLInputFactory2 xmlInputFactory = new WstxInputFactory();
        // Both properties are turned off before the reader is created, so a DTD or an external
        // entity reference in the input is not processed.
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        this.reader = (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(inputStream);
    }

    public XMLTransaccionMonitorParser(TransaccionMonitorConfig config, String plainDocument) throws XMLStreamException {
        super(config);
        XMLInputFactory2 xmlInputFactory = new WstxInputFactory();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        this.reader = (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(new Stax2StringSource(plainDocument));
    }

    @Override
    protected Pair<RecordCollection<Record>, OutputSettings> parseInput(AutoCloseableSystem autoCloseableSystem) throws DocumentParseException {
        RecordCollection packet = new RecordCollection();
        OutputSettings outputSettings = new OutputSettings();
        try {
            //Ir a la Header
            reader.nextTag();
            reader.nextTag();
            //Dos step para identificar el TAG $Header y lo ignoramos
            reader.nextTag();
            reader.nextTag();
            // After four nextTag calls the cursor must sit on the header record element.
            // parseRecord consumes it up to its end tag, and the header is added first, which
            // parse later peeks for WDEVICE.
            Record head = parseRecord(autoCloseableSystem);
            packet.addRecord(head);
            // Positions are counted here, not matched by name, so an extra or missing wrapper
            // element around the header shifts every later step; nextTag also throws on
            // non-whitespace text.
            reader.nextTag();
            //El cursor se para en <Cuerpo> y esperamos a que empiecen los cuerpos siguientes
            reader.nextTag();
            //Se van a parsear varios cuerpos. Se parsearan la cantidad de tags que contengan
            while (reader.hasNext()) {
                reader.next();
                if (reader.isStartElement()) {
                    // Each start element reached directly is a body record; parseRecord reads
                    // through its end tag, so its field children never reach this loop.
                    Record body = parseRecord(autoCloseableSystem);
                    packet.addRecord(body);
                } else if (reader.isEndElement() &&
                        "Cuerpo".equals(reader.getLocalName())) {
                    break;
                }
            }
            //Leer el elemento SalidaCuerpos
            while (reader.hasNext()) {
                // The rest of the document is scanned to its end; SalidaCuerpos and Properties are
                // recognised wherever they start, in either order or not at all.
                reader.next();
                if (reader.isStartElement()) {
                    String localName = reader.getLocalName();
                    if ("SalidaCuerpos".equals(localName)) {
                        //Si empieza un SalidaCuerpo tras otro
                        while (reader.hasNext()) {
                            reader.next();
                            if (reader.isStartElement()) {
                                // stripToNull turns a whitespace-only name into null, so it fails
                                // the same check as a missing attribute.
                                String name = StringUtils.stripToNull(reader.getAttributeValue(null, "name"));
                                if (StringUtils.isEmpty(name)) {
                                    throw new DocumentParseException(new IllegalArgumentException("Es necesario definir al menos un cuerpo como salida de la transaccion monitor"));
                                }
                                // Names are queued in document order and polled later one by one.
                                outputSettings.addUserDefinedBody(name);
                            } else if (reader.isEndElement() &&
                                    "SalidaCuerpos".equals(reader.getLocalName())) {
                                break;
                            }
                        } //END LOOP SalidaCuerpo
                    } else if ("Properties".equals(reader.getLocalName())) { //END IF SalidaCuerpos
                        //Si empieza un Property tras otro
                        while (reader.hasNext()) {
                            reader.next();
                            if (reader.isStartElement()) {
                                String propName = reader.getAttributeValue(null,
                                        "name");
                                String propValue = reader.getAttributeValue(null,
                                        "value");
                                // The factory maps the name to a decorator class and passes the
                                // value to its constructor; for example, skipZeros with value true
                                // gives a SkipZeros that drops zero numbers. Unknown names return
                                // null and are dropped.
                                DataDecorator dataDecorator = DataDecoratorFactory.find(propName, propValue);
                                if (dataDecorator != null) {
                                    outputSettings.addDecorator(dataDecorator);
                                }
                            } else if (reader.isEndElement() &&
                                    "Properties".equals(reader.getLocalName())) {
                                break;
                            }
                        }
                    }
                }
            } //End While Document
        } catch (Throwable e) {
            // Every failure, including StAX errors, AS400 lookups and runtime exceptions, leaves
            // here as a DocumentParseException.
            throw new DocumentParseException(e);
        }
        // If SalidaCuerpos or Properties is absent, the settings come back with an empty name
        // queue or no decorators.
        return Pair.of(packet, outputSettings);
    }

    @Override
    protected void writeOutput(TransaccionMonitorResult result, OutputSettings outputSettings,
            AutoCloseableSystem as400, Writer writer) throws AS400ObjFetchException {
        XmlBuilder xmlBuilder = new XmlBuilder();
        // The Status element always carries the fixed value "000" and comes before the records.
        xmlBuilder.startElement("Response")
                .withDefaultNamespace(defNS);
        //@TODO Codigo de retorno
        xmlBuilder.inLineElement("Status", "000");
        //Fix tonto para generar el namespace interno
        AtomicInteger charIndex = new AtomicInteger(0);
        for (DecoratedRecord record : result.recordQueue()) {
            String name = record.getAS400Obj().getName();
            // The file is looked up by the record's object name in the configured source library,
            // not in any library attribute from the request. The namespace prefix is the letter of
            // ABC at the counter before incrementAndGet; from the 27th record on,
            // StringUtils.substring returns an empty string.
            FileObj fileObj = AS400Obj.file(getTransactionConfig().getSrcFilesLibrary(), name)
                    .withAS400(as400);
            //XML NS para el cuerpo
            QName ns = AS400ObjNameSpaces.getNameSpace(fileObj.getName(),
                    StringUtils.substring(ABC, charIndex.get(),
                            charIndex.incrementAndGet()));
            iterateThroughResults(xmlBuilder, outputSettings, fileObj, ns, record);
        }
        xmlBuilder.writePretty(writer);
    }

    private void iterateThroughResults(XmlBuilder xmlBuilder, OutputSettings outputSettings, FileObj file, QName nameSpace,
            DecoratedRecord record) {
        // Each record becomes one element named after the file, with the file's schema as its
        // library attribute; its children follow the file's field order.
        xmlBuilder.startElement(nameSpace, file.getName(),
                Pair.of(LIBRARY_ATTR, file.getSchema()));
        file.getFields()
                .stream()
                .forEach(fieldDescription -> writeResult(xmlBuilder, outputSettings, file, nameSpace, record,
                        fieldDescription));
        xmlBuilder.closeElement();
    }

    private void writeResult(XmlBuilder xmlBuilder, OutputSettings outputSettings, FileObj file, QName nameSpace,
            DecoratedRecord record, FieldDescription fieldDescription) {
        try {
            String value = record.getString(fieldDescription.getFieldName());
            // anyMatch is true as soon as one decorator asks to skip, and false when there are no
            // decorators. The predicates are independent, so running them in parallel does not
            // change the outcome.
            boolean skip = outputSettings.getDecorators().parallelStream().anyMatch(dataDecorator -> dataDecorator.skipWriteFieldData(fieldDescription, value));
            if(skip) {
                return;
            }
            xmlBuilder.inLineElement(nameSpace,
                    fieldDescription.getFieldName(), value
            );
        } catch (IllegalStateException x) {
            // A field the record cannot supply is logged and rethrown with the field name and the
            // file path, keeping the original exception as the cause.
            String message = "Unable to fetch value for field '" + fieldDescription.getFieldName() + "'. Using format of file: '" +
                    file.getCanonicalName().getPath() + "'";
            logger.error(message, x);
            throw new IllegalStateException(message, x);
        }
    }

    /**
     * Reads the record element under the cursor: its local name is the file name, and its optional
     * library attribute overrides the configured source library. Each child element is a field.
     * The loop ends at the end tag that carries the file name, and the record is then built from
     * the accepted values.
     */
    private Record parseRecord(AS400 as400)
            throws AS400ObjFetchException, XMLStreamException {
        String fileName = StringUtils.stripToNull(reader.getLocalName());
        String srcLibrary = Optional.ofNullable(StringUtils.stripToNull(reader.getAttributeValue(null,
                LIBRARY_ATTR))).orElse(getTransactionConfig().getSrcFilesLibrary());
        FileObj fileObj = AS400Obj.file(srcLibrary, fileName).withAS400(as400);
        RecordBuilder builder = Records.recordBuilder(as400, fileObj);
        while (reader.hasNext()) {
            reader.next();
            if (reader.isStartElement()) {
                String fieldName = reader.getLocalName();
                // getElementText reads the child's text and leaves the cursor on that child's end
                // tag, so the check below breaks only when the name of that end tag equals the
                // file name.
                String valueAsText = Optional.ofNullable(reader.getElementText()).orElse("");
                // Values refused by acceptsValue are skipped without error. A value that passes
                // but still fails withString becomes an AS400ObjFetchException naming the file
                // path, the field and the value.
                if (builder.acceptsValue(fieldName, valueAsText)) {
                    try {
                        builder.withString(fieldName, valueAsText);
                    } catch (DataFormatException e) {
                        //Esto romperia el flujo del body. No debe ser posible
                        throw new AS400ObjFetchException("File ["
                                + fileObj.getCanonicalName().getPath() + "] with field ["
                                + fieldName + "] does not accepts value ["
                                + valueAsText + "]", e.getCause());
                    }
                }
            }
            if (reader.isEndElement() &&
                    fileName.equals(reader.getLocalName())
            ) {
                break;
            }
        }
        return builder.build();
    }
}
