/*
 * Implements java.sql.Driver: a static initializer registers one instance with DriverManager when
 * the class loads, after which DriverManager can offer it URLs. connect first checks the URL with
 * acceptsURL, then pulls the user, password and trace level from the Properties and hands them,
 * with the login timeout, to a new SolidConnection. getPropertyInfo reports the same user and
 * password settings, filling gaps from the parsed URL. The static tracelevel set by connect is
 * shared by every connection and controls what printlog writes to the DriverManager log.
 */
package solid.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SolidDriver implements Driver {

    public final String USER_NAME     = "user";
    public final String PASSWORD      = "password";
    public final String TRACE_LEVEL   = "tracelevel";
    public final String SOLID_DIRECTORY   = "soliddir";
    public final String ADMIN_ONLY    = "admin_user";

    public final String PACKAGE       = "jdbc:solid";

    //
    // STATIC BLOCK*
    // Register the driver with the DriverManager
    //
    static
    {
        SolidDriver dvr = new SolidDriver();
        try
            {
                // Registration failures are swallowed, so class loading does not fail here, and
                // the load message below is printed either way.
                DriverManager.registerDriver(dvr);
            }
        catch (Exception sqle)
            {
            }
        DriverManager.println("'" + SolidDv.DRIVER_NAME + "' loaded.");
    }

    static final boolean  DTRACE_ENABLED   = true;
    static final int DTRACE_LEVEL          = 0;

    /**
     * Static and shared: the last connect call that supplies a tracelevel property sets it for
     * every later printlog call.
     */
    static int tracelevel = DTRACE_LEVEL;

    //
    // Attempt to make the DatabaseConnection
    public Connection connect (String      url,
                               Properties p) throws SQLException
    {
        String      uid         = null;
        String      pwd         = null;
        String      trlevel     = null;
        int         tmpTimeout  = 0;

        // Decline the request if not for us
        //
        if (acceptsURL(url) == false) return null;

        if ( p != null )
        {
            uid       = p.getProperty(USER_NAME);
            pwd       = p.getProperty(PASSWORD);
            trlevel   = p.getProperty(TRACE_LEVEL);
            // A non-numeric tracelevel, such as "high", resets the shared level to 0 instead of
            // failing the connection; an absent one leaves the previous level in place.
            if (trlevel != null) {
                try { tracelevel = Integer.parseInt( trlevel ); }
                catch (NumberFormatException e)  { tracelevel = DTRACE_LEVEL; }
            }
        }

        // DriverManager's global login timeout in seconds is forwarded, with a negative value
        // clamped to 0.
        tmpTimeout = DriverManager.getLoginTimeout();
        if ( tmpTimeout < 0 ) {
            tmpTimeout = 0;
        }

        return new SolidConnection (uid,pwd, url, p, tmpTimeout /*login timeout*/) ;
    }
    //
    // Checks only if URL is for us
    //
    public boolean acceptsURL( String url )  throws SQLException
    {
        int packagesize ;
        // URLs shorter than PACKAGE plus one character (11 characters) cannot hold the separator
        // and are rejected early.
        if( url.length() < (PACKAGE.length() + 1) )
            return false;
        packagesize = url.indexOf( SolidConst.colon, 8 );  //jdbc:solid://
        if( packagesize == -1 ) return false;
        if( !url.substring(0, packagesize).equalsIgnoreCase( PACKAGE ) )
            return false;
        return true;
    }
    //
    // Returns the major version number
    //
    public int getMajorVersion ()
    {
        return (SolidConst.DRIVER_MAJOR_VERSION);
    }
    //
    // Returns the minor version number
    //
    public int getMinorVersion ()
    {
        return (SolidConst.DRIVER_MINOR_VERSION);
    }
    //
    // Returns an array of objects containing property information
    //
    public DriverPropertyInfo [ ] getPropertyInfo (String url,
                                                   Properties p) throws SQLException
    {
        String uid     = null;
        String pwd     = null;
        String host    = null;
        String port    = null;
        String adminuser = null;

        // Each lookup throws when p is null; the catch then leaves uid, pwd and adminuser null
        // instead of failing.
        try {
            uid       = p.getProperty( USER_NAME );
            pwd       = p.getProperty( PASSWORD );
            adminuser = p.getProperty( ADMIN_ONLY );
        } catch (Exception e) { }

        if (acceptsURL(url) == false)
        {
            throw  new SQLException ("Exception :Invalid URL");
        }
        // Values parsed from the URL override those from p where present; any parsing error is
        // ignored and the property values stand.
        try {
            SolidUrl sURL = new SolidUrl( url, uid, pwd, p);
            if( sURL.uid != null ) uid=sURL.uid;
            if( sURL.pwd != null ) pwd=sURL.pwd;
            if( sURL.host != null ) host=sURL.host;
            if( sURL.port != 0 )  port=""+sURL.port ;
        } catch (Exception e) { }

        DriverPropertyInfo[] dpi = new DriverPropertyInfo[5];
        dpi[0] = new DriverPropertyInfo( USER_NAME   , uid  );
        // A property is marked required only while no value for it has been found, so user becomes
        // optional once the URL or p supplies it.
        dpi[0].required      = uid   == null;
        dpi[0].description   = "user name";

        dpi[1] = new DriverPropertyInfo( PASSWORD    , pwd );
        dpi[1].required      = pwd   == null;
        dpi[1].description   = "password";

        dpi[2] = new DriverPropertyInfo( TRACE_LEVEL , "0" );
        dpi[2].required      = false;
        dpi[2].description   = "trace level";

        dpi[3]  = new DriverPropertyInfo( SOLID_DIRECTORY  , null );
        dpi[3].required         = false;
        dpi[3].description      = "solid.ini path";

        dpi[4]  = new DriverPropertyInfo( ADMIN_ONLY  , adminuser );
        dpi[4].required         = false;
        dpi[4].description      = "Admin Connection";
        return (dpi);
    }
    // Reports whether this driver is a genuine JDBC Compliant driver.
    public boolean jdbcCompliant ()
    {   return (true);
    }
    // The driver logs through DriverManager.println, not java.util.logging
    public Logger getParentLogger () throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
    // Returns the toString of the driver
    public String toString ()
    {
        return (SolidDv.DRIVER_NAME );
    }

    //*****************************************************************************
    // Dev. printlog
    //*****************************************************************************
    static synchronized void println( String msg, int level )
    {
    }

    /**
     * Writes msg only when level is at most DTRACE_LEVEL, which is the constant 0, so only levels
     * 0 and below are logged.
     */
    static synchronized void println( Exception e, String msg, int level )
    {
        if( level <= DTRACE_LEVEL )
            DriverManager.println(msg);//used by JDBC
    }

    /**
     * Compares against the runtime tracelevel instead: with tracelevel 2, calls with reqLevel 0 to
     * 2 are written and reqLevel 3 is not.
     */
    static void printlog( int reqLevel, String str )
    {
        if( tracelevel >= reqLevel )
              DriverManager.println( str );
    }
}
