/*
 * Opens one TCP session per Connection and keeps that Socket as its only state. The
 * package-private constructor parses the URL through SolidUrl, connects and logs in, and turns any
 * answer other than OK into the SQLException that SolidError builds for that state. The caller
 * never receives an object whose login failed. After a successful login, close and isClosed both
 * act on the same socket. Every other Connection method builds its exception through notSupported,
 * so none of them touches the session.
 */
package solid.jdbc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A session with the server. The login sends the user name and the password, each on a line of
 * its own, and reads one line back: OK opens the session, any other line is the SQLState of the
 * refusal. Only close and isClosed are supported; every other method throws IM001.
 */
public class SolidConnection implements Connection {

    /**
     * Set once in the constructor and never null afterwards. Whether this Connection counts as
     * closed depends only on whether this socket was closed locally.
     */
    private Socket  socket;
    /**
     * Written as "host:port as uid" for the log lines only. When no user was given it reads "as
     * null".
     */
    private String  where;

    /**
     * loginTimeout is in seconds and is used both for the TCP connect and for reading the login
     * answer. Example: 1 becomes 1000 ms, while 0 means waiting without limit. Above about 2147483
     * seconds the product overflows to a negative number, which the socket rejects with
     * IllegalArgumentException, and that ends as 08001.
     */
    SolidConnection( String uid, String pwd, String url, Properties p, int loginTimeout )
        throws SQLException
    {
        // A malformed URL throws 08001 here, before any socket exists. A user or password in the
        // URL takes precedence over uid and pwd.
        SolidUrl sURL = new SolidUrl( url, uid, pwd, p );
        where = sURL.host + ":" + sURL.port + " as " + sURL.uid;
        // Ends up holding either the first line the server sent or 08001 for every local failure.
        // Either way, it is later treated as an SQLState unless it is OK.
        String answer;
        socket = new Socket();
        try {
            // A host that cannot be resolved or a refused connect raises IOException. A port
            // outside 0..65535 makes InetSocketAddress throw IllegalArgumentException. Both are
            // caught below.
            socket.connect( new InetSocketAddress( sURL.host, sURL.port ), loginTimeout * 1000 );
            // Without this read timeout, a server that accepts the connection but never answers
            // would block readLine for good. When the timeout fires, the SocketTimeoutException is
            // an IOException and becomes 08001.
            socket.setSoTimeout( loginTimeout * 1000 );
            OutputStream out = socket.getOutputStream();
            // A null user or password is sent as an empty line, so the server always gets exactly
            // two lines. Example: dba and dba are sent as "dba\ndba\n".
            String login = (sURL.uid == null ? "" : sURL.uid) + "\n"
                         + (sURL.pwd == null ? "" : sURL.pwd) + "\n";
            out.write( login.getBytes( StandardCharsets.UTF_8 ) );
            out.flush();
            // Only the first line is read. The reader is not kept, because the session does
            // nothing after the login.
            answer = new BufferedReader( new InputStreamReader( socket.getInputStream(),
                                                                StandardCharsets.UTF_8 ) ).readLine();
            // A server that closes the connection without answering makes readLine return null,
            // which counts as a failed connect.
            if( answer == null ) answer = "08001";
        } catch (IOException | IllegalArgumentException e) { // IllegalArgument: port out of range
            // Either error kind maps to 08001. The original exception is not kept.
            answer = "08001";
        }
        // The match is exact and case-sensitive. Any other line, such as 28000, is passed on as
        // the SQLState, and SolidError gives an unknown state its fallback message with error code
        // 0.
        if( !answer.equals( "OK" ) )
        {
            // The socket is closed before the throw because the half-built object is discarded and
            // nothing else could close it.
            closeSocket();
            throw SolidError.s_Create( answer );
        }
        // Logged at trace level 1, so with tracelevel 0 nothing is written, as the connection test
        // checks.
        SolidDriver.printlog( 1, "Connected to " + where );
    }

    private void closeSocket()
    {
        try { socket.close(); } catch (IOException e) { }
    }

    /**
     * Safe to call repeatedly. Once the socket is closed, later calls return at once and do not
     * log again.
     */
    public void close() throws SQLException
    {
        if( socket.isClosed() ) return;
        closeSocket();
        SolidDriver.printlog( 1, "Closed connection to " + where );
    }

    /**
     * Socket.isClosed reports only a local close. A server that drops the session still leaves
     * this returning false until close is called.
     */
    public boolean isClosed() throws SQLException
    {
        return socket.isClosed();
    }

    //
    // Not supported by this driver
    //
    private static SQLException notSupported()
    {
        // A new exception is built on every call, so its stack trace points at the method that was
        // called. The message and error code for IM001 come from SolidError's table.
        return SolidError.s_Create( "IM001" );
    }

