/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It is no IBM i: it holds the host's files, data
 * queues, data areas, programs and database in memory, loaded from the data files in ibm-i/, and
 * serves them through jt400's own proxy server, whose remote implementations it replaces.
 */
package standin.ibmi;

import com.ibm.as400.access.HostText;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.CharacterFieldDescription;
import com.ibm.as400.access.ProxyServer;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.RecordFormat;
import com.ibm.as400.access.PackedDecimalFieldDescription;
import com.ibm.as400.access.ZonedDecimalFieldDescription;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Host {

    /** The EBCDIC (Spain and Latin America) in which the host keeps its text. */
    public static final int CCSID = 284;
    public static final int DEFAULT_PORT = 3470;
    static final String JDBC_URL = "jdbc:h2:mem:ibmi;MODE=DB2;DB_CLOSE_DELAY=-1";

    private static Host host;
    private static Process process;

    final Map<String, RecordFormat> files = new HashMap<>();
    final Map<String, Queue> queues = new HashMap<>();
    final Map<String, StringBuilder> dataAreas = new HashMap<>();

    private Host() throws IOException, SQLException {
        for (String[] line : lines("files.txt")) {
            RecordFormat format = new RecordFormat(line[0].substring(line[0].indexOf('/') + 1));
            for (int i = 1; i < line.length; i++) {
                String[] field = line[i].split(":");
                int length = Integer.parseInt(field[2]);
                int decimals = field.length > 3 ? Integer.parseInt(field[3]) : 0;
                format.addFieldDescription("A".equals(field[1])
                        ? new CharacterFieldDescription(new HostText(length, CCSID), field[0])
                        : "P".equals(field[1])
                        ? new PackedDecimalFieldDescription(new AS400PackedDecimal(length, decimals), field[0])
                        : new ZonedDecimalFieldDescription(new AS400ZonedDecimal(length, decimals), field[0]));
            }
            files.put(line[0], format);
        }
        for (String[] line : lines("queues.txt")) {
            queues.put(line[0], new Queue(Integer.parseInt(line[1]), Integer.parseInt(line[2])));
        }
        for (String[] line : lines("dataareas.txt")) {
            int length = Integer.parseInt(line[1]);
            String value = String.join(" ", List.of(line).subList(2, line.length));
            dataAreas.put(line[0], new StringBuilder(String.format("%-" + length + "s", value)));
        }
        try (Connection connection = DriverManager.getConnection(JDBC_URL)) {
            connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/ibm-i/database.sql'");
        }
    }

    /** The host, loaded on first use with its transaction monitor running. */
    public static synchronized Host get() {
        if (host == null) {
            try {
                host = new Host();
            } catch (IOException | SQLException e) {
                throw new IllegalStateException("Unable to load the stand-in IBM i host", e);
            }
            new Monitor(host).start();
        }
        return host;
    }

    /** Starts jt400's proxy server on the port, serving this host. */
    public static ProxyServer serve(int port) {
        get();
        ProxyServer server = new ProxyServer();
        server.setPort(port);
        server.start();
        return server;
    }

    /**
     * Starts the host once, in a JVM of its own with this JVM's class path, and waits for its port:
     * jt400's proxy server ignores the proxy setting in its own JVM, so its clients run elsewhere.
     */
    public static synchronized void launch(int port) throws IOException, InterruptedException {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Host.class.getName(), String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int attempt = 0; ; attempt++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                if (attempt == 300 || !process.isAlive()) {
                    throw new IllegalStateException("The stand-in IBM i host did not start", notYet);
                }
                Thread.sleep(100);
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        serve(port);
        System.out.println("Stand-in IBM i host listening on port " + port
                + "; point jt400 at it with -Dcom.ibm.as400.access.AS400.proxyServer=localhost:" + port);
    }

    /** LIBRARY/OBJECT of an IFS path such as /QSYS.LIB/ZBNKPRD01.LIB/PSXMONIIQ.DTAQ. */
    public static String name(String path) {
        QSYSObjectPathName name = new QSYSObjectPathName(path);
        return name.getLibraryName() + "/" + name.getObjectName();
    }

    public RecordFormat file(String name) {
        return files.get(name);
    }

    public Queue queue(String name) {
        return queues.get(name);
    }

    public StringBuilder dataArea(String name) {
        return dataAreas.get(name);
    }

    /** A connection to the host's database, in the schema of the given library. */
    public Connection connect(String library) throws SQLException {
        Connection connection = DriverManager.getConnection(JDBC_URL);
        connection.setSchema(library);
        return connection;
    }

    private static List<String[]> lines(String resource) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Host.class.getResourceAsStream("/ibm-i/" + resource), StandardCharsets.UTF_8))) {
            return reader.lines().map(String::trim).filter(line -> !line.isEmpty() && !line.startsWith("#"))
                    .map(line -> line.split("\\s+")).collect(Collectors.toList());
        }
    }
}
