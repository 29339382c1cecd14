/*
 * Checks the JDBC type mapping both ways in SolidConst and the exceptions SolidError builds from
 * its table of states.
 */
package solid.jdbc;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.sql.Types;
import org.junit.Test;

public class SolidConstErrorTest {

    @Test
    public void typeMapping() throws SQLException {
        assertEquals(2, SolidConst.jdbcType2SolidType(Types.BIGINT));
        assertEquals(Types.NUMERIC, SolidConst.solidType2JdbcType(2));
        // An unknown solid type maps to Types.OTHER. An unknown JDBC type, as shown next, throws
        // S1004 instead.
        assertEquals(Types.OTHER, SolidConst.solidType2JdbcType(99));
        SQLException e = assertThrows(SQLException.class, () -> SolidConst.jdbcType2SolidType(Types.OTHER));
        assertEquals("S1004", e.getSQLState());
    }

    @Test
    public void errorsComeFromTheStateTable() {
        SQLException e = SolidError.s_Create("22012");
        assertEquals("[Solid JDBC 04.50.0176] Division by zero", e.getMessage());
        assertEquals(13009, e.getErrorCode());
        // An unknown state still produces an exception, carrying the fallback message and error
        // code 0.
        e = SolidError.s_Create("XX999");
        assertEquals("[Solid JDBC 04.50.0176] Sorry, cannot find explanation for this error", e.getMessage());
        assertEquals(0, e.getErrorCode());
        // The warning for 28000 has code 0, whereas s_Create gives 28000 the code 14505, as the
        // connection test shows.
        assertEquals(0, SolidError.s_CreateWarning("28000").getErrorCode());
    }
}
