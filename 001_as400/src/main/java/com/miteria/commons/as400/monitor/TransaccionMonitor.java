/*
 * Sends a batch of records as one request through an AS400 data-queue pair and parses the keyed
 * reply into a header plus up to three record groups. doExecute writes the request bytes to the
 * sequential input queue, then reads the output queue by the caller's key, retrying empty reads up
 * to the configured count. execute feeds the returned bytes through one shared stream, first to
 * the PSR9101 header format and then to each group's file format in turn. The config supplies the
 * libraries, queue names, timeout, retry count and the pid used in log lines.
 */
package com.miteria.commons.as400.monitor;

import com.miteria.commons.as400.core.DecoratedRecord;
import com.miteria.commons.as400.monitor.TransaccionMonitorResult.Formato;
import com.miteria.commons.as400.monitor.config.OutputSettings;
import com.miteria.commons.as400.monitor.config.TransaccionMonitorConfig;
import com.miteria.commons.as400.objects.AS400Obj;
import com.miteria.commons.as400.objects.AS400ObjFetchException;
import com.miteria.commons.as400.objects.DataQueueObj;
import com.miteria.commons.as400.objects.FileObj;
import com.miteria.commons.as400.objects.dtaq.KeyedDataQueueWrapper;
import com.miteria.commons.as400.objects.dtaq.SequentialDataQueueWrapper;
import com.miteria.commons.lang.Throwables;
import com.miteria.commons.lang.timing.Temporals;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.KeyedDataQueueEntry;
import com.ibm.as400.access.Record;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static com.miteria.commons.as400.monitor.TransaccionMonitorResult.formatoOf;

public class TransaccionMonitor {

    private final Logger logger = LogManager.getLogger(getClass());

    private final TransaccionMonitorConfig config;

    public TransaccionMonitor() {
        this(TransaccionMonitorConfig.defaults());
    }

    public TransaccionMonitor(TransaccionMonitorConfig config) {
        this.config = config;
    }

    /**
     * Same as the full overload, with a newly built OutputSettings.
     */
    public TransaccionMonitorResult execute(AS400 as400, String outputDQKey, RecordCollection<Record> recordCollection) throws TransaccionMonitorException, RecordParsingException {
        return this.execute(new OutputSettings(), as400, outputDQKey, recordCollection);
    }

    public TransaccionMonitorResult execute(OutputSettings outputSettings, AS400 as400, String outputDQKey, RecordCollection<Record> recordCollection) throws TransaccionMonitorException, RecordParsingException {

        // The reply is fetched before the timer starts, so the logged duration covers only
        // parsing. The one stream is handed to the header and then to every group, so the reply
        // must hold them in that order.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(this.doExecute(as400, outputDQKey, recordCollection));
        Instant instant = Instant.now();
        try {
            FileObj fileObj = AS400Obj.file(config.getSrcFilesLibrary(), "PSR9101").withAS400(as400);
            DecoratedRecord cabecera = fileObj.bytesToRecord(inputStream);

            // Each group comes from a pair of format number and result count. For example,
            // WFMT1=102 with WOCU1=3 names file PSR9102 and expects 3 records, while WOCU1=0 gives
            // the name undefined.
            TransaccionMonitorResult result = new TransaccionMonitorResult(cabecera,
                    formatoOf(cabecera.getBigDecimal("WFMT1").intValue(), cabecera.getBigDecimal("WOCU1").intValue()),
                    formatoOf(cabecera.getBigDecimal("WFMT2").intValue(), cabecera.getBigDecimal("WOCU2").intValue()),
                    formatoOf(cabecera.getBigDecimal("WFMT3").intValue(), cabecera.getBigDecimal("WOCU3").intValue()));

            // Groups are visited in order 1, 2, 3, matching their position in the reply bytes.
            Queue<Formato> formatos = new LinkedList<>(Arrays.asList(result.getFormato1(), result.getFormato2(), result.getFormato3()));

            while (!formatos.isEmpty()) {
                Formato formato = formatos.poll();
                // A group with a count of zero or less reads nothing from the stream.
                if (!formato.hasResults()) {
                    continue;
                }
                // A name polled from the output settings replaces the derived one, and a null poll
                // keeps the header-derived name. Polling happens only for groups with results, so
                // the first polled name goes to the first such group.
                formato.updateFileName(Optional.ofNullable(outputSettings.pollUserDefinedBody()).orElse(formato.getFileName()));
                fileObj = AS400Obj.file(config.getSrcFilesLibrary(), formato.getFileName()).withAS400(as400);
                // Reads exactly resultCount records for this group, using the layout of the chosen
                // file.
                formato.addRecords(fileObj.bytesToRecordCollection(inputStream, formato.getResultCount()));
            }
            return result;
        } catch (AS400ObjFetchException | IOException e) {
            throw new RecordParsingException(e);
        } finally {
            // Runs on success and on failure alike.
            if (logger.isDebugEnabled()) {
                logger.debug("Preparation of results took " + Temporals.explainDuration(instant));
            }
        }
    }

