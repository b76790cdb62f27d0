/*
 * Keeps a local cache of frame animations and plays gift and car animations one after another on a
 * target ImageView. init compares the stored version with the supplied info and, when the stored
 * one is older, deletes the cache and downloads a zip; the response handler starts a thread that
 * writes the zip, checks every entry, extracts it and records the new version only after
 * extraction succeeds. Items are queued, and each one is played by a worker thread that loads
 * numbered PNG frames into a one-shot drawable and then messages the handler, which starts the
 * drawable on the view. When the drawable stops, the next queued item is fetched, so isPlaying,
 * mAnimationDrawable, mCurrentDisplayView and the queue are shared between the caller, the worker
 * threads and the handler.
 */
package com.ixravel.xblive.manage;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.entity.AnimationResourceInfo;
import com.ixravel.xblive.entity.CarInfo;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.tools.FileSizeUtil;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.SPUtils;
import com.ixravel.xblive.tools.ZipUtils;
import com.ixravel.xblive.view.drawable.CustomAnimationDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

public class AnimationResourceManage {
	
	private final String TAG = AnimationResourceManage.class.getSimpleName();
	private AnimationResourceInfo mAnimationInfo;
	private final int HANDLETYPE_FETCHDRAWABLE =1;
	/**
	 * Preference key for the version of the last archive that was extracted; the default of -1
	 * makes init download on first use for any version above -1.
	 */
	private final String VERSION_KEY = "annimation_version";
	private ImageView mCurrentDisplayView;
	private CustomAnimationDrawable mAnimationDrawable;
	private final String ZIP_NAME = "resource.zip";
	/**
	 * True from displayAnimation until the drawable stops or the handler finds nothing to show on;
	 * addToAnimationQueue starts playback only while it is false or no drawable exists.
	 */
	private boolean isPlaying = false;
	/**
	 * Set only by setTargeDisPlayView and cleared by removeAllAnimation; the handler starts an
	 * animation only while it is true.
	 */
	private boolean isRecevie = false;
	/**
	 * Holds Gift and CarInfo items waiting to play; fetchAndDisplay polls any other object and
	 * plays nothing for it.
	 */
	private ConcurrentLinkedQueue<Object> mDataQueue = new ConcurrentLinkedQueue<Object>();   
	
	private static AnimationResourceManage mInstance = null;
	private final String ROOT_PATH;
	private final String ZIP_PATH;
	private final String RESOURCE_PATH;

