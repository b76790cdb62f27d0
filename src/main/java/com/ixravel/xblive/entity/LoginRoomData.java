/*
 * Holds the connection details for a room login: a host, a port, an account id, a token and a
 * server id, each stored as set and returned unchanged by its getter.
 */
package com.ixravel.xblive.entity;

public class LoginRoomData {
    private String host;
    /**
     * The port is kept as a String, unlike the int port in ServerInfo, so code that opens a
     * connection with it must convert it first.
     */
    private String port;
    private long accountid;
    private String token;
    private long httpServerId;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public long getAccountid() {
        return accountid;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getHttpServerId() {
        return httpServerId;
    }

    public void setHttpServerId(long httpServerId) {
        this.httpServerId = httpServerId;
    }
}
