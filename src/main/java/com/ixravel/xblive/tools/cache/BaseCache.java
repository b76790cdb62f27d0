/*
 * Holds one value in memory, can save it as JSON in an ACache under its key, and broadcasts it on
 * RxBus as an RxEvent that carries the data and the key. Each subclass supplies loadData, which
 * fetches from the network and, on the paths shown, sets data and calls notfiy. getdata decides
 * between memory, the disk cache and a network load. clear writes the current value to disk before
 * it drops both references.
 */
package com.ixravel.xblive.tools.cache;

import com.ixravel.xblive.tools.ACache;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.RxBus;

public abstract class BaseCache<T> {

    protected final int CACHE_TIME = 15;
    protected T data;
    protected ACache mCache;
    protected String key;

    public BaseCache(ACache cache, String key) {
        mCache = cache;
        this.key = key;
    }

    public BaseCache( String key) {
        this.key = key;
    }


    public void setmCache(ACache mCache) {
        this.mCache = mCache;
    }

    public void notfiy() {
        RxBus.getInstance().post(new RxEvent(data, key));
    }

    public void updateData() {
        // A cache built with the key-only constructor, with no later setmCache call, skips this
        // write.
        if (null != mCache){
            mCache.put(key, JsonUtil.arrayToJson(data));
        }
    }

    public abstract void loadData();

    /**
     * With forceUpdate true, an empty memory value triggers a load; a filled one is posted again
     * without a refetch. With forceUpdate false, an empty memory value is read back from disk and
     * decoded as clazz. If no ACache is set, the method returns with no event. If decoding gives
     * null, it falls back to loadData.
     */
    public void getdata(boolean forceUpdate, Class clazz) {
        if (forceUpdate) {
            if (data == null) {
                loadData();
            } else {
                notfiy();
            }
        } else {
            if (data == null) {
                if(null == mCache) {
                    return;
                }
                // The cast is unchecked, so clazz must decode to the same type as T, or the error
                // appears later in a subscriber.
                data = (T) JsonUtil.jsonToBean(mCache.getAsString(key), clazz);
                if (data == null) {
                    loadData();
                    return;
                }
            }
            notfiy();
        }
    }

    public void clear() {
        // updateData has to run while mCache is still set; if it ran after the next line, nothing
        // would be saved.
        updateData();
        mCache = null;
        data = null;
    }
}
