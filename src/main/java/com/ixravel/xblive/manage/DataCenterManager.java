/*
 * Keeps one process-wide set of named BaseCache objects that share a single ACache built from the
 * application context. The constructor adds two preset caches. loadData, getData and clear iterate
 * over whatever the map holds, and putAndSingleUpdate adds a cache or reloads an existing one.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.tools.ACache;
import com.ixravel.xblive.tools.cache.BannerCache;
import com.ixravel.xblive.tools.cache.BaseCache;
import com.ixravel.xblive.tools.cache.HotCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:数据管理中心
 * 
 */
public class DataCenterManager {

	private ACache mCache;
	private HashMap<String, BaseCache> mDataMap;
	/**
	 * volatile, so the double-checked getInstance publishes a fully built instance.
	 */
	private static volatile DataCenterManager mInstance;

	private DataCenterManager() {
		mCache = ACache.get(MyApplication.getContext());
		mDataMap = new HashMap<String, BaseCache>();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		put("BannerCache", new BannerCache(mCache));
		put("HotCache", new HotCache(mCache));
	}

	private void put(String key, BaseCache baseCache) {
		mDataMap.put(key, baseCache);
	}

	/**
	 * For an existing key, the stored cache is kept and loads again; the passed instance is neither
	 * stored nor given mCache.
	 */
	public synchronized void putAndSingleUpdate(String key, BaseCache baseCache) {
		BaseCache data = mDataMap.get(key);
		if (data == null) {
			// 初始化mCache
			baseCache.setmCache(mCache);
			mDataMap.put(key, baseCache);
			// 加载数据
			baseCache.loadData();
		} else {
			data.loadData();
		}
	}

	public static DataCenterManager getInstance() {
		if (mInstance == null) {
			synchronized (UserInfoManage.class) {
				if (mInstance == null) {
					mInstance = new DataCenterManager();
				}
			}
		}
		return mInstance;
	}

	public void loadData() {
		for (Map.Entry<String, BaseCache> entry : mDataMap.entrySet()) {
			entry.getValue().loadData();
		}
	}

	/**
	 * Only the entry whose key equals key is asked for data. No match does nothing, and a null key
	 * throws NullPointerException.
	 */
	public void getData(String key, boolean force,Class clz) {
		for(Map.Entry<String, BaseCache> entry : mDataMap.entrySet()) {
			if (key.equals(entry.getKey())) {
				entry.getValue().getdata(force,clz);
			}
		}
	}
	
	public void clear(){
		for(Map.Entry<String, BaseCache> entry : mDataMap.entrySet()) {
			entry.getValue().clear();
		}
		// After clear the map is empty, and the preset caches come back only if added again
		// through putAndSingleUpdate.
		mDataMap.clear();
	}
}
