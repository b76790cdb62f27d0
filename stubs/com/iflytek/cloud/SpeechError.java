// Stand-in for the iFlytek speech SDK (not served): a recognition error.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    SpeechError(String description) {
        super(description);
    }
}
