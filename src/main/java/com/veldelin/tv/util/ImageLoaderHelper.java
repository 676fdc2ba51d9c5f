/*
 * Shows remote images through Universal Image Loader with one option set, built once in the
 * constructor and reused for every call; the shared loader is initialised with its default
 * configuration on the first display if nothing has done it before.
 */
package com.veldelin.tv.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片加载：加载中/空地址/失败时显示defaultImage，内存和磁盘缓存，淡入显示
 */
public class ImageLoaderHelper {

	private final DisplayImageOptions options;

	public ImageLoaderHelper(ImageLoader imageLoader, int defaultImage) {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}

	public void displayImage(ImageLoader imageLoader, String url, ImageView imageView) {
		// Locking on the class makes the isInited check and the init one step, so two helpers
		// displaying at once cannot both initialise the loader.
		synchronized (ImageLoaderHelper.class) {
			if (!imageLoader.isInited()) {
				// The application context is passed so that the configuration does not keep an
				// activity alive.
				imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
			}
		}
		imageLoader.displayImage(url, imageView, options);
	}
}
