/*
 * Part of the stand-in IBM i host (stubs/ibm-i). It takes the place of jt400's class of this name in
 * the proxy server that the host runs; only the members that the project's calls reach do work.
 */
package com.ibm.as400.access;

import java.net.Socket;
import java.security.SecureRandom;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.ietf.jgss.GSSCredential;

import standin.ibmi.Host;

class AS400ImplRemote implements AS400Impl {

    private String systemName;
    private int bidiStringType;
    private final Set<Integer> connectedServices = ConcurrentHashMap.newKeySet();

    /** Any user signs on: the host answers that it runs V7R5 with CCSID 284. */
    @Override
    public SignonInfo signon(String systemName, boolean systemNameLocal, String userId, CredentialVault vault, String gssName) {
        // Unlike jt400, which checks the user ID and password with the system's sign-on server,
        // this stub accepts any sign-on and builds the reply itself.
        this.systemName = systemName;
        Host.get();
        SignonInfo info = new SignonInfo();
        info.version = new ServerVersion(0x00070500);
        info.serverCCSID = Host.CCSID;
        info.userId = userId;
        info.currentSignonDate = new GregorianCalendar();
        info.lastSignonDate = new GregorianCalendar();
        info.expirationDate = new GregorianCalendar();
        info.expirationDate.add(GregorianCalendar.YEAR, 1);
        return info;
    }

    @Override
    public SignonInfo signon(String systemName, boolean systemNameLocal, String userId, CredentialVault vault, String gssName, char[] additionalAuthenticationFactor) {
        return signon(systemName, systemNameLocal, userId, vault, gssName);
    }

    @Override
    public SignonInfo skipSignon(String systemName, boolean systemNameLocal, String userId, CredentialVault vault, String gssName) {
        return signon(systemName, systemNameLocal, userId, vault, gssName);
    }

    @Override
    public void setState(SSLOptions useSSLConnection, boolean canUseNativeOptimization, boolean threadUsed, int ccsid, String nlv,
                         SocketProperties socketProperties, String ddmRDB, boolean mustUseNetSockets, boolean mustUseSuppliedProfile, boolean mustAddLanguageLibrary) {
    }

    @Override
    public byte[] exchangeSeed(byte[] proxySeed) {
        byte[] seed = new byte[8];
        new SecureRandom().nextBytes(seed);
        return seed;
    }

    @Override
    public void connect(int service) {
        // This only records the service number and opens no socket, whereas jt400 connects to that
        // host server here.
        connectedServices.add(service);
    }

    @Override
    public void connect(int service, int overridePort, boolean skipSignonServer) {
        connect(service);
    }

    @Override
    public void disconnect(int service) {
        connectedServices.remove(service);
    }

    /** jt400's proxy server calls it when a client goes. */
    public void disconnectAllServices() {
        connectedServices.clear();
    }

    @Override
    public boolean isConnected(int service) {
        return connectedServices.contains(service);
    }

    @Override
    public boolean isConnectionAlive() {
        // This is always true, where jt400 checks whether the connection still answers.
        return true;
    }

    @Override
    public boolean isConnectionAlive(int service) {
        return true;
    }

    @Override
    public String[] getJobs(int service) {
        return new String[0];
    }

    @Override
    public String ccsidToEncoding(int ccsid) {
        return "Cp0" + ccsid;
    }

    @Override
    public void newConverter(int ccsid) {
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    @Override
    public void setBidiStringType(int bidiStringType) {
        this.bidiStringType = bidiStringType;
    }

    @Override
    public int getBidiStringType() {
        return bidiStringType;
    }

    @Override
    public void addConnectionListener(ConnectionListener listener) {
    }

    @Override
    public void removeConnectionListener(ConnectionListener listener) {
    }

    @Override
    public SignonInfo changePassword(String systemName, boolean systemNameLocal, String userId, byte[] oldBytes, byte[] newBytes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SignonInfo changePassword(String systemName, boolean systemNameLocal, String userId, byte[] oldBytes, byte[] newBytes, char[] additionalAuthenticationFactor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Socket connectToPort(int port) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Socket connectToPort(int port, boolean forceNonLocalhost) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void generateProfileToken(com.ibm.as400.security.auth.ProfileTokenCredential profileToken, String userIdentity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void generateProfileToken(com.ibm.as400.security.auth.ProfileTokenCredential profileToken, String userId, CredentialVault vault, String gssName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getServicePort(String systemName, int service) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGSSCredential(GSSCredential gssCredential) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setServicePort(String systemName, int service, int port) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setServicePortsToDefault(String systemName) {
        throw new UnsupportedOperationException();
    }
}
