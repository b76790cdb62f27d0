/*
 * Checks permissions by trying the guarded action itself: a short microphone recording, opening
 * the default camera, or asking LocationManager whether the network provider is enabled.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaRecorder;

/**
 * 跟权限相关的辅助类
 */
public class PermissionUtil {

	public static boolean checkRecord(Context context){
		boolean result = true;

		// 尝试实际录音来判断是否有录音权限
		MediaRecorder mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The test file goes in the app's private files directory, and release follows start
			// at once, so no recording keeps running.
			mRecorder.setOutputFile(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "testRecord" + ".amr");
			mRecorder.prepare();
			mRecorder.start();
			mRecorder.release();
		} catch (Exception e) {
			result = false;
			// Released here too, so a failure in any setup step still frees the recorder.
			mRecorder.release();
		}
		
		return result;
		
	}
	
	public static boolean checkCamera(Context context){
		boolean result = false;
		
		// 验证是否有相机权限
		Camera camera = null;
		try {
			// Camera.open returns null when the device has no back-facing camera; release then
			// throws, and the catch reports false.
			camera = Camera.open();
			camera.release();
			result = true;
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}

	public static boolean checkLocation(Context context) {
		boolean result = false;
		LocationManager lm;
		lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is checked, so with GPS alone switched on this returns false.
		result = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		return result;
		
	}

}
