// Stand-in for the libpomelo2 JNI client (native library not served): a Java client for the pomelo TCP protocol; callbacks run on its socket and timer threads.
package com.netease.pomelo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocketFactory;

/**
 * Package layer: a 1-byte type (1 handshake, 2 handshake ack, 3 heartbeat, 4 data, 5 kick), a 3-byte big-endian
 * body length, the body. Message layer (in data packages): a flag byte (type << 1 | route compressed; 0 request,
 * 2 response, 3 push), a base-128 varint id (low 7 bits first) for requests and responses, a 1-byte length and
 * UTF-8 route for requests and pushes, then the UTF-8 JSON body. Routes are never compressed.
 */
public class Client {
    public static final int PC_RC_OK = 0;
    public static final int PC_RC_ERROR = -1;
    public static final int PC_RC_TIMEOUT = -2;

    public static final int PC_EV_USER_DEFINED_PUSH = 0;
    public static final int PC_EV_CONNECTED = 1;
    public static final int PC_EV_CONNECT_FAILED = 3;
    public static final int PC_EV_DISCONNECT = 4;
    public static final int PC_EV_KICKED_BY_SERVER = 5;
    public static final int PC_EV_PROTO_ERROR = 7;

    private static final int PKG_HANDSHAKE = 1;
    private static final int PKG_HANDSHAKE_ACK = 2;
    private static final int PKG_HEARTBEAT = 3;
    private static final int PKG_DATA = 4;
    private static final int PKG_KICK = 5;
    private static final int MSG_REQUEST = 0;
    private static final int MSG_RESPONSE = 2;
    private static final int MSG_PUSH = 3;
    private static final String HANDSHAKE = "{\"sys\":{\"type\":\"java\",\"version\":\"0.1.0\"},\"user\":{}}";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface LocalStorage {
        String read();

        int write(String data);
    }

    public interface RequestCallback {
        /** rc is PC_RC_OK with the reply body, or an error code with a null body. */
        void handle(int rc, String resp);
    }

    public interface EventHandler {
        /** For PC_EV_USER_DEFINED_PUSH arg1 is the route and arg2 the body; otherwise arg1 may give a reason. */
        void handle(int ev, String arg1, String arg2);
    }

    private final boolean tls;
    private final EventHandler handler;
    private Connection conn;

    /** The Java client has no global state to set up or free. */
    public static void libInit(int logLevel, String caFile, String caPath) {
    }

    public static void libCleanup() {
    }

    public Client(boolean tls, EventHandler handler) {
        this.tls = tls;
        this.handler = handler;
    }

    /** Ignored while a connection is open or being opened. */
    public synchronized void connect(String host, int port) {
        if (conn == null || conn.closed.get()) {
            conn = new Connection(host, port);
            conn.start();
        }
    }

    public void request(String route, String msg, int timeoutSec, RequestCallback callback) {
        Connection c;
        synchronized (this) {
            c = conn;
        }
        if (c == null || !c.connected || c.closed.get()) {
            callback.handle(PC_RC_ERROR, null);
        } else {
            c.request(route, msg, timeoutSec, callback);
        }
    }

    public synchronized void disconnect() {
        if (conn != null) {
            conn.close(PC_EV_DISCONNECT, null);
        }
    }

    private class Connection extends Thread {
        private final String host;
        private final int port;
        private final Socket socket;
        private final Timer timer = new Timer("pomelo-timer", true);
        private final Map<Integer, RequestCallback> pending = new ConcurrentHashMap<Integer, RequestCallback>();
        private final AtomicInteger nextId = new AtomicInteger(1);
        private final AtomicBoolean closed = new AtomicBoolean();
        private volatile boolean connected;

