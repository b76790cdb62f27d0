/*
 * A Glide module that moves Glide's disk cache into the app's own cache directory. The directory
 * is named by the base_save_glide_path string resource and is resolved through Universal Image
 * Loader's StorageUtils. The cache size is capped, and the module registers no extra components.
 */
package com.ixravel.xblive.tools.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixravel.xblive.R;

import java.io.File;

public class CustomCachingGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                context.getString(R.string.base_save_glide_path));
        String downloadDirectoryPath = cacheDir.getPath();
        // 500 MB.
        int cacheSizeBytes = 1024 * 1024 * 500;
        // 1024 * 1024 * 500 gives 524,288,000 bytes, which fits in an int; past that limit the LRU
        // cache evicts the least recently used entries.
        builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, cacheSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
