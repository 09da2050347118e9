/*
 * Spring binds these settings under the prefix application.record-systems.as400. The class builds
 * JDBC URLs from systemName and jdbcProperties. It also works out a one-letter environment prefix
 * for each library by searching the "libraries" entry of jdbcProperties.
 */
package com.miteria.commons.as400.spring

import org.apache.logging.log4j.LogManager
import org.springframework.boot.context.properties.ConfigurationProperties
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import java.util.stream.Collectors

@ConfigurationProperties(prefix = "application.record-systems.as400")
class AS400DataStoreConfigurationProperties {
    private val logger = LogManager.getLogger(this.javaClass)

    var systemName: String? = ""

    var userID: String? = ""

    var password: String? = ""

    var temporalHabilitado: Boolean? = false

    var ambienteCacheExpiryTime: Long? = 120000L

    var jdbcProperties: Map<String, String>? = HashMap()
    var dataSourcePoolProperties: Map<String, String>? = HashMap()
    var directConnectionPoolProperties: Map<String, String>? = HashMap()

    fun libreriaBNKPRD01() = this.libreria("bnkprd01")
    fun libreriaBISASQL() = this.libreria("bisasql")
    fun libreriaICBSBISA() = this.libreria("icbsbisa")

    /**
     * For example, if libraries holds "tbnkprd01", libreriaBNKPRD01 returns "T" and this returns
     * "TBNKPRD01".
     */
    fun schemaBNKPRD01() = this.libreriaBNKPRD01() + "BNKPRD01"
    fun schemaBISASQL() = this.libreriaBISASQL() + "BISASQL"
    fun schemaICBSBISA() = this.libreriaICBSBISA() + "ICBSBISA"

    // Returns the upper-cased letter that prefixes the given library suffix in 'libraries', or "Z" if none is found
    fun libreria(schemaSufix: String): String {
        // A null jdbcProperties throws here, outside the try. A missing "libraries" key gives
        // null, which makes matcher throw; the catch below handles that, and the method falls
        // through to "Z".
        val libraries = jdbcProperties!!["libraries"]
        try {
            // schemaSufix goes into the regex unescaped, and only the first match counts.
            val pattern = Pattern.compile("(?i)[a-z]" + schemaSufix)
            val matcher = pattern.matcher(libraries)
            if (matcher.find())
                return matcher.group().first().toString().toUpperCase(Locale.ROOT)
        } catch (t:Throwable) {
            logger.error("Ha ocurrido un error al intentar obtener el ambiente de los valores JDBC properties de la configuracion", t)
        }

        logger.error("No pude encontrar el patron '(?i)[a-z]$schemaSufix' en el valor 'jdbcProperties.libraries'='${libraries}'. Devolvere Z por defecto")
        return "Z"
    }

    fun toUrl() = "jdbc:as400://${systemName};${jdbcProperties!!.entries.stream().map {
        it.toString()
    }.collect(Collectors.joining(";"))}"

    /**
     * The replacement ignores case and covers every occurrence in the URL.
     */
    fun toTemporaryUrl() = toUrl().replace("zbnkprd01", "ztbnkprd01", true)
}
