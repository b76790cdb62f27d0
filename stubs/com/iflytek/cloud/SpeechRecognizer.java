// Stand-in for the iFlytek speech SDK (not served): no speech service is reachable, so listening ends in onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
    }

    public void startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError("speech service unavailable"));
            }
        });
    }

    public void stopListening() {
        // Drops an undelivered error, so the listener hears nothing; the SDK still delivers a
        // final result.
        handler.removeCallbacksAndMessages(null);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
