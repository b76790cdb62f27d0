/*
 * Caches the hot square listing under "HotCache" and, unlike the banner cache, reports every
 * result of the request. A success response is stored and posted without any check. A server error
 * becomes a response that has the code and info but no payload, and that response is stored and
 * posted. A transport failure posts the string "error" in place of a response. Subscribers to this
 * key must therefore handle both payload types.
 */
package com.ixravel.xblive.tools.cache;

import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.square.SquareInfo;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.ACache;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.RxBus;

import org.json.JSONObject;

public class HotCache extends BaseCache<ResultResponse<SquareInfo>>{

    public static final String KEY="HotCache";

    public HotCache(ACache mCache) {
        super(mCache,KEY);
    }

    public void  notfiyFail(){
        RxBus.getInstance().post(new RxEvent("error",KEY));
    }

    @Override
    public void loadData() {
        NetServiceAPI.getHotInfo(null,"0", new NetCallback<SquareInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<SquareInfo> response) {
                // There is no issucces check, so any response that reaches onSuccess replaces the
                // cached value.
                data=response;
                notfiy();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                // data is not changed, so a later getdata call still posts the previous listing,
                // if one exists.
                notfiyFail();

            }

            @Override
            public void onError(int statusCode, ResultResponse<String> response) {
                super.onError(statusCode, response);
                // This replaces any earlier listing with an empty payload; that empty payload is
                // what updateData or clear would then save.
                data=new ResultResponse<>(response.getCode(),null,response.getInfo());
                notfiy();
            }

        });
    }
}
