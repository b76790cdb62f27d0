/*
 * Keeps one TCP connection to a game server, splits the incoming stream into packets, and reports
 * each packet and state change to registered delegates on the main thread. connect opens a new
 * socket on its own thread, and that thread stays in readLoop until the stream fails. sendData
 * queues writes on a single background thread in call order. The volatile socket field names the
 * current connection. close reports onDisconnected only for the socket that is still current, so a
 * replaced or already-closed socket stays silent.
 */
package com.ixravel.xblive.games.ly;

import android.os.Handler;
import android.os.Looper;

import com.ixravel.xblive.games.ly.helper.SocketClientAddress;
import com.ixravel.xblive.games.ly.helper.SocketClientDelegate;
import com.ixravel.xblive.games.ly.helper.SocketClientReceiveDelegate;
import com.ixravel.xblive.games.ly.helper.SocketResponsePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 游戏 TCP 连接：按包头（8 字节，大端）中的总长度切包，回调都在主线程
 */
public class SocketClient {
    private static final int HEADER_LENGTH = 8;

    private final SocketClientAddress address;
    /**
     * Copy-on-write lists let the main thread iterate while another thread registers a delegate.
     */
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<SocketClientDelegate>();
    private final List<SocketClientReceiveDelegate> receiveDelegates = new CopyOnWriteArrayList<SocketClientReceiveDelegate>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker with an unbounded queue keeps writes in call order. The thread ends after 60 idle
     * seconds and is started again on the next send.
     */
    private final ExecutorService sender = newSenderExecutor();
    /**
     * The current connection, or null. It is set before the connect attempt and cleared only by
     * close.
     */
    private volatile Socket socket;

    public SocketClient(SocketClientAddress address) {
        this.address = address;
    }

    private static ExecutorService newSenderExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public void registerSocketClientDelegate(SocketClientDelegate delegate) {
        delegates.add(delegate);
    }

    public void registerSocketClientReceiveDelegate(SocketClientReceiveDelegate delegate) {
        receiveDelegates.add(delegate);
    }

    public void connect() {
        final Socket s = new Socket();
        // Publishing the socket before it connects lets disconnect close it while connect is still
        // running; sendData skips it until isConnected turns true.
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks for up to the address's timeout. A timeout or refusal throws and
                    // falls through to close, which reports onDisconnected if this socket is still
                    // current.
                    s.connect(new InetSocketAddress(address.getRemoteIP(), address.getRemotePort()),
                            address.getConnectionTimeout());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SocketClientDelegate d : delegates) {
                                d.onConnected(SocketClient.this);
                            }
                        }
                    });
                    // Reading starts only after the connected callback is posted, so on the main
                    // thread onConnected comes before the first onResponse.
                    readLoop(new DataInputStream(s.getInputStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after any read or connect error; readLoop only ever leaves by throwing.
                close(s);
            }
        }, "LYSocketClient").start();
    }

    private void readLoop(DataInputStream in) throws IOException {
        while (true) {
            byte[] header = new byte[HEADER_LENGTH];
            in.readFully(header);
            // Bytes 2 and 3 hold the total length as an unsigned big-endian 16-bit value. For
            // example, 0x01 0x2C gives 300, so 292 more bytes are read.
            int length = ((header[2] & 0xff) << 8) | (header[3] & 0xff);
            // A length below 8 still gives an 8-byte packet with no body read, so the remaining
            // count never goes negative.
            byte[] packet = new byte[Math.max(length, HEADER_LENGTH)];
            System.arraycopy(header, 0, packet, 0, HEADER_LENGTH);
            in.readFully(packet, HEADER_LENGTH, packet.length - HEADER_LENGTH);
            // A fresh array per packet, so the packet posted to the main thread is not overwritten
            // by the next read.
            final SocketResponsePacket response = new SocketResponsePacket(packet);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every connection delegate sees a packet before any receive delegate does.
                    for (SocketClientDelegate d : delegates) {
                        d.onResponse(SocketClient.this, response);
                    }
                    for (SocketClientReceiveDelegate d : receiveDelegates) {
                        d.onResponse(SocketClient.this, response);
                    }
                }
            });
        }
    }

    /**
     * 按顺序在后台线程发送
     */
    public void sendData(final byte[] data) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The socket is read when the task runs, not when it is queued. Data queued before
                // a reconnect therefore goes to the newer socket, and with no connected socket it
                // is dropped.
                Socket s = socket;
                if (s == null || !s.isConnected()) {
                    return;
                }
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write closes the socket. The reader thread then fails too, and its
                    // own close call finds the socket no longer current.
                    close(s);
                }
            }
        });
    }

    public void disconnect() {
        Socket s = socket;
        if (s != null) {
            close(s);
        }
    }

    /**
     * 关闭连接（连接失败也走这里），每个连接只回调一次 onDisconnected
     */
    private synchronized void close(Socket s) {
        try {
            // Closing unblocks a reader waiting in readFully, which then throws and leaves its
            // loop.
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Because the method is synchronized, the reader thread, the sender thread and disconnect
        // cannot all pass this check. The first caller clears the field, and later callers return
        // after closing.
        if (s != socket) {
            return;
        }
        // From here on sendData drops data until connect sets a new socket.
        socket = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientDelegate d : delegates) {
                    d.onDisconnected(SocketClient.this);
                }
            }
        });
    }
}
