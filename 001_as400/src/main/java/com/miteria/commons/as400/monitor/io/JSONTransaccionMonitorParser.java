/*
 * Plugs into the parser template by forwarding its configuration to the base constructor. In the
 * code shown, parseInput returns null and writeOutput writes nothing to the writer.
 */
package com.miteria.commons.as400.monitor.io;

import com.miteria.commons.as400.core.AutoCloseableSystem;
import com.miteria.commons.as400.monitor.RecordCollection;
import com.miteria.commons.as400.monitor.TransaccionMonitorResult;
import com.miteria.commons.as400.monitor.config.OutputSettings;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.ibm.as400.access.Record;

import java.io.Writer;

import org.apache.commons.lang3.tuple.Pair;

public class JSONTransaccionMonitorParser extends TransaccionMonitorParser {
    /**
     * The constructor is protected, so instances can be created only from this package or from
     * subclasses, unlike the public constructors of the XML parser.
     */
    protected JSONTransaccionMonitorParser(TransaccionMonitorConfig transactionConfig) {
        super(transactionConfig);
    }

    @Override
    protected void writeOutput(TransaccionMonitorResult transaccionMonitorResult, OutputSettings outputSettings,
            AutoCloseableSystem as400, Writer writer) throws AS400ObjFetchException {
    }

    @Override
    protected Pair<RecordCollection<Record>, OutputSettings> parseInput(AutoCloseableSystem autoCloseableSystem)
            throws DocumentParseException {
        return null;
    }
}