        Connection(String host, int port) {
            super("pomelo-client");
            setDaemon(true);
            this.host = host;
            this.port = port;
            try {
                // TLS sockets come from the platform's default factory and trust store, since
                // libInit here ignores the CA file and path that libpomelo2 uses for verification.
                socket = tls ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(host, port));
                send(PKG_HANDSHAKE, HANDSHAKE.getBytes(UTF8));
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (!closed.get()) {
                    int type = in.readUnsignedByte();
                    byte[] body = new byte[in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte()];
                    in.readFully(body);
                    if (type == PKG_HANDSHAKE) {
                        handshake(body);
                    } else if (type == PKG_DATA) {
                        message(body);
                    } else if (type == PKG_KICK) {
                        close(PC_EV_KICKED_BY_SERVER, new String(body, UTF8));
                    } else if (type != PKG_HEARTBEAT) {
                        close(PC_EV_PROTO_ERROR, "package type " + type);
                    }
                }
            } catch (IOException e) {
                close(connected ? PC_EV_DISCONNECT : PC_EV_CONNECT_FAILED, e.toString());
            } catch (JSONException e) {
                close(PC_EV_PROTO_ERROR, e.toString());
            }
        }

        private void handshake(byte[] body) throws IOException, JSONException {
            JSONObject res = new JSONObject(new String(body, UTF8));
            if (res.optInt("code") != 200) {
                close(PC_EV_PROTO_ERROR, res.toString());
                return;
            }
            send(PKG_HANDSHAKE_ACK, new byte[0]);
            JSONObject sys = res.optJSONObject("sys");
            long heartbeatMs = sys == null ? 0 : sys.optInt("heartbeat") * 1000L;
            if (heartbeatMs > 0) {
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            send(PKG_HEARTBEAT, new byte[0]);
                        } catch (IOException e) {
                            close(PC_EV_DISCONNECT, e.toString());
                        }
                    }
                }, heartbeatMs, heartbeatMs);
            }
            connected = true;
            handler.handle(PC_EV_CONNECTED, null, null);
        }

        private void message(byte[] body) {
            int flag = body[0] & 0xff;
            int type = flag >> 1 & 7;
            int off = 1;
            if (type == MSG_RESPONSE) {
                int id = 0;
                for (int shift = 0; ; shift += 7) {
                    int b = body[off++] & 0xff;
                    id |= (b & 0x7f) << shift;
                    if (b < 0x80) {
                        break;
                    }
                }
                RequestCallback callback = pending.remove(id);
                if (callback != null) {
                    callback.handle(PC_RC_OK, new String(body, off, body.length - off, UTF8));
                }
            } else if (type == MSG_PUSH && (flag & 1) == 0) {
                int len = body[off++] & 0xff;
                String route = new String(body, off, len, UTF8);
                off += len;
                handler.handle(PC_EV_USER_DEFINED_PUSH, route, new String(body, off, body.length - off, UTF8));
            } else {
                close(PC_EV_PROTO_ERROR, "message flag " + flag);
            }
        }

        void request(String route, String msg, int timeoutSec, RequestCallback callback) {
            final int id = nextId.getAndIncrement();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(MSG_REQUEST << 1);
            for (int v = id; ; ) {
                int low = v & 0x7f;
                v >>>= 7;
                if (v == 0) {
                    b.write(low);
                    break;
                }
                b.write(low | 0x80);
            }
            byte[] r = route.getBytes(UTF8);
            b.write(r.length);
            b.write(r, 0, r.length);
            byte[] m = msg.getBytes(UTF8);
            b.write(m, 0, m.length);
            pending.put(id, callback);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RequestCallback timedOut = pending.remove(id);
                    if (timedOut != null) {
                        timedOut.handle(PC_RC_TIMEOUT, null);
                    }
                }
            }, timeoutSec * 1000L);
            try {
                send(PKG_DATA, b.toByteArray());
            } catch (IOException e) {
                close(PC_EV_DISCONNECT, e.toString());
            }
        }

        private synchronized void send(int type, byte[] body) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{(byte) type, (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
            out.write(body);
            out.flush();
        }

        /** Ends the connection once: pending requests fail, then ev is reported. */
        void close(int ev, String reason) {
            if (closed.getAndSet(true)) {
                return;
            }
            timer.cancel();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            for (Integer id : pending.keySet()) {
                RequestCallback callback = pending.remove(id);
                if (callback != null) {
                    callback.handle(PC_RC_ERROR, null);
                }
            }
            handler.handle(ev, reason, null);
        }
    }
}