    /**
     * setClientInfo may throw only SQLClientInfoException, so the IM001 message, state and code
     * are copied into one. The map of failed properties is left null.
     */
    private static SQLClientInfoException clientInfoNotSupported()
    {
        SQLException e = notSupported();
        return new SQLClientInfoException( e.getMessage(), e.getSQLState(), e.getErrorCode(), null );
    }

    /**
     * These methods throw IM001 whether the connection is open or closed, so a closed connection
     * never reports 08003 here.
     */
    public Statement createStatement() throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql ) throws SQLException { throw notSupported(); }
    public CallableStatement prepareCall( String sql ) throws SQLException { throw notSupported(); }
    public String nativeSQL( String sql ) throws SQLException { throw notSupported(); }
    public void setAutoCommit( boolean autoCommit ) throws SQLException { throw notSupported(); }
    public boolean getAutoCommit() throws SQLException { throw notSupported(); }
    public void commit() throws SQLException { throw notSupported(); }
    public void rollback() throws SQLException { throw notSupported(); }
    public DatabaseMetaData getMetaData() throws SQLException { throw notSupported(); }
    public void setReadOnly( boolean readOnly ) throws SQLException { throw notSupported(); }
    public boolean isReadOnly() throws SQLException { throw notSupported(); }
    public void setCatalog( String catalog ) throws SQLException { throw notSupported(); }
    public String getCatalog() throws SQLException { throw notSupported(); }
    public void setTransactionIsolation( int level ) throws SQLException { throw notSupported(); }
    public int getTransactionIsolation() throws SQLException { throw notSupported(); }
    public SQLWarning getWarnings() throws SQLException { throw notSupported(); }
    public void clearWarnings() throws SQLException { throw notSupported(); }
    public Statement createStatement( int type, int concurrency ) throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql, int type, int concurrency ) throws SQLException { throw notSupported(); }
    public CallableStatement prepareCall( String sql, int type, int concurrency ) throws SQLException { throw notSupported(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { throw notSupported(); }
    public void setTypeMap( Map<String, Class<?>> map ) throws SQLException { throw notSupported(); }
    public void setHoldability( int holdability ) throws SQLException { throw notSupported(); }
    public int getHoldability() throws SQLException { throw notSupported(); }
    public Savepoint setSavepoint() throws SQLException { throw notSupported(); }
    public Savepoint setSavepoint( String name ) throws SQLException { throw notSupported(); }
    public void rollback( Savepoint savepoint ) throws SQLException { throw notSupported(); }
    public void releaseSavepoint( Savepoint savepoint ) throws SQLException { throw notSupported(); }
    public Statement createStatement( int type, int concurrency, int holdability ) throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql, int type, int concurrency, int holdability ) throws SQLException { throw notSupported(); }
    public CallableStatement prepareCall( String sql, int type, int concurrency, int holdability ) throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql, int autoGeneratedKeys ) throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql, int[] columnIndexes ) throws SQLException { throw notSupported(); }
    public PreparedStatement prepareStatement( String sql, String[] columnNames ) throws SQLException { throw notSupported(); }
    public Clob createClob() throws SQLException { throw notSupported(); }
    public Blob createBlob() throws SQLException { throw notSupported(); }
    public NClob createNClob() throws SQLException { throw notSupported(); }
    public SQLXML createSQLXML() throws SQLException { throw notSupported(); }
    /**
     * Even isValid throws instead of returning true or false. Pool code that checks connections
     * this way will get IM001.
     */
    public boolean isValid( int timeout ) throws SQLException { throw notSupported(); }
    public void setClientInfo( String name, String value ) throws SQLClientInfoException { throw clientInfoNotSupported(); }
    public void setClientInfo( Properties properties ) throws SQLClientInfoException { throw clientInfoNotSupported(); }
    public String getClientInfo( String name ) throws SQLException { throw notSupported(); }
    public Properties getClientInfo() throws SQLException { throw notSupported(); }
    public Array createArrayOf( String typeName, Object[] elements ) throws SQLException { throw notSupported(); }
    public Struct createStruct( String typeName, Object[] attributes ) throws SQLException { throw notSupported(); }
    public void setSchema( String schema ) throws SQLException { throw notSupported(); }
    public String getSchema() throws SQLException { throw notSupported(); }
    public void abort( Executor executor ) throws SQLException { throw notSupported(); }
    public void setNetworkTimeout( Executor executor, int milliseconds ) throws SQLException { throw notSupported(); }
    public int getNetworkTimeout() throws SQLException { throw notSupported(); }
    /**
     * unwrap and isWrapperFor throw even for Connection.class itself, rather than answering the
     * query.
     */
    public <T> T unwrap( Class<T> iface ) throws SQLException { throw notSupported(); }
    public boolean isWrapperFor( Class<?> iface ) throws SQLException { throw notSupported(); }
}
