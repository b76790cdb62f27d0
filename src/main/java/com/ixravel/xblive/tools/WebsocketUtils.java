/*
 * Keeps one lazily created instance that can open a WebSocket connection from a single-thread
 * background executor. When the connection opens, it sends a JSON bind message that carries
 * AppData.uid. After that it logs each message, close and error under the "CQ" tag. Replies are
 * only logged and are not passed to any other code.
 */
package com.ixravel.xblive.tools;

import android.util.Log;

import com.ixravel.xblive.db.AppData;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WebsocketUtils {

    private static WebsocketUtils websocketUtils=null;
    ExecutorService executorService;
    /**
     * Creates the instance on the first call and returns that same object afterwards; the null
     * check is done without a lock.
     */
    public static WebsocketUtils getWebsocketUtils(){
        if (websocketUtils==null){
            websocketUtils=new WebsocketUtils();
        }
        return websocketUtils;
    }
    private void socket() {

        // Each call creates a new single-thread executor, and connect() runs on that executor's
        // worker thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
         try {
             executorService.execute(new Runnable() {
                 @Override
                 public void run() {

                     WebSocketClient webSocketClient = new WebSocketClient(URI.create(NetWorkInfo.websocketurl)) {
                         @Override
                         public void onOpen(ServerHandshake handshakedata) {
                             Log.i("CQ","onOpen");
                             // The payload is built by string concatenation, so uid is inserted
                             // between the quotes as it is, with no JSON escaping.
                             send("{\"message\":{\"userId\":\""+ AppData.uid+"\",\"bind\":\"60\"}}");
                         }

                         @Override
                         public void onMessage(String message) {
                             Log.i("CQ","onMessage     "+message);
                         }

                         @Override
                         public void onClose(int code, String reason, boolean remote) {
                             Log.i("CQ","onClose   "+code+","+reason+"remote    "+remote);
                         }

                         @Override
                         public void onError(Exception ex) {
                             Log.i("CQ","onError   "+ex);
                         }
                     };
                     // connect() returns without waiting for the handshake; the callbacks above
                     // run later on the client's own thread.
                     webSocketClient.connect();
                 }
             });
        } catch (Exception e) {
            // The catch covers only handing the task to the executor; an exception thrown inside
            // run() happens on the worker thread and is not caught here.
            e.printStackTrace();
        }
    }

}
