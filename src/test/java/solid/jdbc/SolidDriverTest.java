/*
 * Checks how SolidDriver is registered, which URLs it accepts, and how getPropertyInfo combines
 * the URL with the given properties.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ServiceLoader;
import org.junit.Test;

public class SolidDriverTest {

    private final Driver driver = new SolidDriver();

    @Test
    public void loadingRegistersTheDriver() throws SQLException {
        // getDriver succeeds only if a registered driver accepts this URL.
        assertTrue(DriverManager.getDriver("jdbc:solid://localhost:1313") instanceof SolidDriver);
        // DriverManager finds drivers to load through this service entry
        assertTrue(ServiceLoader.load(Driver.class).stream().anyMatch(d -> d.type() == SolidDriver.class));
    }

    @Test
    public void acceptsOnlySolidUrls() throws SQLException {
        assertTrue(driver.acceptsURL("jdbc:solid://localhost:1313"));
        // The scheme prefix is matched without regard to case.
        assertTrue(driver.acceptsURL("JDBC:Solid://localhost:1313"));
        // Without the two slashes after jdbc:solid:, a URL is rejected. The same goes for a longer
        // subprotocol such as solidx.
        assertFalse(driver.acceptsURL("jdbc:solid"));
        assertFalse(driver.acceptsURL("jdbc:solidx://localhost:1313"));
        assertFalse(driver.acceptsURL("jdbc:other:localhost"));
    }

    @Test
    public void propertyInfoTakesUserAndPasswordFromTheUrlFirst() throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", "pu");
        p.setProperty("password", "pp");
        DriverPropertyInfo[] dpi = driver.getPropertyInfo("jdbc:solid://localhost:1313/dba/dba", p);
        // The property order is fixed, so callers can index user at 0 and password at 1.
        String[] names = {"user", "password", "tracelevel", "soliddir", "admin_user"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], dpi[i].name);
        assertEquals("dba", dpi[0].value);
        assertEquals("dba", dpi[1].value);

        // When the URL names no user or password, the passed-in values are used. They are not
        // marked required because they are already known.
        dpi = driver.getPropertyInfo("jdbc:solid://localhost:1313", p);
        assertEquals("pu", dpi[0].value);
        assertEquals("pp", dpi[1].value);
        assertFalse(dpi[0].required || dpi[1].required);
    }

    @Test
    public void propertyInfoRequiresWhatIsUnknown() throws SQLException {
        // Null properties are accepted. The user and password then have no value and are both
        // marked required.
        DriverPropertyInfo[] dpi = driver.getPropertyInfo("jdbc:solid://localhost:1313", null);
        assertNull(dpi[0].value);
        assertTrue(dpi[0].required && dpi[1].required);
        // A URL for another subprotocol throws SQLException instead of returning an empty array.
        assertThrows(SQLException.class, () -> driver.getPropertyInfo("jdbc:other://localhost", null));
    }
}
