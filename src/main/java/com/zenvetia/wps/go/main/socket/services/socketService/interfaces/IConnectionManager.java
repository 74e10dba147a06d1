package com.zenvetia.wps.go.main.socket.services.socketService.interfaces;

import com.zenvetia.wps.go.main.socket.services.socketService.OkSocketOptions;
import com.zenvetia.wps.go.main.socket.services.socketService.abstracts.SocketActionAdapter;

/**
 * One TCP connection. While it is a connection holder, a failed connect or a lost link is tried
 * again.
 */
public interface IConnectionManager {
    void setIsConnectionHolder(boolean isHolder);

    OkSocketOptions getOption();

    void option(OkSocketOptions options);

    void registerReceiver(SocketActionAdapter adapter);

    void unRegisterReceiver(SocketActionAdapter adapter);

    void connect();

    void disconnect();

    boolean isConnect();

    void send(ISendable sendable);
}
