/*
 * Caches the banner advertisement response under the key "BannerCache". loadData asks the network
 * for the banner. Only a successful response is stored and then posted on the event bus through
 * the base class.
 */
package com.ixravel.xblive.tools.cache;

import com.ixravel.xblive.entity.ADContentData;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.ACache;
import com.ixravel.xblive.tools.NetCallback;

public class BannerCache extends BaseCache<ResultResponse<ADContentData>> {

    public static final String KEY="BannerCache";

    public BannerCache(ACache mCache){
        super(mCache,KEY);
    }


    @Override
    public void loadData() {

        NetServiceAPI.getBanner(null, new NetCallback<ADContentData>() {
            @Override
            public void onSuccess(int statusCode, ResultResponse<ADContentData> response) {
                // An unsuccessful response leaves data as it was and posts nothing, so subscribers
                // receive no event for it.
                if (response.issucces()){
                    data=response;
                    notfiy();
                }
            }
        });
    }


}
