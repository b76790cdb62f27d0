/*
 * Caches UI navigation configuration under "UiConfigCache". loadData hands off to getUIConfig,
 * which sends ver=1.0 and stores and posts only successful responses. The no-argument constructor
 * leaves the ACache unset. Until setmCache is called, a non-forced getdata returns silently and
 * updateData writes nothing.
 */
package com.ixravel.xblive.tools.cache;

import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.entity.Uiconfig;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.ACache;
import com.ixravel.xblive.tools.NetCallback;

public class UiConfigCache extends BaseCache<ResultResponse<Uiconfig>> {

    public static final String KEY = "UiConfigCache";

    public UiConfigCache() {
        super(KEY);
    }

    public UiConfigCache(ACache cache){
        super(cache, KEY);
    }

    @Override
    public void loadData() {
        getUIConfig();
    }

    public void getUIConfig() {

        RequestParams params = new RequestParams();
        params.put("ver", "1.0");

        NetServiceAPI.getNavsUiconfig(null, params, new NetCallback<Uiconfig>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<Uiconfig> response) {
                // A failed or unsuccessful request leaves data untouched and posts no event.
                if (response.issucces()) {
                    data = response;
                    notfiy();
                }
            }

        });
    }

}
