/*
 * Loads small icons for files off the calling thread and hands them to an IconLoadFinishListener:
 * app icons for APKs, and scaled thumbnails for pictures and videos. A public loadIcon call either
 * serves a cached holder at once, or records the view in mPendingRequests, tags the view with the
 * path and posts a request to a private HandlerThread. That thread reads the pending path, builds
 * an ImageHolder by file category and stores it in a cache. The cache is static, so every instance
 * shares it. The thread then posts the view back to mMainThreadHandler, and onLoadedIcon calls the
 * listener only if the view's tag still equals that path, so a recycled view is not given an icon
 * for a path it no longer shows.
 */
package com.qualerex.filepick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("HandlerLeak")
public class FileIconLoader {
	/**
	 * Size threshold of the shared cache: once it holds more than this many entries, the whole map
	 * is cleared before the next insert.
	 */
	public static final int IMAGE_CACHE_NUM = 50;
	private static final String TAG = "FileIconLoader";
		
	/**
	 * Given in dp and converted to pixels on each load.
	 */
	private static final int THUMBNAIL_WIDTH = 60;
	private static final int THUMBNAIL_HEIGHT = 60;
	
	private static final int MESSAGE_REQUEST_LOAD = 1;
	private static final int MESSAGE_ICON_LOADED = 2;
	
	private static final int MICRO_KIND = MediaStore.Video.Thumbnails.MICRO_KIND;

	/**
	 * Keyed by file path and static, so clear() or stop() on any one loader empties it for every
	 * loader.
	 */
	private static final ConcurrentHashMap<String, ImageHolder> mImageCache = new ConcurrentHashMap<String, FileIconLoader.ImageHolder>();
	/**
	 * Latest path wanted by each view; a newer request or cancelRequest replaces or removes the
	 * entry, which is how a queued load learns it is stale.
	 */
	private final ConcurrentHashMap<ImageView, String> mPendingRequests = new ConcurrentHashMap<ImageView, String>();
		
