package com.ixravel.xblive.tools;

import com.ixravel.xblive.entity.ResultResponse;

import org.json.JSONObject;

/**
 * HttpUtils.get/postJsonFromObject 的回调：回复按 ResultResponse<T> 解析后交给 onSuccess（code 非 0 也在这里，回调写了 onError 时则交给 onError），
 * data 绑定不到 T 或非 2xx 的回复交给 onError，没有回复体或网络错误交给 onFailure，最后总是 onFinish
 */
public abstract class NetCallback<T> {

    public abstract void onSuccess(int statusCode, ResultResponse<T> data);

    public void onError(int statusCode, ResultResponse<String> errorResponse) {
    }

    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
    }

    public void onFailure(int statusCode, Throwable throwable, String errorResponse) {
    }

    public void onFinish() {
    }
}
