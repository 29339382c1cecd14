/*
 * Turns an SQLState string into a ready-to-throw SQLException or SQLWarning by looking it up in a
 * fixed table that pairs each state with a vendor error code and a message. Both factory methods
 * go through private lookups that scan the table in order and compare states case-insensitively,
 * so the first matching row wins. The exception receives the table's numeric code while the
 * warning always gets 0, and unknown states still produce an object with a generic explanation and
 * code 0.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;

public final class SolidError
{
    private  static final  String msghdr = "[Solid JDBC 04.50.0176] ";
    /**
     * Rows are { SQLState, native code as a decimal string, message }, and the code column must
     * parse as an int or getNativeError throws NumberFormatException; several rows share a native
     * code, which is harmless since lookups go by state.
     */
    private  static final String cli_err_table[][] = {

               // { SQLState, Native Code, Native Text }
               { "01002"   , "0"    , "Disconnect Error (warning)" },
               { "07006"   , "0"    , "Restricted data type attribute violation" },
               { "07008"   , "0"    , "Wrong number of descriptors, i.e., bound columns or parameters" },
               { "08001"   , "21306", "Unable to connect to data source" },
               { "08003"   , "25214", "Connection not open" },
               { "D8002"   , "25213", "Statement not open" },
               { "08004"   , "14506", "Data source rejected establishment of connection" },
               { "08005"   , "14506", "Connection switch, some session context may be lost" },
               { "08S01"   , "14518", "Communication link failure" },
               { "22003"   , "13072", "Numeric value out of range" },
               { "22005"   , "13039", "Error in assignment" },
               { "22008"   , "0", "Datetime field overflow" },
               { "22012"   , "13009", "Division by zero" },
               { "23000"   , "13058", "Integrity Constraint Violation" },
               { "D24000"  , "0", "Invalid cursor state" },
               { "28000"   , "14505", "Invalid authorization specification" },
               { "IM001"   , "0"     , "Driver does not support this function" },
               { "S0001"   , "13013" , "Base table or view already exists" },
               { "S0002"   , "13011" , "Base table not found" },
               { "S0011"   , "13057" , "Index already exists" },
               { "S0012"   , "13014" , "Index not found" },
               { "S0021"   , "13078" , "Column already exists" },
               { "D0022"   , "13015" , "Column not found" },
               { "S1000"   , "14501" , "General error" },
               { "D1002"   , "23502" , "Invalid column number" },
               { "D1009"   , "14526" , "Invalid argument value" },
               { "S1010"   , "0"     , "SQL CLI function sequence error" },
               { "S1093"   , "0"     , "Invalid parameter number" },
               { "S1094"   , "0"     , "Invalid scale value" },
               { "D1095"   , "0"     , "Null value" },
               { "D1096"   , "0"     , "Not on Insert Row" },
               { "D1097"   , "0"     , "Not Supported" },
               { "D1098"   , "0"     , "No Update Values set" },
               { "D1099"   , "0"     , "ResultSet is ReadOnly" },
               { "D1100"   , "0"     , "ResultSet type is TYPE_FORWARD_ONLY" },
               { "D1101"   , "0"     , "Statement is closed" },
               { "D1102"   , "0"     , "Generated row count instead of ResultSet" },
               { "D1103"   , "0"     , "Generated ResultSet instead of row count" },
               { "D1104"   , "0"     , "Invalid FetchDirection value" },
               { "D1105"   , "0"     , "Parameters are not set" },
               { "D1106"   , "0"     , "DBMS does not support this function" },
               { "D1107"   , "0"     , "No insert values set" }
        };
    private static String getMsg( String sqlState )
    {
        // Returns the first matching row's text, so "08s01" finds the link-failure row; sqlState
        // must not be null because equalsIgnoreCase is called on it.
        for( int i = 0; i < cli_err_table.length; i++  ) {
            if( sqlState.equalsIgnoreCase( cli_err_table[i][0] ) )
                  return cli_err_table[i][2];
        }
        // Unmatched states still get a message, so the factory methods can always build an object.
        return "Sorry, cannot find explanation for this error";
    }

    private static int getNativeError( String sqlState )
    {
        for( int i = 0; i < cli_err_table.length; i++  ) {
            if( sqlState.equalsIgnoreCase( cli_err_table[i][0] ) )
                 return Integer.parseInt( cli_err_table[i][1] );
        }
        // 0 means no known native code, the same value the table uses for rows whose code column
        // is "0".
        return 0;
    }
    //*****************************************************************************
    // Dev. s_Create
    //*****************************************************************************
    static SQLException s_Create( String sqlState )
    {
        // For example "22012" yields the header plus "Division by zero", native code 13009 and
        // state 22012; an unknown state keeps its own SQLState with the fallback text and code 0.
        String msg = getMsg(sqlState);
        int nativeError = getNativeError( sqlState );
        String xDriver = msghdr+msg;
        return new SQLException(xDriver, sqlState, nativeError );
    }
    //*****************************************************************************
    // Dev. s_CreateWarning
    //*****************************************************************************
    static SQLWarning s_CreateWarning( String sqlState )
    {
        String msg = getMsg(sqlState);
        String xDriver = msghdr+msg;
        // Warnings always carry vendor code 0, even for states whose table row lists a nonzero
        // code.
        return new SQLWarning(xDriver, sqlState, 0);
    }

}
