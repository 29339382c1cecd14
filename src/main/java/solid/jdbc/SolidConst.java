/*
 * Holds driver-wide constants (identity strings, version numbers, numeric limits, buffer sizes and
 * connection property names) and converts type codes in both directions between java.sql.Types and
 * the server's internal numbering. The two converters are not inverses: the JDBC-to-internal
 * direction rejects unknown types with an SQLException, while the reverse direction folds several
 * internal codes into one JDBC type and falls back to Types.OTHER. A round trip can therefore
 * change a type, as BIGINT does when it comes back as NUMERIC.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.sql.Types;

public final class SolidConst {
    static final String DRIVER_NAME =         "Solid JDBC 2.0 driver version 04.50.0176 ";
    static final String DRIVER_VERSION =        "04.50.0176";
    static final int DRIVER_MAJOR_VERSION =    4;
    static final int DRIVER_MINOR_VERSION =    50;


    static final String PRODUCT_NAME     =       "Solid JDBC 2.0 driver";
    static final String PRODUCT_VERSION  =                " ";

    static final int	 MIN_BYTE		        = -128+1;
    static final int	 MAX_BYTE	            = 255;
    static final int	 MIN_SHORT	            = -32768;
    static final int	 MAX_SHORT	            = 32768;
    static final long	 MIN_INT 	            = -2147483648;
    static final long	 MAX_INT		        = 2147483647;
    static final int	 CLI_ID_LENGTH          = 254;

    static final String slash =   "/";
    /**
     * Separator that acceptsURL in the driver class searches for to find where the subprotocol
     * ends.
     */
    static final String colon =   ":";

    static final int	MAX_DOUBLEVALUE		= 16;
    static final int    BLOBSIZE             = 8192;
    static final String msghdr           = "[Solid JDBC 04.50.0176] ";
    // Connection Properties
    public static final String ADMIN_USER_PROP_STR        = "ADMIN_USER";
    public static final String STATEMENT_CACHE_PROP_STR   = "StatementCache";
    public static final String EXEC_TIMEOUT_PROP_STR      = "solid_connection_timeout_ms";
    public static final String SOLAPPINFO_PROP_STR        = "solid_appinfo";
    public static final String TF_LEVEL                   = "solid_tf_level";
    public static final String TF_RECONNECT_TIMEOUT       = "solid_tf1_reconnect_timeout";
    public static final String DRIVER_UNICODE_SQL         = "solid_unicode_sql";

    //
    // Translates the JDBC type to a SOLID internal type

    static int jdbcType2SolidType(int jtype) throws SQLException
    {
        // Each supported JDBC type maps to exactly one internal code, but BIGINT and NUMERIC both
        // become 2, and solidType2JdbcType(2) gives back NUMERIC.
        int tmp;
        switch (jtype) {
        case Types.BIT:           tmp = -7; break;
        case Types.TINYINT:       tmp = -6; break;
        case Types.BIGINT:        tmp = 2; break;// BIGINT is sent as NUMERIC
        case Types.LONGVARBINARY: tmp = -4; break;
        case Types.VARBINARY:     tmp = -3; break;
        case Types.BINARY:        tmp = -2; break;
        case Types.LONGVARCHAR:   tmp = -1; break;
        case Types.CHAR:          tmp = 1; break;
        case Types.NUMERIC:       tmp = 2; break;
        case Types.DECIMAL:       tmp = 3; break;
        case Types.INTEGER:       tmp = 4; break;
        case Types.SMALLINT:      tmp = 5; break;
        case Types.FLOAT:         tmp = 6; break;
        case Types.REAL:          tmp = 7; break;
        case Types.DOUBLE:        tmp = 8; break;
        case Types.VARCHAR:       tmp = 12; break;
        case Types.DATE:          tmp = 9; break;
        case Types.TIME:          tmp = 10; break;
        case Types.TIMESTAMP:     tmp = 11; break;

        // Any other type, such as Types.CLOB or Types.BOOLEAN, is rejected with SQLState S1004 and
        // the offending code in the message instead of being given a guess.
        default:
            throw new SQLException("Invalid type "+jtype, "S1004");
        }
        return tmp;
    }

    /**
     * Maps an internal code back to a JDBC type; the pairs -10 and -1, -9 and 12, and -8 and 1
     * collapse onto LONGVARCHAR, VARCHAR and CHAR respectively, and -5 yields BIGINT even though
     * jdbcType2SolidType never produces -5.
     */
    static int solidType2JdbcType( int stype ) throws SQLException
    {
        int ret;
        switch (stype)
            {
            case -10: case -1: ret =  Types.LONGVARCHAR; break;
            case -9: case 12: ret =    Types.VARCHAR; break;
            case -8: case 1: ret =    Types.CHAR; break;
            case -7: ret =   Types.BIT; break;
            case -6: ret =   Types.TINYINT; break;
            case -5: ret =   Types.BIGINT; break;
            case -4: ret =   Types.LONGVARBINARY; break;
            case -3: ret =  Types.VARBINARY; break;
            case -2: ret =     Types.BINARY; break;

            case 2: ret =   Types.NUMERIC; break;
            case 3: ret =   Types.DECIMAL; break;
            case 4: ret =   Types.INTEGER; break;
            case 5: ret =   Types.SMALLINT; break;
            case 6: ret =  Types.FLOAT; break;
            case 7: ret =   Types.REAL; break;
            case 8: ret =  Types.DOUBLE; break;

            case 9: ret =    Types.DATE; break;
            case 10: ret =    Types.TIME; break;
            case 11: ret =    Types.TIMESTAMP; break;

            // Unknown codes become Types.OTHER instead of throwing, so any int input returns a
            // value without an exception.
            default: ret =    Types.OTHER;
            }
        return ret;
    }
}
