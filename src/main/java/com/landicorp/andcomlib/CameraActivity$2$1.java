/*
 * Worker thread started by the capture button; it clears the CameraPreview flag and then calls
 * captureBlocking, so that call does not run on the UI thread.
 */
package com.landicorp.andcomlib;

class CameraActivity$2$1 extends Thread {
	final CameraActivity$2 cameraActivity$2;

	@Override
	public void run() {
		super.run();
		cameraActivity$2.activity.cameraView.onFlagChanged(false);
		cameraActivity$2.activity.cameraView.captureBlocking();
	}

	CameraActivity$2$1(CameraActivity$2 x1) {
		super();
		cameraActivity$2 = x1;
	}
}
