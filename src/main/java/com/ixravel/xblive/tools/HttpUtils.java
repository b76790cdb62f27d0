/*
 * Wraps one static AsyncHttpClient for the whole app. It offers thin get and post helpers, plus
 * typed helpers that parse replies into ResultResponse objects for a NetCallback. The client
 * subclass gives each request its own context and keeps closed connections out of the pool.
 * setCookieStore both sets the client's store and keeps it, and getCookieText reads only that kept
 * store. objectHandler sorts each server reply into onSuccess, onError or onFailure.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.ixravel.xblive.entity.ResultResponse;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具，全局共用一个 AsyncHttpClient
 */
public class HttpUtils {

    /**
     * Created when the class loads and shared by every helper below, so settings such as the
     * cookie store apply to all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        /**
         * 每个请求用自己的执行上下文（未设置的属性如 cookie 仍取共用上下文）：共用时并发的请求会读到别的请求
         * 刚释放的连接而失败（Connection has been shut down，不重试）
         */
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }

        /**
         * 取消（abort）关掉的连接不放回池里复用：取消时请求线程若刚读完回复，会把它标成可复用，池里留下已关闭的连接，
         * 之后拿到它的请求都失败（Connection already shutdown）
         */
        @Override
        protected ClientConnectionManager createConnectionManager(SchemeRegistry schemeRegistry, BasicHttpParams httpParams) {
            return new ThreadSafeClientConnManager(httpParams, schemeRegistry) {
                @Override
                public void releaseConnection(ManagedClientConnection conn, long validDuration, TimeUnit timeUnit) {
                    // After an abort has shut the connection, isOpen is false. Unmarking it before
                    // the superclass call is what makes the pool discard the connection instead of
                    // keeping it.
                    if (!conn.isOpen()) {
                        conn.unmarkReusable();
                    }
                    super.releaseConnection(conn, validDuration, timeUnit);
                }
            };
        }
    };
    /**
     * Kept only so getCookieText can read the cookies; null until setCookieStore runs.
     */
    private static PersistentCookieStore cookieStore;

    public interface onCallBack {
        void onUploadUserAvatarSuccess(JSONObject response);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Later requests send and save cookies through this store.
     */
    public static void setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        client.setCookieStore(store);
    }

    /**
     * 会话 cookie，以 name=value 形式给 WebView 同步
     */
    public static List<String> getCookieText() {
        List<String> list = new ArrayList<String>();
        if (cookieStore != null) {
            // Every stored cookie, whatever its domain, becomes one string such as sid=abc.
            for (Cookie cookie : cookieStore.getCookies()) {
                list.add(cookie.getName() + "=" + cookie.getValue());
            }
        }
        return list;
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    /**
     * Same request as get with params; the handler type only limits callers to JSON handlers.
     */
    public static void getJSON(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(url, params, handler);
    }

    /**
     * Tagging requests with a context lets client.cancelRequests cancel them by that context
     * later.
     */
    public static void getJSON(Context context, String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(context, url, params, handler);
    }

    /**
     * Differs from getJSON only in the HTTP verb; params are sent in the client's default
     * encoding.
     */
    public static void postJsonObject(String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    public static void postJsonObject(Context context, String url, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(context, url, params, handler);
    }

    /**
     * Returns the RequestHandle so the caller can cancel this one post.
     */
    public static RequestHandle postAndGetHandler(String url, RequestParams params, JsonHttpResponseHandler handler) {
        return client.post(url, params, handler);
    }

    public static <T> void getJsonFromObject(String url, RequestParams params, NetCallback<T> callback) {
        // A null context leaves the request untagged for cancelling by context.
        client.get(null, url, params, objectHandler(callback));
    }

    public static <T> void getJsonFromObject(Context context, String url, RequestParams params, NetCallback<T> callback) {
        client.get(context, url, params, objectHandler(callback));
    }

    public static <T> void postJsonFromObject(String url, RequestParams params, NetCallback<T> callback) {
        client.post(null, url, params, objectHandler(callback));
    }

    public static <T> void postJsonFromObject(Context context, String url, RequestParams params, NetCallback<T> callback) {
        client.post(context, url, params, objectHandler(callback));
    }

    /**
     * 在一个json对象中获得该key对应的json对象，没有时返回 null
     */
    public static JSONObject getObjectFromJson(JSONObject jsonObject, String key) {
        // A missing key or a value that is not an object is printed and gives null instead of
        // throwing.
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static <T> JsonHttpResponseHandler objectHandler(final NetCallback<T> callback) {
        // Without a callback, the reply is still fetched and then ignored.
        if (callback == null) {
            return new JsonHttpResponseHandler();
        }
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null response object is reported to onFailure with a JSONException, never to
                // onSuccess.
                if (response == null) {
                    callback.onFailure(statusCode, new JSONException("empty response"), (JSONObject) null);
                    return;
                }
                // A non-zero code goes to onError only when the callback's class overrides
                // onError. Otherwise it falls through and is parsed like a success, so a reply
                // with code 3 still reaches onSuccess.
                if (response.optInt("code") != 0 && takesErrors(callback)) {
                    callback.onError(statusCode, toError(response));
                    return;
                }
                ResultResponse<T> data;
                try {
                    // ParameterizedTypeImpl builds ResultResponse of X at run time from the
                    // callback's type argument, so fastjson parses nested values as X rather than
                    // as generic JSON.
                    data = JSON.parseObject(response.toString(),
                            new ParameterizedTypeImpl(new Type[]{dataType(callback)}, null, ResultResponse.class));
                } catch (RuntimeException e) {
                    // A reply that does not fit that type goes to onError, even when the callback
                    // does not override onError.
                    callback.onError(statusCode, toError(response));
                    return;
                }
                callback.onSuccess(statusCode, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // An error status whose body still has a code field is treated as a server refusal
                // rather than a network failure.
                if (errorResponse != null && errorResponse.has("code")) {
                    callback.onError(statusCode, toError(errorResponse));
                } else {
                    callback.onFailure(statusCode, throwable, errorResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Error bodies that are not JSON arrive as text and are passed on together with
                // the throwable.
                callback.onFailure(statusCode, throwable, responseString);
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after the success or failure callback, whichever
                // outcome occurred.
                callback.onFinish();
            }
        };
    }

    private static ResultResponse<String> toError(JSONObject response) {
        // Parses the reply as ResultResponse with String as its type argument, whatever type the
        // callback asked for.
        return JSON.parseObject(response.toString(),
                new ParameterizedTypeImpl(new Type[]{String.class}, null, ResultResponse.class));
    }

    /**
     * 回调自己写了 onError 时，服务器的拒绝（code 非 0）交给 onError，否则交给 onSuccess
     */
    private static boolean takesErrors(NetCallback<?> callback) {
        try {
            // getMethod finds the most derived public onError. Its declaring class is NetCallback
            // only when no subclass overrides it, so an anonymous callback that overrides onError
            // returns true.
            return callback.getClass().getMethod("onError", int.class, ResultResponse.class).getDeclaringClass() != NetCallback.class;
        } catch (NoSuchMethodException e) {
            // Reached only when no public onError(int, ResultResponse) exists at all.
            return false;
        }
    }

    /**
     * 回调的类型参数，即 new NetCallback<X>(){} 中的 X
     */
    private static Type dataType(NetCallback<?> callback) {
        // Reads the first type argument of the callback class's direct superclass. new
        // NetCallback<User>(){} gives User, while a class whose direct superclass has no type
        // arguments gives Object.
        Type type = callback.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        // With Object as the argument, fastjson leaves nested values as generic JSON objects.
        return Object.class;
    }
}
