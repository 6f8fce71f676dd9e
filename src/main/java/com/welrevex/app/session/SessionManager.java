package com.welrevex.app.session;

import com.welrevex.app.network.api.ApiClient;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The live session with the backend's socket: it joins as the user and hands each user update
 * to the listener.
 */
public class SessionManager {

    private Socket socket;

    /**
     * Connects and joins as the user. Each "userUpdate" event's data goes to the listener.
     */
    public void connect(final String userId, Emitter.Listener listener) {
        disconnect();
        final Socket session;
        try {
            session = IO.socket(ApiClient.getBaseUrl());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        session.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                session.emit("join", userId);
            }
        });
        session.on("userUpdate", listener);
        session.connect();
        socket = session;
    }

    /**
     * Leaves the session and disconnects.
     */
    public void disconnect() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }
}
