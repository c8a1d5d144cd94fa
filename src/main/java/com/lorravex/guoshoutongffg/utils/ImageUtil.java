/*
 * Wraps the ImageLoader singleton. initImageLoader must run once before any loadImage, because
 * displayImage throws IllegalStateException until the loader is initialised. Each loadImage builds
 * new options that cache images in memory and on disk, so later calls for the same URL are served
 * from cache.
 */
package com.lorravex.guoshoutongffg.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载工具类（universal-image-loader）
 */
public class ImageUtil {

	/**
	 * 初始化图片加载器，在 Application 中调用一次
	 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * 加载图片：加载中显示 loadingRes，地址为空或失败显示 errorRes
	 */
	public static void loadImage(String url, ImageView imageView, int loadingRes, int errorRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(errorRes)
				.showImageOnFail(errorRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
