/*
 * Starts the DbServer program under stubs as a child JVM, with the single account dba:dba on a
 * port the OS picks. It learns that port from the program's first output line and uses it to build
 * the base URL shared by every test. Each test connects through DriverManager and checks the
 * SQLState, and some also check the error code or the log.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against the stand-in server in stubs/, started as a child process. */
public class SolidConnectionTest {

    private static Process server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port 0 lets the OS choose a free port, so parallel runs do not collide.
        server = new ProcessBuilder(java, "stubs/DbServer.java", "0", "dba:dba").start();
        String first = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        url = "jdbc:solid://localhost:" + first.substring("listening on ".length());
    }

    @AfterClass
    public static void stopServer() {
        // Ends the child process, which would otherwise keep looping in accept after the tests
        // finish.
        server.destroy();
    }

    /**
     * Returns the exception so a test can also check its error code.
     */
    private static SQLException assertConnectFails(String state, String url, String user, String password) {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, user, password));
        assertEquals(state, e.getSQLState());
        return e;
    }

    @Test
    public void connectsAndCloses() throws SQLException {
        Connection conn = DriverManager.getConnection(url + "/dba/dba");
        assertFalse(conn.isClosed());
        conn.close();
        assertTrue(conn.isClosed());
        // A second close must not throw.
        conn.close();

        // Credentials come from the arguments here, because the URL names no user.
        conn = DriverManager.getConnection(url, "dba", "dba");
        assertFalse(conn.isClosed());
        conn.close();
    }

    @Test
    public void wrongPasswordIsRefused() {
        assertEquals(14505, assertConnectFails("28000", url, "dba", "bad").getErrorCode());
    }

    @Test
    public void noServerGives08001() throws Exception {
        int port;
        // Closing the probe socket frees the port, so nothing listens there and the connect is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        assertConnectFails("08001", "jdbc:solid://localhost:" + port, "dba", "dba");
        // A port that is not a number fails in SolidUrl, before any socket is made.
        assertConnectFails("08001", "jdbc:solid://localhost:x", "dba", "dba");
    }

    @Test(timeout = 10000)
    public void silentServerTimesOutWith08001() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // The OS completes the TCP handshake from the listen backlog without accept, so
            // connect succeeds. The login read then times out after 1000 ms. The login timeout is
            // global, hence the reset in finally.
            DriverManager.setLoginTimeout(1);
            assertConnectFails("08001", "jdbc:solid://localhost:" + silent.getLocalPort(), "dba", "dba");
        } finally {
            DriverManager.setLoginTimeout(0);
        }
    }

    @Test
    public void traceLevelOneLogsTheConnect() throws SQLException {
        StringWriter log = new StringWriter();
        DriverManager.setLogWriter(new PrintWriter(log, true));
        Properties p = new Properties();
        // The tracelevel property sets SolidDriver.tracelevel, a static field, so its effect
        // outlasts this connection.
        p.setProperty("tracelevel", "0");
        try {
            DriverManager.getConnection(url + "/dba/dba", p).close();
            assertFalse(log.toString().contains("Connected to"));
            p.setProperty("tracelevel", "1");
            DriverManager.getConnection(url + "/dba/dba", p).close();
            assertTrue(log.toString().contains("Connected to localhost:"));
        } finally {
            DriverManager.setLogWriter(null);
            // The field is reset to its default so later tests are not affected by the level set
            // above.
            SolidDriver.tracelevel = SolidDriver.DTRACE_LEVEL;
        }
    }
}
