/*
 * Template for one call to the transaction monitor. parse reads the request through the subclass's
 * parseInput and takes a device key from the first record. It then runs TransaccionMonitor with
 * the parsed records and output settings, and hands the result to the subclass's writeOutput.
 * parse owns the session it is given and closes it when it returns or fails, and it logs the
 * elapsed time at debug level.
 */
package com.miteria.commons.as400.monitor.io;

import com.miteria.commons.as400.core.AutoCloseableSystem;
import com.miteria.commons.as400.monitor.RecordCollection;
import com.miteria.commons.as400.monitor.RecordParsingException;
import com.miteria.commons.as400.monitor.TransaccionMonitor;
import com.miteria.commons.as400.monitor.TransaccionMonitorException;
import com.miteria.commons.as400.monitor.TransaccionMonitorResult;
import com.miteria.commons.as400.monitor.config.OutputSettings;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.miteria.commons.lang.timing.Temporals;
import com.ibm.as400.access.FieldDescription;
import com.ibm.as400.access.Record;

import java.io.IOException;
import java.io.Writer;
import java.time.Instant;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class TransaccionMonitorParser {
    protected final Logger logger = LogManager.getLogger(getClass());
    private final TransaccionMonitorConfig transactionConfig;

    protected TransaccionMonitorParser(final TransaccionMonitorConfig transactionConfig) {
        this.transactionConfig = transactionConfig;
    }

    public void parse(final AutoCloseableSystem autoCloseableSystem, final Writer writer)
            throws DocumentParseException, IOException, TransaccionMonitorException {
        Instant instant = Instant.now();
        // try-with-resources closes the session before the finally block runs, so the logged
        // duration includes the close.
        try (AutoCloseableSystem as400 = autoCloseableSystem) {
            Pair<RecordCollection<Record>, OutputSettings> parsed = parseInput(as400);
            Record head = parsed.getLeft().peek();
            FieldDescription wdevice = head.getRecordFormat().getFieldDescription("WDEVICE");
            // The key is the WDEVICE value right-padded with spaces to the field's declared
            // length; "T01" in a 10-character field becomes "T01" followed by seven spaces. A null
            // field value becomes the text "null" through String.valueOf.
            String keyDevice = StringUtils.rightPad(String.valueOf(head.getField("WDEVICE")),
                    wdevice.getLength(), " ");

            TransaccionMonitor tmonitor = new TransaccionMonitor(transactionConfig);
            TransaccionMonitorResult result = tmonitor.execute(parsed.getRight(), autoCloseableSystem, keyDevice,
                    parsed.getLeft());
            writeOutput(result, parsed.getRight(), autoCloseableSystem, writer);
        } catch (RecordParsingException | AS400ObjFetchException e) {
            throw new RuntimeException(e);
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("La ejecucion de la la llamada TX monitor tomo: {}",
                        Temporals.explainDuration(instant, Instant.now()));
            }
        }
    }

    /**
     * Called only after execute returns, while the session is still open inside the try block.
     */
    protected abstract void writeOutput(TransaccionMonitorResult transaccionMonitorResult,
            OutputSettings outputSettings, AutoCloseableSystem as400, Writer writer) throws AS400ObjFetchException;

    public TransaccionMonitorConfig getTransactionConfig() {
        return transactionConfig;
    }

    protected abstract Pair<RecordCollection<Record>, OutputSettings> parseInput(AutoCloseableSystem autoCloseableSystem)
            throws DocumentParseException;
}
