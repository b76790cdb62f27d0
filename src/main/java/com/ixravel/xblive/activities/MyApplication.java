/*
 * Holds the application logic, which runs through Tinker's application delegate.
 * onBaseContextAttached installs MultiDex and then Tinker. onCreate stores the application in a
 * static context and then sets up, in order: location updates, LeakCanary, the video view manager,
 * the image loader, the crash handler, a one-time disk cache wipe and the Pomelo client. Location
 * fixes are written straight into AppData's coordinates.
 */
package com.ixravel.xblive.activities;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.netease.pomelo.Client;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.ixravel.xblive.R;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.manage.DataCenterManager;
import com.ixravel.xblive.tools.CrashHandler;
import com.ixravel.xblive.tools.Installation;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.PermissionUtil;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.tools.VideoViewManager;
import com.ixravel.xblive.tools.patch.MyLogImp;
import com.ixravel.xblive.tools.patch.SampleApplicationContext;
import com.ixravel.xblive.tools.patch.TinkerManager;

import java.io.File;

public class MyApplication extends DefaultApplicationLike {
    public static class Config {
        /**
         * 是否开发者模式
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Registered by getLocation(). Only position changes are handled, each one overwriting
     * AppData.longitude and latitude with the latest fix.
     */
    public LocationListener listenet = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // 记录经纬度数据
            AppData.longitude = location.getLongitude();
            AppData.latitude = location.getLatitude();
        }
    };
    /**
     * Holds the Application once onCreate() has run, so getContext() returns null before that
     * point.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set first, because the steps below and the code they call reach the application
        // through context or getContext().
        context = getApplication();
        Installation.id(context);
        //是否开启定位
        getLocation();
        LeakCanary.install((Application) context);

        initPatchManager();
        VideoViewManager.getInstance().initView(getContext());

        // 设置缓存图片地址
        File file = StorageUtils.getOwnCacheDirectory(getContext(),
                context.getString(R.string.base_save_path));
        initImageLoader(getContext(), file);
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);

        // Has to run after initImageLoader, because clearing the disk cache needs an initialized
        // ImageLoader.
        isClearImageCache();
        Client.libInit(0, null, null);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // you must install multiDex whatever tinker is installed!
        MultiDex.install(base);

        // Both static fields receive the application itself, and they are set before Tinker is
        // installed.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        TinkerManager.setTinkerApplicationLike(this);

        TinkerManager.initFastCrashProtect();
        //should set before tinker is installed
        TinkerManager.setUpgradeRetryEnable(true);

        // optional set logIml, or you can use default debug log
        TinkerInstaller.setLogIml(new MyLogImp());

        //installTinker after load multiDex
        //or you can put com.tencent.tinker.** to main dex
        TinkerManager.installTinker(this);
    }

    /**
     * Forwards to the real Application, because this delegate class is not an Application itself.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private void isClearImageCache() {
        // The flag defaults to false. On a run where it is not yet stored, the disk cache is wiped
        // and the flag is saved as true, so later starts skip this step.
        Boolean isNewImage = (Boolean) SPUtils.get("isnewImage", false);
        if (!isNewImage) {
            ImageLoader.getInstance().clearDiskCache();
            SPUtils.put("isnewImage", true);
        }
    }

    /**
     * A plain file at the cache path is deleted, and a path that does not exist is created as
     * directories.
     */
    public static void initImageLoader(Context context, File file) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        if (file.exists()) {
            if (!file.isDirectory()) {
                file.delete();
            }
        } else {
            file.mkdirs();
        }
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // Keeps one decoded size per image in memory and names disk files by MD5 hash. The newest
        // requests are served first, the memory cache holds weak references, the disk cache has no
        // size limit, and three threads do the loading.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.memoryCache(new WeakMemoryCache());
        config.diskCache(new UnlimitedDiskCache(file));
        config.threadPoolSize(3);
        ImageLoader.getInstance().init(config.build());
        // The disk cache is wiped right after every initialization, so cached images never carry
        // over from one launch to the next.
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * One eighth of the heap limit in bytes; for example, 268435456 gives 33554432.
     */
    public int getMemoryCacheSize() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        return maxMemory / 8;
    }

    private void initPatchManager() {
        if (MethodTools.getAppMetaData(context, "UMENG_CHANNEL").equals("_360")) {
        }

    }

    /**
     * Does nothing without location permission. With it, updates come from the network provider at
     * roughly 1800000 ms (30 minute) intervals once the device has moved 200 metres, and listenet
     * receives them.
     */
    public void getLocation() {
        // 判断是否有定位权限
        if (PermissionUtil.checkLocation(getContext())) {
            // 绑定监听，有了以下代码才能对定位经纬度进行监听
            LocationManager locationManager = (LocationManager) getContext().getSystemService(
                    Context.LOCATION_SERVICE);
            // 参数1，设备：有GPS_PROVIDER和NETWORK_PROVIDER两种
            // 参数2，位置信息更新周期。单位是毫秒
            // 参数3，位置变化最小距离：当位置距离变化超过此值时，将更新位置信息
            // 参数4，监听
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1800000, 200, listenet);
        }

    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        DataCenterManager.getInstance().clear();
        super.onTerminate();
    }

}
