/*
 * Shows a camera preview on a SurfaceView, optionally inside its own dialog, and uses the same
 * surface to take pictures or record MP4 video into a directory on external storage. A camera must
 * be opened before startPreview, which applies fixed parameters and starts the preview. Captures
 * go through takePicture, whose JPEG callback decodes a Bitmap and hands it to a PictureSaver
 * thread. Blocking capture polls that saver's done flag, while async capture leaves polling to
 * isPictureReady.
 */
package com.landicorp.camera;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.landicorp.file.FileUtils;
import com.landicorp.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 *  摄像头预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "landi_tag_andcomlib_Camera";
	private String savePath = null;
	private MediaRecorder recorder = null;
	private Bitmap picture = null;
	private PictureSaver saver;
	private Dialog dialog = null;
	private SurfaceHolder holder = null;
	private Camera camera = null;
	private static final char STATE_ON = 1, STATE_OFF = 0;
	public final char previewMode = 1;
	public final char recordMode = 2;
	private String storageDir = null;
	boolean autoSave = true;
	/**
	 * Runs for each picture. With autoSave, the saver thread writes the file and sets done itself;
	 * without it, done is set at once and the Bitmap stays only in the picture field.
	 */
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			picture = BitmapFactory.decodeByteArray(data, 0, data.length);
			saver = new PictureSaver(picture);
			if (autoSave) {
				saver.done = false;
				saver.start();
			}
			else {
				saver.done=true;
			}
		}
	};
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};
	private int previewWidth;
	private int previewHeight;
	FileUtils utils;
	
	/**
	 * A null showDialog throws on unboxing. The state turns on only when a dialog is made, so
	 * startPreview and stopPreview show or dismiss it; otherwise state keeps its default 0,
	 * STATE_OFF, until setState changes it.
	 */
	public CameraPreview(Context context, Boolean showDialog, int width,int height) {
		super(context);
		previewWidth = width;
		previewHeight= height;
		utils = new FileUtils();
		setupHolder(context);
		if (showDialog) {
			wrapInDialog(context);
			state = STATE_ON;
		}
	}

	
	/**
	 * 初始化SurfaceHolder，并在外部存储可用时设置保存路径
	 * @param context
	 */
	private void setupHolder(Context context) {
		this.holder = getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Both paths stay null when external storage is not mounted, which is what isStorageReady
		// reports.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			savePath = getStorageDirectory();
			storageDir = getStorageDirectory();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	private String getStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}
	
	private void wrapInDialog(Context context) {
		this.dialog = new Dialog(context);
		LinearLayout contents = new LinearLayout(context);
		contents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f));
		contents.addView(this);
		dialog.setContentView(contents);
	}

	public boolean openDefaultCamera() {
		camera = Camera.open(0);
		return (camera != null);
	}

	public boolean openCamera(int cameraId){
		camera = Camera.open(cameraId);
		return (camera!=null);
	}

	public void startPreview() {
		if (dialog != null && state == STATE_ON) {
			dialog.show();
		}
		// Needs a camera opened by openDefaultCamera or openCamera; with none, getParameters
		// throws.
		Camera.Parameters p = camera.getParameters();
		p.setPreviewFrameRate(5);
		p.setPictureFormat(PixelFormat.JPEG);
		p.set("jpeg-quality", 100);
		// May return null if no supported size fits the target; the default preview size is then kept.
		Camera.Size previewSize = findClosestPreviewSize(previewWidth, previewHeight);
		if (previewSize != null) {
			p.setPreviewSize(previewSize.width, previewSize.height);
		}
		p.setFocusMode("auto");

		//设置拍照图片的大小
		p.setPictureSize(320,240);
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		// A failed setPreviewDisplay is only logged, and the preview still starts.
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void onFlagChanged(boolean flag) {
	}

	public void captureBlocking() {
		// Cleared first so the wait below cannot end on the saver of an earlier picture.
		saver = null;
		if (camera != null){
			camera.takePicture(shutterCallback, rawCallback,pictureCallback);
		}
		// Polls every 50 ms until the new picture's saver reports done. The loop ends only once
		// the picture callback has run, so the camera must be open.
		while(saver == null || saver.done == false){//阻塞至保存完成
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void captureBlockingWithSave(boolean autoSave){
		this.autoSave = autoSave;
		captureBlocking();
	}
	
	public boolean isPictureReady(){
		// True only after the latest capture's callback ran and, with autoSave, after the file was
		// written and the preview restarted.
		boolean result = (saver != null && saver.done);
		return result;
	}
	
	public void captureAsync(){
		// Returns at once; callers poll isPictureReady to learn when the picture has been handled.
		saver = null;
		if (camera != null) {
			camera.takePicture(shutterCallback,rawCallback,pictureCallback);
		}
	}

	public void captureAsyncWithSave(boolean autoSave){
		this.autoSave = autoSave;
		captureAsync();
	}

	public void stopPreview() {
		if (dialog != null && state == STATE_ON) {
			dialog.dismiss();
		}
		if (camera != null) {
			camera.stopPreview();
		}
	}
		
	public void releaseCamera() {
		if (camera != null) {
			camera.release();
			// Nulled so that a second release call does nothing and later null checks skip the
			// camera.
			camera = null;
		}
	}
	
	public boolean startRecording(){
		boolean result = false;
		// Recording goes ahead only if the save directory exists or can be made; otherwise false
		// is returned and no recorder is created.
		if (utils.exists(savePath) || utils.makeDirs(savePath)) {
			recorder = new MediaRecorder();
			recorder.reset();
			recorder.setPreviewDisplay(holder.getSurface());
			// Sources are set before the output format, and encoders, size and rate after it, then
			// the file, prepare and start, following MediaRecorder's required call order.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setVideoSize(320,240);
			recorder.setVideoFrameRate(15);
			// Names the file by local time to the second, so two recordings started within the
			// same second get the same name.
			String filename = savePath + DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
			recorder.setOutputFile(filename);
			try {
				recorder.prepare();
				recorder.start();
				result = true;
			} catch (IOException e) {
				Logger2.error("Camera.java[startRecord]", e.getMessage());
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public boolean stopRecording(){
		// True when no recording is active. False only if stop throws, in which case the recorder
		// is kept and not released.
		boolean result = true;
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
				recorder = null;
			} catch (IllegalStateException e) {
				Logger2.error("Camera.java[stopRecord]", e.getMessage());
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
		
	public boolean isStorageReady(){
		// Requires both paths, so setSavePath alone cannot make this true when storage was not
		// mounted at construction.
		boolean result = ((savePath != null) && (storageDir != null));
		return result;
	}
	
	private char state;
	public void setState(char state) {
		this.state = state;
	}

	// 选取小于目标尺寸且差值最小的预览尺寸
	private Camera.Size findClosestPreviewSize(int width, int height) {
		// Matches on the smaller target side: width when width is at most height, otherwise
		// height.
		int orientation = width < height ?width :height ;
		boolean isWidth = (orientation == width);

		
		Camera.Size previewSize = null;
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		// A size can win only if it is no larger than the target on that side and less than 1000
		// pixels short of it. For 640x480 the height is used: among heights 720, 480 and 240 the
		// diffs are -240, 0 and 240, so 480 is chosen. With no candidate the result is null.
		int minDiff = 1000;
		for (Camera.Size size : sizes) {
			int diff = 0;
			if(isWidth){
				diff = width-size.width;
				if (diff >= 0 && diff < minDiff) {
					previewSize = size;
					minDiff = diff;
				}
			}else{
				diff = height-size.height;
				if (diff >= 0 && diff < minDiff) {
					previewSize = size;
					minDiff = diff;
				}
			}
		}
		return previewSize;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	class PictureSaver extends Thread {
		
		private boolean done = false;
		private Bitmap bitmap;
		public PictureSaver(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		@Override
		public void run() {
			if (!utils.exists(savePath)) {
				utils.makeDirs(savePath);
			}
			String filename = savePath + DateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File f = new File(filename);
			try {
				Logger2.debug(TAG,"create camera "+f.getAbsolutePath()+" :"+f.createNewFile());
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				Logger2.error("Camera Log","Save Pic Failed" + e.getMessage());
			} finally{
				// Restarts the preview in finally whether or not the save worked, since taking a
				// picture leaves the preview stopped. postInvalidate is used because this runs off
				// the UI thread.
				camera.startPreview();
				CameraPreview.this.postInvalidate();
			}
			// Set last, so waiters resume only after the file is written and the preview has
			// restarted.
			done = true;
		}
	}

	private List<Integer> getSupportedPictureFormats2(){
		List<Integer> sizes = camera.getParameters().getSupportedPictureFormats();
		return sizes;
	}

	private boolean hasCamera(Context context){
		boolean isExist = false;
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			Logger2.debug(TAG, "camera is exists");
			isExist = true;
		}else{
			Logger2.debug(TAG, "camera is not exists");
			isExist = false;
		}
		return isExist;
	}

	@TargetApi(9)
	public int getCameraCount(){
		return Camera.getNumberOfCameras();
	}
}
