/*
 * Part of the stand-in IBM i host (stubs/ibm-i): the transaction monitor. It runs no transaction:
 * for each request on ZBNKPRD01/PSXMONIIQ, a PSR9101 header and the bodies its WFMTn/WOCUn pairs
 * describe, it replies on the keyed queue ZBNKPRD01/PSXMONIOQ, under the header's WDEVICE, with
 * that header and those bodies.
 */
package standin.ibmi;

import com.ibm.as400.access.Record;
import com.ibm.as400.access.RecordFormat;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

final class Monitor extends Thread {

    private final Host host;

    Monitor(Host host) {
        super("stand-in transaction monitor");
        setDaemon(true);
        this.host = host;
    }

    @Override
    public void run() {
        Queue in = host.queue("ZBNKPRD01/PSXMONIIQ");
        Queue out = host.queue("ZBNKPRD01/PSXMONIOQ");
        while (true) {
            try {
                byte[] request = in.read(null, -1, false, null).data;
                try {
                    Record header = host.file("ZICBSBISA/PSR9101").getNewRecord(request);
                    out.write(header.getFieldAsBytes("WDEVICE"), reply(header, request));
                } catch (Exception e) {
                    System.err.println("Stand-in transaction monitor dropped a request: " + e);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private byte[] reply(Record header, byte[] request) throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int offset = header.getRecordLength();
        reply.write(request, 0, offset);
        for (int n = 1; n <= 3; n++) {
            int count = ((BigDecimal) header.getField("WOCU" + n)).intValue();
            if (count == 0) {
                continue;
            }
            RecordFormat body = host.file("ZICBSBISA/PSR9" + ((BigDecimal) header.getField("WFMT" + n)).intValue());
            int length = body.getNewRecord().getRecordLength() * count;
            if (offset + length > request.length) {
                throw new IllegalArgumentException("the request holds fewer bodies than its header describes");
            }
            reply.write(request, offset, length);
            offset += length;
        }
        return reply.toByteArray();
    }
}