	/**
	 * Creates the single instance lazily on the first call, so its storage folders are created
	 * then.
	 */
	public static AnimationResourceManage getInstance(){
		if (mInstance == null) {
			synchronized(AnimationResourceManage.class) {
				if (mInstance == null) {
					mInstance = new AnimationResourceManage();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * The archive goes under ROOT_PATH/zip/ and extracted frames under ROOT_PATH/content/, so
	 * clearCache, which deletes ROOT_PATH, removes both.
	 */
	private AnimationResourceManage(){
		File sdcardDir =Environment.getExternalStorageDirectory();
		File savePath = new File(sdcardDir, "91NS/resource/");
		if(!savePath.exists()){
			savePath.mkdirs();
		}
		ROOT_PATH = savePath.getPath();
		ZIP_PATH = ROOT_PATH + "/zip/";
		RESOURCE_PATH = ROOT_PATH +"/content/";
	}
	
	/**
	 * Example: stored version 3 and info version 4 clears the cache and downloads; equal versions
	 * do nothing. The version is written only after extraction succeeds, so a failed download or
	 * extraction leaves the old value and the next init tries again.
	 */
	public void init(AnimationResourceInfo info){
		this.mAnimationInfo = info;
		Integer versionI =  (Integer) SPUtils.get(VERSION_KEY, -1);
		if(versionI < this.mAnimationInfo.getVersion()){
			clearCache();
			downloadAnimationZip(this.mAnimationInfo.getUrl());
		}
	}
	
	public void downloadAnimationZip(String url){
		String[] allowedTypes = new String[]{"application/zip"};
		HttpUtils.get(MethodTools.initUrl(url), new FileResponseHandler(allowedTypes));
	}
	
	/**
	 * Frames for an animation are expected in content/resource/<swf>/ inside the extracted
	 * archive; returns null when that folder is missing, and listFiles may also give null.
	 */
	public File[] fetchLocalAnimationResource(int swf){
		File rootPath = new File(RESOURCE_PATH+File.separator+"resource"+File.separator+swf);
		if(rootPath.exists()){
			return rootPath.listFiles();
		}
		return null;
	}
	
	private class FileZipThread extends Thread{

		private byte[] binaryData;
		
		public FileZipThread(byte[] data){
			this.binaryData = data;
		}
		@Override
		public void run() {
			saveFile();
			super.run();
		}
		
		private void saveFile(){
			Environment.getExternalStorageDirectory();
			File savePath = new File(ZIP_PATH);
			if(!savePath.exists()){
				savePath.mkdirs();
			}
			File zipSavePath = new File(savePath,ZIP_NAME);
			try {
				FileOutputStream oStream= new FileOutputStream(zipSavePath);
				oStream.write(binaryData);
				oStream.flush();
				oStream.close();
				File outFile = new File(RESOURCE_PATH);
				if(!outFile.exists()){
					outFile.mkdirs();
				}
				boolean isUnZip = unZip(zipSavePath.toString(), outFile.toString());
				System.out.println("AnimationResourceManage" +":"+ outFile.toString());
				// Keeps the stored version unchanged when extraction fails, so the next init
				// downloads again even though the cache was already cleared.
				if(isUnZip){ 
					SPUtils.put(VERSION_KEY, mAnimationInfo.getVersion());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, e.toString());
			}
		}
		
		/**
		 * Returns false on any exception, including an entry rejected by checkZipEntries, in which
		 * case extraction is never attempted.
		 */
		private boolean unZip(String zipFileString,String outPathString){
			try {
				checkZipEntries(zipFileString, outPathString);
				ZipUtils.UnZipFolder(zipFileString, outPathString);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Compares canonical paths so that entries using ../ or absolute paths are caught.
		 * Example: with base /sd/91NS/resource/content, the entry ../x resolves to
		 * /sd/91NS/resource/x, which lacks the prefix and throws. The trailing separator stops a
		 * sibling folder such as content2 from passing.
		 */
		private void checkZipEntries(String zipFileString, String outPathString) throws IOException {
			String base = new File(outPathString).getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			ZipFile zipFile = new ZipFile(zipFileString);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					String path = new File(outPathString, name).getCanonicalPath();
					if (!path.equals(base) && !path.startsWith(basePrefix)) {
						throw new IOException("Invalid zip entry: " + name);
					}
				}
			} finally {
				zipFile.close();
			}
		}
		
	}
	
	/**
	 * The allowed types passed to the library limit which content types the download accepts;
	 * onSuccess starts extraction only for status 200 and ignores other success codes.
	 */
	public class FileResponseHandler extends BinaryHttpResponseHandler {
		
		public FileResponseHandler(String[] allowedTypes){
			super(allowedTypes);
		}
		
	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
	                          Throwable error) {
	        error.printStackTrace();
	        Log.i(TAG, "download failed");
	    }

	    @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
	    	if(statusCode==200){
	    		new FileZipThread(binaryData).start();
	    	}
	    }
	}

   /**
    * When something is already playing, the item only waits; it is pulled later when the running
    * drawable stops.
    */
   public void addToAnimationQueue(Object info){
	   mDataQueue.add(info);
       if(mAnimationDrawable == null || isPlaying==false){
    	   fetchAndDisplay();
       }
   }
   
   /**
    * Takes at most one item per call and does nothing when the queue is empty.
    */
   public void fetchAndDisplay(){
	   Object data = mDataQueue.poll();
	   if(data!=null){
		   if( data instanceof Gift){
			   Gift gift = (Gift) data;
			   displayAnimation(gift.getGiftSwfType());
		   }
		   if(data instanceof CarInfo){
			   CarInfo car = (CarInfo) data;
			   displayAnimation(car.carSwfType);
		   }
	   }
   }
	
	/**
	 * Builds a fresh drawable for every item before the worker fills it; one-shot means its frames
	 * run once instead of looping.
	 */
	public void displayAnimation(int swf){
		isPlaying = true;
    	mAnimationDrawable = new GiftAnimationDrawable();
    	mAnimationDrawable.setOneShot(true);
		new FetchDrawableThread(swf).start();
	}
	
	/**
	 * Also clears the view and isRecevie, so nothing is shown again until setTargeDisPlayView is
	 * called once more.
	 */
	public void removeAllAnimation(){
		if(mAnimationDrawable!=null){
			mAnimationDrawable.stop();
		}
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		handler.removeMessages(HANDLETYPE_FETCHDRAWABLE);
		mCurrentDisplayView = null;
		isPlaying = false;
		isRecevie = false;
		mDataQueue.clear();
	}
	
	class FetchDrawableThread extends Thread{
		private int swf;
		public FetchDrawableThread(int swf){
			this.swf = swf;
		}
		@Override
		public void run() {
			super.run();
			// Each frame is shown for 100 ms, so 20 files give a two-second animation; the message
			// is sent even with no frames so the handler can release isPlaying.
			if(fetchLocalAnimationResource(swf)!=null){
			    List<File> fileList = Arrays.asList(fetchLocalAnimationResource(swf));
	            Collections.sort(fileList, new MyComparator());
				if(fileList!=null){
					for(int i= 0,len = fileList.size();i<len;i++){
						File f = fileList.get(i);
						BitmapDrawable bitmapDrawable = new BitmapDrawable (MyApplication.getContext().getResources(),ImageLoader.getInstance().loadImageSync(Uri.fromFile(f).toString()));
                        mAnimationDrawable.addFrame(bitmapDrawable, 100);
					}
					handler.sendEmptyMessage(HANDLETYPE_FETCHDRAWABLE);							
				}
			} else {
				// 本地没有帧：播放空动画，结束后接着播放队列中的下一个
				handler.sendEmptyMessage(HANDLETYPE_FETCHDRAWABLE);
			}
		}
	}
	
    /**
     * Orders frames by the number in the file name, so 2.png comes before 10.png, which plain name
     * order would reverse. A name that is not an integer plus .png throws NumberFormatException on
     * the worker thread.
     */
    class MyComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            return Integer.valueOf(lhs.getName().replace(".png", "")) > Integer.valueOf(rhs.getName().replace(".png", "")) ? 1:-1;
        }
    }
	
