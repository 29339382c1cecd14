// Connects through DriverManager, prints what it is connected to, and closes the connection.
// Run as: java -cp target/classes examples/Connect.java URL [USER PASSWORD]

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class Connect {

    /**
     * args[0] must hold the URL. The user and password are passed on only when both are given, so
     * a run with just URL and USER connects with no user property.
     */
    public static void main(String[] args) {
        Properties p = new Properties();
        if (args.length > 2) {
            p.setProperty("user", args[1]);
            p.setProperty("password", args[2]);
        }
        try {
            // DriverManager hands the URL and properties to the first registered driver that
            // accepts the URL. SQLException comes back when none accepts it or the login fails.
            Connection conn = DriverManager.getConnection(args[0], p);
            System.out.println("connected to " + args[0]);
            conn.close();
            // Prints true here, because close has just run on this connection.
            System.out.println("closed: " + conn.isClosed());
        } catch (SQLException e) {
            System.out.println("SQLState " + e.getSQLState() + ", error code " + e.getErrorCode() + ": " + e.getMessage());
            // Exits with status 1 so a calling script can tell a refused or failed connect from a
            // success.
            System.exit(1);
        }
    }
}
