/*
 * Carries the game's text messages as UDP datagrams through one shared static socket. start closes
 * any earlier socket, binds the port for its role, records the other role's port for sending and
 * runs a thread that passes each datagram to the handler. stop closes the socket, which ends that
 * thread's receive loop. send takes the socket current at the call and hands the work to one
 * background thread.
 */
package com.solnetix.game.ulartangga.net;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One UDP message per datagram. The host listens on SERVER_PORT and joined devices on
 * CLIENT_PORT, so both ends can run on one machine. Each message reaches the handler on its
 * thread as {sender's address, text}.
 */
public class NetworkManager {
    public static final int SERVER_PORT = 47301;
    public static final int CLIENT_PORT = 47302;

    /**
     * Instance that callers send through; all state is static, so this object only gives send a
     * receiver.
     */
    public static final NetworkManager sender = new NetworkManager();

    /** One thread, so that messages leave in the order they were sent. */
    private static final Executor sending = Executors.newSingleThreadExecutor();
    private static DatagramSocket socket;
    private static int peerPort;

    public static void start(boolean server, final Handler handler) {
        stop();
        try {
            // Binding fails if the port is taken. socket then stays null, and every later send
            // fails inside its catch and is lost.
            final DatagramSocket listening = new DatagramSocket(server ? SERVER_PORT : CLIENT_PORT);
            socket = listening;
            peerPort = server ? CLIENT_PORT : SERVER_PORT;
            new Thread(() -> receive(listening, handler)).start();
        } catch (IOException e) {
            socket = null;
        }
    }

    private static void receive(DatagramSocket listening, Handler handler) {
        // One buffer is reused for every packet, and each text is copied out before the next
        // receive; a datagram longer than 1024 bytes is cut to that length.
        byte[] buffer = new byte[1024];
        try {
            for (;;) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                listening.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // obtainMessage posts to the handler's looper, so the message is handled on that
                // thread and not on this one.
                handler.obtainMessage(0, new String[] {packet.getAddress().getHostAddress(), text}).sendToTarget();
            }
        } catch (IOException e) {
            // Closed by stop().
        }
    }

    public static void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Sends off the main thread, to the other side's port. A message that cannot be sent is lost,
     * as a datagram may be.
     */
    public void send(final String address, final String message) {
        // The socket and port are read on the calling thread, so a queued send keeps the ones
        // current at its call even if stop or start runs before it leaves.
        final DatagramSocket from = socket;
        final int port = peerPort;
        sending.execute(() -> {
            try {
                byte[] data = message.getBytes(StandardCharsets.UTF_8);
                from.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), port));
            } catch (IOException | RuntimeException e) {
                // Lost, like a dropped datagram.
            }
        });
    }
}