	public void clearCache(){
		File path = new File(ROOT_PATH);
		if(path.exists()){
			FileSizeUtil.DeleteFolder(path.getPath());
		}
	}
	
	
	/**
	 * Starts the animation only if a view is set and receiving is enabled. Otherwise the loaded
	 * frames are never shown, and the queue is free to play the next item.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLETYPE_FETCHDRAWABLE:
				// When the frames cannot be shown, only isPlaying is reset; nothing is polled
				// here, so queued items wait until the next addToAnimationQueue call.
				if(mCurrentDisplayView !=null&&isRecevie){
                    mCurrentDisplayView.setImageDrawable(mAnimationDrawable);
                    mAnimationDrawable.start();
				} else {
					isPlaying = false;
				}
				break;

			default:
				break;
			}
		}
	};
	
   /**
    * Clearing the queue drops every item queued before a view was set.
    */
   public void setTargeDisPlayView(ImageView disPlayView){
	   this.isRecevie = true;
	   this.mCurrentDisplayView = disPlayView;
	   mDataQueue.clear();
   }
   
   public Boolean isSetTargeDisPlayView(){
	   return this.mCurrentDisplayView != null;
   }

   
   /**
    * Continues the chain only while a view is set; nulling mAnimationDrawable lets the next
    * addToAnimationQueue see the player as idle.
    */
   class GiftAnimationDrawable extends CustomAnimationDrawable{

	    @Override
        public void onAnimtionStop() {
	    	isPlaying = false;
	        if(mCurrentDisplayView!=null){
	        	mCurrentDisplayView.clearAnimation();
		        mCurrentDisplayView.setImageDrawable(null);
		        mAnimationDrawable = null;
		        fetchAndDisplay();
	        }
        }
	   
   }
}