    private byte[] doExecute(AS400 as400, String outputDQKey, RecordCollection<Record> recordCollection) throws TransaccionMonitorException {
        // Path of the output queue, kept for the log and error messages.
        String outDQName = AS400Obj.dataQueue(config.getDqLibrary(), config.getMonitorOutDTAQ()).getCanonicalName().getPath();
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("[{}] - INPUT[{}]", config.getPid(), recordCollection.toPlainText());
            }
            long t = System.currentTimeMillis();
            DataQueueObj<SequentialDataQueueWrapper> inDQObj = AS400Obj.dataQueue(config.getDqLibrary(), config.getMonitorInDTAQ()).withAS400(as400);
            // The whole collection goes into the input queue as a single entry.
            inDQObj.getDataQueueWrapper().write(recordCollection.toByteArray());

            logger.debug("[{}] - Se escribio en la cola {} en {} milisegundos", config.getPid(), inDQObj.getCanonicalName().getPath(), System.currentTimeMillis() - t);
        } catch (Throwable e) {
            throw new TransaccionMonitorException(ErrorType.WRITE_FAILURE, e);
        }

        // getAndIncrement checks before counting. With 3 retries the loop reads at counts 0, 1 and
        // 2, and after three empty reads the counter stands at 4.
        AtomicInteger readAttempts = new AtomicInteger(0);

        Optional<KeyedDataQueueEntry> dataEntry = Optional.empty();

        while (readAttempts.getAndIncrement() < config.getReadDQRetries()) {
            try {
                // The keyed output queue object is rebuilt on each attempt.
                DataQueueObj<KeyedDataQueueWrapper> outDQObj = AS400Obj.dataQueue(config.getDqLibrary(), config.getMonitorOutDTAQ()).withAS400(as400, DataQueueObj.KEYED_QUEUE);

                long t = System.currentTimeMillis();
                logger.debug("[{}] - Attempting to read KeyedDataQueue[{}] with key '{}'", config.getPid(), outDQObj.getCanonicalName().getPath(), outputDQKey);
                // Waits up to readDQTimeout seconds for an entry whose key equals outputDQKey.
                dataEntry = outDQObj.getDataQueueWrapper().read(outputDQKey,
                        /* TIEMPO DE ESPERA PARA LECTURA DE COLA DE SALIDA */
                        Duration.ofSeconds(config.getReadDQTimeout()),
                        /* EMISION SOLO DOCUMENTOS CON IGUAL CLAVE */
                        "EQ");
                // An empty read uses up one attempt, and the loop tries again.
                if (!dataEntry.isPresent()) {
                    logger.warn("[{}] - Lectura sin resultados de la cola {} en {} milisegundos. Se intentara leer nuevamente la cola de salida",
                            config.getPid(), outDQName, System.currentTimeMillis() - t);
                    continue;
                }
                logger.debug("[{}] - Lectura correcta de la cola {} en {} milisegundos", config.getPid(), outDQName, System.currentTimeMillis() - t);
                break;
            } catch (Throwable e) {
                throw new TransaccionMonitorException(ErrorType.READ_FAILURE, e);
            }
        }
        if (dataEntry.isEmpty()) {
            String msg;
            // When the loop ends without a break, the counter exceeds the retry count, so this
            // branch gives MAX_READ_ATTEMPTS_REACHED. With 0 retries no read is made, and this
            // branch still applies.
            if (readAttempts.get() >= config.getReadDQRetries()) {
                msg = "[" + config.getPid() + "] Se intento leer la cola de salida [" + outDQName + "] " + config.getReadDQRetries() + " veces sin exito";
                logger.error("{}", msg);
                throw new TransaccionMonitorException(ErrorType.MAX_READ_ATTEMPTS_REACHED, msg);
            } else {
                msg = "[" + config.getPid() + "] Se leyo la cola de salida [" + outDQName + "] y esta no devolvio un objeto KeyedDataQueueEntry";
                logger.error("{}", msg);
                throw new TransaccionMonitorException(ErrorType.DTAQ_READ_MISSING_DATA, msg);
            }
        }

        // The raw entry bytes are returned undecoded; execute parses them.
        byte[] outputData = dataEntry.get().getData();
        if (logger.isDebugEnabled()) {
            try {
                // Decoding is only for the debug line; a failure is logged and the data is still
                // returned.
                logger.debug("[{}] - OUTPUT[{}]", config.getPid(), new String(outputData, "IBM284"));
            } catch (UnsupportedEncodingException e) {
                logger.debug("[{}] - OUTPUT[{}].\nCaused by: {}", config.getPid(), "NO PUDE DECODIFICAR EL MENSAJE DE SALIDA", Throwables.getFullStackTrace(e));
            }
        }
        return outputData;
    }


    /**
     * Tells callers which stage of doExecute failed.
     */
    public enum ErrorType {
        WRITE_FAILURE, READ_FAILURE, MAX_READ_ATTEMPTS_REACHED, DTAQ_READ_MISSING_DATA
    }


}
