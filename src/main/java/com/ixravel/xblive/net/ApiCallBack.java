/*
 * Callback pair: success receives an untyped result, failure a text reason.
 */
package com.ixravel.xblive.net;

public interface ApiCallBack {
    void success(Object o);
    void failure(String reason);
}
