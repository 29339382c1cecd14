/*
 * Splits a solid URL into host, port, user and password for SolidConnection. It locates the
 * scheme's second colon, requires two slashes after it, then cuts the rest at most three ways. The
 * host part is split at its first colon into name and numeric port.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads a URL of the form jdbc:solid://HOST:PORT/USER/PASSWORD, where /USER and /PASSWORD may be
 * left out. User and password from the URL win over the ones passed in; port is 0 where the URL
 * names none. A URL that cannot be parsed throws SQLException with state 08001.
 */
final class SolidUrl {

    String  uid;
    String  pwd;
    String  host;
    int     port;

    SolidUrl( String url, String uid, String pwd, Properties p ) throws SQLException
    {
        // What follows "jdbc:solid:" must start with "//"
        int start = url.indexOf( SolidConst.colon, 8 ) + 1;
        if( start == 0 || !url.startsWith( SolidConst.slash + SolidConst.slash, start ) )
            throw SolidError.s_Create( "08001" );

        // The limit of 3 keeps any separator inside the password part in the password.
        String[] part = url.substring( start + 2 ).split( SolidConst.slash, 3 );
        int colon = part[0].indexOf( SolidConst.colon );
        host = colon < 0 ? part[0] : part[0].substring( 0, colon );
        try {
            // parseInt accepts negative and oversized numbers, so the port range is checked only
            // later by the socket. Text like x gives 08001.
            port = colon < 0 ? 0 : Integer.parseInt( part[0].substring( colon + 1 ) );
        } catch (NumberFormatException e) {
            throw SolidError.s_Create( "08001" );
        }
        // An empty user segment, as in a URL ending in a trailing separator, falls back to the uid
        // that was passed in.
        this.uid = part.length > 1 && part[1].length() > 0 ? part[1] : uid;
        this.pwd = part.length > 2 && part[2].length() > 0 ? part[2] : pwd;
    }
}
