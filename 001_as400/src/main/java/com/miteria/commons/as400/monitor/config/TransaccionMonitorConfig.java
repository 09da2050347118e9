/*
 * Carries the immutable settings for the transaction monitor: a read timeout and retry count, the
 * dqLibrary and srcFilesLibrary names, the monitorInDTAQ and monitorOutDTAQ names, and a pid.
 * Instances are made only through the nested builder. The builder starts from fixed defaults and
 * lets callers override each value one by one, or derive both library names from a schema prefix.
 * The private constructor copies each builder field once, so later changes to the builder do not
 * reach a config that was already built.
 */
package com.miteria.commons.as400.monitor.config;

import java.util.Objects;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Implementación de Builder para tener valores seteados de parametros de configuracion de la conexion para
 * el Monitor de transacciones. Este objeto se pasa a la clase que se encarga de solicitar el acceso al
 * DTAQ de salida.
 */
public class TransaccionMonitorConfig {
    private final Integer readDQTimeout;
    private final Integer readDQRetries;
    private final String dqLibrary;
    private final String srcFilesLibrary;
    private final String monitorInDTAQ;
    private final String monitorOutDTAQ;
    /**
     * By default this is a fresh random 8-letter string for each builder, so configs built from
     * separate builder() calls normally carry different pids.
     */
    private final String pid;

    private TransaccionMonitorConfig(TransaccionMonitorConfigBuilder builder) {
        this.readDQRetries = builder.readDQRetries;
        this.readDQTimeout = builder.readDQTimeout;
        this.dqLibrary = builder.dqLibrary;
        this.srcFilesLibrary = builder.srcFilesLibrary;
        this.monitorInDTAQ = builder.monitorInDTAQ;
        this.monitorOutDTAQ = builder.monitorOutDTAQ;
        this.pid = builder.pid;
    }

    /**
     * Each call starts from a new builder, so the returned configs share the fixed defaults but
     * each one gets its own random pid.
     */
    public static TransaccionMonitorConfig defaults() {
        return builder().build();
    }

    public Integer getReadDQTimeout() {
        return readDQTimeout;
    }

    public Integer getReadDQRetries() {
        return readDQRetries;
    }

    public String getDqLibrary() {
        return dqLibrary;
    }

    public String getSrcFilesLibrary() {
        return srcFilesLibrary;
    }

    public String getMonitorInDTAQ() {
        return monitorInDTAQ;
    }

    public String getMonitorOutDTAQ() {
        return monitorOutDTAQ;
    }

    public String getPid() {
        return pid;
    }

    public static TransaccionMonitorConfigBuilder builder() {
        return new TransaccionMonitorConfigBuilder();
    }

    //@formatter:off
    public final static class TransaccionMonitorConfigBuilder {
        private Integer readDQTimeout;
        private Integer readDQRetries;
        private String dqLibrary;
        private String srcFilesLibrary;
        private String monitorInDTAQ;
        private String monitorOutDTAQ;
        private String pid;

        /**
         * Seeds every field, so build() can be called at once with no setter calls; only the pid
         * differs between builders.
         */
        private TransaccionMonitorConfigBuilder() {
            readDQTimeout = 5;
            readDQRetries = 5;
            dqLibrary = "ZBNKPRD01";
            srcFilesLibrary = "ZICBSBISA";
            monitorInDTAQ = "PSXMONIIQ";
            monitorOutDTAQ = "PSXMONIOQ";
            pid = RandomStringUtils.randomAlphabetic(8);
        }

        public TransaccionMonitorConfigBuilder readDQTimeout(final Integer readDQTimeout) {
            Objects.nonNull(readDQTimeout);
            this.readDQTimeout = readDQTimeout;
            return this;
        }

        public TransaccionMonitorConfigBuilder readDQRetries(final Integer readDQRetries) {
            Objects.nonNull(readDQRetries);
            this.readDQRetries = readDQRetries;
            return this;
        }

        public TransaccionMonitorConfigBuilder dqLibrary(final String dqLibrary) {
            Objects.nonNull(dqLibrary);
            this.dqLibrary = dqLibrary;
            return this;
        }

        public TransaccionMonitorConfigBuilder srcFilesLibrary(final String srcFilesLibrary) {
            Objects.nonNull(srcFilesLibrary);
            this.srcFilesLibrary = srcFilesLibrary;
            return this;
        }

        public TransaccionMonitorConfigBuilder monitorInDTAQ(final String monitorInDTAQ) {
            Objects.nonNull(monitorInDTAQ);
            this.monitorInDTAQ = monitorInDTAQ;
            return this;
        }

        public TransaccionMonitorConfigBuilder monitorOutDTAQ(final String monitorOutDTAQ) {
            Objects.nonNull(monitorOutDTAQ);
            this.monitorOutDTAQ = monitorOutDTAQ;
            return this;
        }

        public TransaccionMonitorConfigBuilder pid(final String pid) {
            Objects.nonNull(pid);
            this.pid = pid;
            return this;
        }

        /**
         * Overwrites both library names with the prefix joined to a fixed suffix and upper-cased;
         * for a prefix "s", dqLibrary becomes "SBNKPRD01" and srcFilesLibrary becomes "SICBSBISA".
         * Calls apply in order, so a later dqLibrary(...) or srcFilesLibrary(...) call replaces a
         * derived value, and a later libreria call replaces both set values.
         */
        public TransaccionMonitorConfigBuilder libreria(LibreriaFiserv libreriaFiserv) {
            this.dqLibrary = (libreriaFiserv.getPrefijoSchema() + "BNKPRD01").toUpperCase();
            this.srcFilesLibrary = (libreriaFiserv.getPrefijoSchema() + "ICBSBISA").toUpperCase();
            return this;
        }
        /**
         * Passes a lambda as the prefix supplier; the D, N and Z variants work the same with their
         * own letter, and libreria_Z gives back the default library names.
         */
        public TransaccionMonitorConfigBuilder libreria_S() {
            return libreria(() -> "S");
        }
        public TransaccionMonitorConfigBuilder libreria_D() {
            return libreria(() -> "D");
        }
        public TransaccionMonitorConfigBuilder libreria_N() {
            return libreria(() -> "N");
        }
        public TransaccionMonitorConfigBuilder libreria_Z() {
            return libreria(() -> "Z");
        }
        /**
         * The builder can be reused: each build() takes a snapshot of the current values,
         * including the same pid.
         */
        public TransaccionMonitorConfig build() {
            return new TransaccionMonitorConfig(this);
        }
    }
    //@formatter:on
}
