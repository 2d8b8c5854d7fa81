/*
 * Builds the camera test screen in code as a vertical LinearLayout holding a CameraPreview and
 * PREVIEW and PIC buttons. The buttons get CameraActivity$1 and CameraActivity$2 listeners, which
 * reach back through the package-private cameraView field to preview and capture. The save path is
 * the SdCardUtil path plus LandiTest/. onDestroy stops the preview before releasing the camera.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dcldtf.R;
import com.landicorp.camera.CameraPreview;
import com.landicorp.log.Logger2;
import com.landicorp.storage.SdCardUtil;

public class CameraActivity extends Activity {
	CameraPreview cameraView;
	Button captureButton;
	Button previewButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraView = new CameraPreview(this, false, 300, 300);
		Logger2.log("landi_tag", "SDPATH："
				+ new SdCardUtil().getSdCardPath());
		// The folder name is concatenated with no separator added between it and the returned
		// path.
		cameraView.setSavePath(new SdCardUtil().getSdCardPath() + "LandiTest/");
		LinearLayout layout = new LinearLayout(this);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the layout and buttons size to their
		// content, while the preview is fixed at 150 by 150.
		layout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		cameraView.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(cameraView);
		previewButton = new Button(this);
		previewButton.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		captureButton = new Button(this);
		previewButton.setText("PREVIEW");
		captureButton.setText("PIC");
		captureButton.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		// Must run after both buttons are created, since setListeners dereferences both fields.
		setListeners();
		layout.addView(previewButton);
		layout.addView(captureButton);
		this.setContentView(layout);
	}

	private void initViews() {
		captureButton = (Button) findViewById(R.id.capture_bt);
		previewButton = (Button) findViewById(R.id.preview_bt);
	}

	private void setListeners() {
		previewButton.setOnClickListener(new CameraActivity$1(this));
		captureButton.setOnClickListener(new CameraActivity$2(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The preview is stopped before the camera is released.
		cameraView.stopPreview();
		cameraView.releaseCamera();
	}

}
