/*
 * Generic wrapper that pairs an int code and info text with a typed payload.
 */
package com.ixravel.xblive.entity;

/**
 * 接口返回的统一格式 {"code":0,"info":"","data":...}，code 为 0 表示成功
 */
public class ResultResponse<T> {
    private int code;
    private String info;
    private T data;

    public ResultResponse() {
    }

    /**
     * Takes its arguments as code, data, info rather than in field order; swapping the last two
     * compiles only when T is String.
     */
    public ResultResponse(int code, T data, String info) {
        this.code = code;
        this.data = data;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True only for code 0, so a code of 3 gives false, while an instance from the empty
     * constructor has a default code of 0 and gives true.
     */
    public boolean issucces() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResultResponse{code=" + code + ", info=" + info + ", data=" + data + "}";
    }
}
