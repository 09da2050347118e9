/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name.
 * Built by the proxy server for a jdbc:as400 connection, it hands the calls to the host's H2
 * database, in the schema of the first library of the connection's "libraries" property. Built in
 * a client (jt400 20.0.7's AS400JDBCDataSource makes its connection locally), it hands them to the
 * proxy server through jt400's JDConnectionProxy, as jt400's own driver does. Only the members that
 * the project's calls reach do work.
 */
package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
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

import standin.ibmi.Host;

public class AS400JDBCConnectionImpl extends AS400JDBCConnection {

    private Connection connection;

    /**
     * The system is ignored, while jt400's class keeps it for the connection.
     */
    @Override
    void setSystem(AS400 system) {
    }

    @Override
    void setProperties(JDDataSourceURL dataSourceUrl, JDProperties properties, AS400 as400) throws SQLException {
        JDConnectionProxy proxy = (JDConnectionProxy) as400.loadImpl2("com.ibm.as400.access.AS400JDBCConnectionImpl", "com.ibm.as400.access.JDConnectionProxy");
        proxy.setSystem(as400);
        proxy.setProperties(dataSourceUrl, properties, as400);
        connection = proxy;
    }

    @Override
    void setProperties(JDDataSourceURL dataSourceUrl, JDProperties properties, AS400Impl as400) throws SQLException {
        // This fallback library is used when the libraries property names none. For example,
        // "*LIBL,zbnkprd01" splits into *LIBL, which is skipped for its asterisk, and zbnkprd01,
        // which is upper-cased to ZBNKPRD01 and ends the loop. An empty property, or one with only
        // *-entries, keeps the fallback. jt400 itself opens no such default.
        String library = "ZBNKPRD01";
        for (String name : properties.getString(JDProperties.LIBRARIES).split("[,\\s]+")) {
            if (!name.isEmpty() && !name.startsWith("*")) {
                library = name.toUpperCase();
                break;
            }
        }
        // Opens a connection to the host's H2 database instead of a database host server
        // connection as jt400 does.
        connection = Host.get().connect(library);
    }

    /**
     * From here, the supported JDBC calls go straight to the wrapped connection, so their results
     * and errors are that connection's, not those of jt400's host server protocol.
     */
    @Override
    public void clearWarnings() throws SQLException {
        connection.clearWarnings();
    }

    @Override
    public void close() throws SQLException {
        connection.close();
    }

    @Override
    public void commit() throws SQLException {
        connection.commit();
    }

    @Override
    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return connection.getAutoCommit();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return connection.getMetaData();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return connection.getWarnings();
    }

    @Override
    public boolean isClosed() throws SQLException {
        return connection.isClosed();
    }

    @Override
    public PreparedStatement prepareStatement(String a0) throws SQLException {
        return connection.prepareStatement(a0);
    }

    @Override
    public void rollback() throws SQLException {
        connection.rollback();
    }

    @Override
    public void setAutoCommit(boolean a0) throws SQLException {
        connection.setAutoCommit(a0);
    }

    @Override
    public boolean isValid(int a0) throws SQLException {
        return connection.isValid(a0);
    }

    // The members below are not reached by the project's calls.

    @Override
    void cancel(int a0) throws SQLException {
        // Every member from here to the end throws UnsupportedOperationException. That includes
        // standard JDBC calls that jt400 carries out, such as prepareCall, savepoints, transaction
        // isolation, client info, LOB creation and toString.
        throw new UnsupportedOperationException();
    }

    @Override
    void checkAccess(JDSQLStatement a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void checkCancel() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean checkHoldabilityConstants(int a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    void checkOpen() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void handleAbort() {
        throw new UnsupportedOperationException();
    }

    @Override
    void setCheckStatementHoldability(boolean a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    int correctResultSetType(int a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the plain createStatement() works. The overloads with result-set type, concurrency or
     * holdability throw, though jt400 supports them.
     */
    @Override
    public Statement createStatement(int a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Statement createStatement(int a0, int a1, int a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void debug(DBBaseRequestDS a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    void debug(DBReplyRequestedDS a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    AS400Impl getAS400() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCatalog() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getConcurrentAccessResolution() {
        throw new UnsupportedOperationException();
    }

    @Override
    ConvTable getConverter(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    int getDataCompression() {
        throw new UnsupportedOperationException();
    }

    @Override
    String getDefaultSchema() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    String getDefaultSchema(boolean a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getHoldability() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    int getID() {
        throw new UnsupportedOperationException();
    }

    @Override
    int getInternalHoldability() {
        throw new UnsupportedOperationException();
    }

    @Override
    public JDProperties getProperties() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getServerJobIdentifier() {
        throw new UnsupportedOperationException();
    }

    @Override
    int getServerFunctionalLevel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public AS400 getSystem() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    JDTransactionManager getTransactionManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map getTypeMap() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    int getUnusedId(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean getMustSpecifyForUpdate() {
        throw new UnsupportedOperationException();
    }

    @Override
    String getURL() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    String getUserName() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    int getVRM() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean isCursorNameUsed(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean isReadOnlyAccordingToProperties() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void markCursorsClosed(boolean a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void markStatementsClosed() {
        throw new UnsupportedOperationException();
    }

    @Override
    String makeGeneratedKeySelectStatement(String a0, int[] a1, String[] a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    String makeGeneratedKeySelectStatement(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String nativeSQL(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void notifyClose(AS400JDBCStatement a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void postWarning(int a0, int a1, int a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void postWarningSQLState(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public CallableStatement prepareCall(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Likewise, only prepareStatement(String) works. The generated-keys and cursor-option
     * overloads that jt400 accepts throw here.
     */
    @Override
    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void processSavepointRequest(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void pseudoClose() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void releaseSavepoint(Savepoint a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void rollback(Savepoint a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void send(DBBaseRequestDS a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void send(DBBaseRequestDS a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void send(DBBaseRequestDS a0, int a1, boolean a2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void sendAndHold(DBBaseRequestDS a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    DBReplyRequestedDS sendAndReceive(DBBaseRequestDS a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    DBReplyRequestedDS sendAndReceive(DBBaseRequestDS a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    DBReplyRequestedDS sendAndMultiReceive(DBBaseRequestDS a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    DBReplyRequestedDS receiveMoreData() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCatalog(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setConcurrentAccessResolution(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDB2eWLMCorrelator(byte[] a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void setDRDA(boolean a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setHoldability(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean ignoreWarning(String a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    void setProperties(JDDataSourceURL a0, JDProperties a1, AS400Impl a2, boolean a3, boolean a4) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setReadOnly(boolean a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Savepoint setSavepoint(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    Savepoint setSavepoint(String a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    void setServerAttributes() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTransactionIsolation(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTypeMap(Map a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Printing this connection throws instead of giving text as jt400's class does.
     */
    @Override
    public String toString() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean useExtendedFormats() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setClientInfo(Properties a0) throws SQLClientInfoException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getClientInfo(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Clob createClob() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Array createArrayOf(String a0, Object[] a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Struct createStruct(String a0, Object[] a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDBHostServerTrace(boolean a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean doUpdateDeleteBlocking() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getMaximumBlockedInputRows() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void abort(Executor a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * jt400 returns the default schema here. In this stub, the library chosen in setProperties
     * cannot be read back this way.
     */
    @Override
    public String getSchema() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNetworkTimeout(int a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setNetworkTimeout(Executor a0, int a1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setSchema(String a0) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean isQueryTimeoutMechanismCancel() {
        throw new UnsupportedOperationException();
    }

    @Override
    void setupVariableFieldCompression() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean useVariableFieldCompression() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean useVariableFieldInsertCompression() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDisableCompression(boolean a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dumpStatementCreationLocation() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean testDataTruncation(AS400JDBCStatement a0, AS400JDBCResultSet a1, int a2, boolean a3, SQLData a4, JDSQLStatement a5) throws SQLException {
        throw new UnsupportedOperationException();
    }

    @Override
    ConvTable getConverter() {
        throw new UnsupportedOperationException();
    }

    @Override
    void setLastServerSQLState(String a0) {
        throw new UnsupportedOperationException();
    }

    @Override
    String getLastServerSQLState() {
        throw new UnsupportedOperationException();
    }

    @Override
    ConvTable getPackageCCSID_Converter() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean getReadOnly() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean getCheckStatementHoldability() {
        throw new UnsupportedOperationException();
    }

    @Override
    int getNewAutoCommitSupport() {
        throw new UnsupportedOperationException();
    }

    @Override
    boolean canSeamlessFailover() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getReconnectURLs() {
        throw new UnsupportedOperationException();
    }
}
