/*
 * Holds the host and port of one TCP endpoint; OkSocket connects with them, names its reader
 * thread after them and passes them with every event, where toString gives "ip:port".
 */
package com.zenvetia.wps.go.main.socket.services.socketService;

/**
 * Address of the pen's TCP server.
 */
public class ConnectionInfo {
    private String ip;
    private int port;

    public ConnectionInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port;
    }
}