	private HandlerThread mLoaderThread;
	private Handler mLoaderHandler;
	/**
	 * Created without a Looper argument, so it delivers on the thread that constructs the loader,
	 * and that thread must have a Looper.
	 */
	private final Handler mMainThreadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ICON_LOADED:
                	String path = msg.getData().getString("path");
                    onLoadedIcon(path, (ImageView) msg.obj);
                    break;
            }
        }
    };
	
    private final Context mContext;
    
	private IconLoadFinishListener mIconLoadListener;
    
	/**
	 * Called on the main handler's thread, or on the caller's thread for cache hits, with a
	 * non-empty holder whose image is a Drawable for APKs and a Bitmap otherwise; the return value
	 * is ignored.
	 */
	public interface IconLoadFinishListener {
		public boolean onIconLoadFinished(String path, ImageView imageView, ImageHolder holder);
	}
    
	/**
	 * Starts the loader thread right away; it keeps running until stop() is called.
	 */
	public FileIconLoader(Context context, IconLoadFinishListener l) {
		mContext = context;
		mIconLoadListener = l;
        mLoaderThread = new HandlerThread("FileIconLoader");
        mLoaderThread.start();
        mLoaderHandler = new Handler(mLoaderThread.getLooper(), mLoaderCallback);
	}

	private Handler.Callback mLoaderCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
				case MESSAGE_REQUEST_LOAD:
					loadIcon((ImageView)msg.obj);
					break;
			}
			return true;
		}
	};
	
	/**
	 * Runs on the loader thread. The path is read from mPendingRequests rather than the message,
	 * so a view re-requested for another path loads only the newest one. If the category has no
	 * holder or the image comes back null, nothing is cached or posted, and the listener is not
	 * called for that view.
	 */
	private void loadIcon(ImageView imageView) {
		String path = mPendingRequests.get(imageView);
		// The request may have been cleared while this message was queued
		if (path != null) {
			
			// Another request's load cached this path while this one was queued: hand it on.
			if (mImageCache.containsKey(path)) {
				Message message = mMainThreadHandler.obtainMessage(MESSAGE_ICON_LOADED, imageView);
				message.getData().putString("path", path);
				message.sendToTarget();
				return;
			}
			
			FileCategoryUtil.FileCategory cate = FileCategoryUtil.getFileCategoryFromPath(path);
			ImageHolder holder = ImageHolder.create(cate);
			
			switch (cate) {
				case Apk:
					Drawable icon = loadApkInfo(mContext, path);
					holder.setImage(icon);
					break;
				case Picture:
				case Video:
					boolean isVideo = cate == FileCategoryUtil.FileCategory.Video;
					// For example, 60 dp at density 2.0 gives 120 px for each side.
					int thumbnailWidth = dip2px(mContext, THUMBNAIL_WIDTH);
					int thumbnailHeight = dip2px(mContext, THUMBNAIL_HEIGHT);
					Bitmap bitmap = isVideo ?
							getVideoThumbnail(path, thumbnailWidth, thumbnailHeight, MICRO_KIND)
							:getImageThumbnail(path, thumbnailWidth, thumbnailHeight);
					
					holder.setImage(bitmap);
					break;
			}
			
			if (holder != null 
					&& !holder.isNull()) {
				// Clearing happens before the put, so with 51 entries the map drops to zero and
				// then holds only this one; it reaches 51 entries at most.
				if (mImageCache.size() > IMAGE_CACHE_NUM) {
					mImageCache.clear(); 
				}
				mImageCache.put(path, holder);
				
				final Message message = mMainThreadHandler.obtainMessage(MESSAGE_ICON_LOADED);
				Bundle data = message.getData();
				if (data == null) {
					data = new Bundle();
				}
				data.putString("path", path);
				message.obj = imageView;
				message.sendToTarget();
			}
		}		
	}
	
	/**
	 * Cancels any earlier request for this view first. Returns true when the cache already held
	 * the path; onLoadedIcon then runs synchronously on this thread. Otherwise the result arrives
	 * later through the listener.
	 */
	public boolean loadIcon(ImageView imageView, String path) {
		
		cancelRequest(imageView);
		
		boolean loaded = mImageCache.containsKey(path);
		if (loaded) {
			onLoadedIcon(path, imageView);
		} else {
			imageView.setTag(path);
			mPendingRequests.put(imageView, path);
			
			Message msg = mLoaderHandler.obtainMessage(MESSAGE_REQUEST_LOAD);
			msg.obj = imageView;
			msg.sendToTarget();
		}
		
		return loaded;
	}
	
	/**
	 * removeMessages matches the message object by identity, so only loads queued for this exact
	 * view are dropped; a load already running on the loader thread still finishes and may cache
	 * its result.
	 */
	public void cancelRequest(ImageView imageView) {
		mPendingRequests.remove(imageView);
		mLoaderHandler.removeMessages(MESSAGE_REQUEST_LOAD, imageView);
	}
	
	public void stop() {
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}
		clear();
	}
	
	public void clear() {
		mPendingRequests.clear();
		mImageCache.clear();
	}
	
	/**
	 * The tag check drops results for views that were re-tagged with another path in the meantime;
	 * a missing or empty holder is only logged.
	 */
	private void onLoadedIcon(String path, ImageView imageView) {
		
		if (imageView == null 
				|| path == null)
			return;
		
		ImageHolder holder = mImageCache.get(path);
		Object tag = imageView.getTag(); 
		if (tag != null && path.equals(tag)) {
			if (holder == null || holder.isNull()) {
				Log.w(TAG, "onLoadedIcon (holder is null)");
				return;
			}
			
			mIconLoadListener.onIconLoadFinished(path, imageView, holder);
		} else {
			Log.w(TAG, "onLoadedIcon (tag error)");
			return;
		}
	}
	
    /**
     * Takes the platform's micro-kind video frame and center-crops it to width by height;
     * OPTIONS_RECYCLE_INPUT recycles the uncropped frame.
     */
    private Bitmap getVideoThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    
    /**
     * Decodes twice: first only the bounds, then the pixels, subsampled by the smaller of the two
     * size ratios so both sides stay at least the target size before cropping. For a 4000×3000
     * image and a 120 px target the ratios are 33 and 25, so inSampleSize is 25, which the decoder
     * may round down to a power of two; extractThumbnail then crops to 120×120. Images smaller
     * than the target give a ratio of 0, which is raised to 1.
     */
    private Bitmap getImageThumbnail(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        int be = beWidth < beHeight ? beWidth : beHeight;
        if (be <= 0) be = 1;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        
        return bitmap;
    }
    
    /**
     * Reads the icon of an APK that is not installed, through hidden framework classes reached by
     * reflection. PackageParser parses the file to get its ApplicationInfo. A new AssetManager
     * pointed at the APK then backs a Resources built with this app's display metrics and
     * configuration, and the icon id is resolved from it. Any exception, such as a missing hidden
     * class or method, is printed and leaves the result null.
     */
    private static Drawable loadApkInfo(Context context, String apkPath)
    {
    	Drawable icon = null;
    	try {
			Class<?> packageParserCls = Class.forName("android.content.pm.PackageParser");
			 
			Class<?>[] typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;
			Constructor<?> pkgParserCt = packageParserCls.getConstructor(typeArgs);
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			Object pkgParser = pkgParserCt.newInstance(valueArgs);

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			typeArgs = new Class<?>[4];
			typeArgs[0] = File.class;
			typeArgs[1] = String.class;
			typeArgs[2] = DisplayMetrics.class;
			typeArgs[3] = Integer.TYPE;
			Method pkgParser_parsePackageMtd = packageParserCls.getDeclaredMethod("parsePackage", 
            typeArgs);
			valueArgs = new Object[4];
			valueArgs[0] = new File(apkPath);
			valueArgs[1] = apkPath;
			valueArgs[2] = metrics;
			valueArgs[3] = 0;
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
			
			Field appField = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
			ApplicationInfo info = (ApplicationInfo)appField.get(pkgParserPkg);
			
			Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
			Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[])null);
			Object assetMag = assetMagCt.newInstance((Object[])null);
			typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;
			Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", 
            typeArgs);
			valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
			Resources res = context.getResources();
			typeArgs = new Class<?>[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = res.getDisplayMetrics().getClass();
			typeArgs[2] = res.getConfiguration().getClass();
			Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
			valueArgs = new Object[3];
			valueArgs[0] = assetMag;
			valueArgs[1] = res.getDisplayMetrics();
			valueArgs[2] = res.getConfiguration();
			res = (Resources) resCt.newInstance(valueArgs);
			// An APK that declares no icon gets the platform default app icon.
			if (info.icon != 0)
				icon = res.getDrawable(info.icon);
			else
				icon = res.getDrawable(android.R.drawable.sym_def_app_icon);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return icon;
    }

	/**
	 * Rounds to the nearest pixel for positive values: 60 dp at density 1.5 gives 90 + 0.5 = 90.5,
	 * which is cast to 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static abstract class ImageHolder {
		
		public abstract boolean isNull();
		public abstract void setImage(Object obj);
		public abstract Object getImage();
		
		/**
		 * Returns null for any category other than Apk, Picture and Video, which is why loadIcon
		 * checks the holder for null.
		 */
		public static ImageHolder create(FileCategoryUtil.FileCategory cate) {
			ImageHolder holder = null;
			switch (cate) {
				case Apk:
					holder = new DrawableHolder();
					break;
				case Picture:
				case Video:
					holder = new BitmapHolder();
					break;
				default:
					break;
			}
			return holder;
		}
	}
	
	/**
	 * setImage casts, so passing anything but a Drawable throws ClassCastException; BitmapHolder
	 * does the same for Bitmap.
	 */
	static class DrawableHolder extends ImageHolder {
		 Drawable drawableRef;
		 @Override
		 public boolean isNull() {
			 return drawableRef == null;
		 }
		 @Override
		 public void setImage(Object obj) {
			 drawableRef = (Drawable)obj;
		 }
		 @Override
		 public Object getImage() {
			 return drawableRef;
		 }
	}
	
	static class BitmapHolder extends ImageHolder {
		 Bitmap bitmapRef;
		 @Override
		 public boolean isNull() {
			 return bitmapRef == null;
		 }
		 @Override
		 public void setImage(Object obj) {
			 bitmapRef = (Bitmap)obj;
		 }
		 @Override
		 public Object getImage() {
			 return bitmapRef;
		 }
	}
}
