/*
 * Records a short burst of camera preview frames for a GIF, then hands them to the frame-selection
 * screen. onResume opens the back camera and attaches it to the Preview view, and onPause detaches
 * and releases it. The shutter toggles a preview callback that turns at most one frame every 250
 * ms into a scaled, rotated Bitmap in bmps. It keeps going until 20 frames exist, or takes one
 * frame per press in manual mode. The collected frames are copied into GlobalData.bitmaps and
 * SelectFrameActivity is started, either when the count is reached or when Done is pressed.
 */
package mas.gifcamera.gif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import listen5.tech.gif.Util;

import mas.gifcamera.data.GlobalData;
import mas.gifcamera.gif.util.Constant;
import mas.gifcamera.gif.view.Preview;

public class CameraPortraitPreview extends  AppCompatActivity {
	
	
	private ImageButton shutter;
	private ImageButton btnCancel;
	private ImageButton btnDone;
	
	private ImageButton mMediaButton;

	private RadioButton mAutoRadio;
	
	private RadioButton mManualRadio;
	
	private ViewFlipper mViewFlipper;
	
	private InterstitialAd interstitialAd;
	
	private Preview mPreview;
	/**
	 * Set only by startRecording and stopRecording; while false, the preview callback drops every
	 * frame.
	 */
	private boolean mRecording = false;

	/**
	 * The open camera, or null when opening failed or after onPause; each use checks for null
	 * first.
	 */
	Camera mCamera;
	int numberOfCameras;
	/**
	 * Id of the open camera, passed to setCameraDisplayOrientation.
	 */
	int cameraCurrentlyLocked;
	int defaultCameraId;


	ToggleButton mFlashButton;
	
	/**
	 * Chooses the frame rotation in the callback: 90 degrees for the back camera, -90 for the
	 * front one.
	 */
	private CameraType cameraType;

	// true --> auto capture (default), false --> manual capture
	boolean isAuto = true; 
	
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new FlashCheckListener();
	
	
	View mProgress;
	
	/**
	 * Pixels of progress-bar width per captured frame, so that nFrame frames fill the screen
	 * width.
	 */
	int progressUnit;
	
	/**
	 * Target frame count; onCreate sets it to 20.
	 */
	private int nFrame;
	/**
	 * Frames captured so far; it drives the progress bar and decides whether Cancel resets or
	 * leaves.
	 */
	private int nCaptured;
	
	/**
	 * nFrame is still 0 when this initializer runs, so the value is only an initial capacity and
	 * the list grows as frames are added.
	 */
	private List<Bitmap> bmps = new ArrayList<>(nFrame);

	/**
	 * Time of the last frame that passed the throttle; it starts at 0, so the first frame always
	 * passes.
	 */
	private long lastFrameTime = 0;
	
	/**
	 * Minimum gap in milliseconds between captured frames; 20 frames need at least 19 gaps, about
	 * 4.75 s.
	 */
	private long frameDiff = 250;
	
	private enum CameraType {
		FrontCamera,
		BackCamera
	}
	
	public final String TAG = "CameraPreview";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Must be set before progressUnit is derived from it below.
		nFrame = 20;
		
		mPreview = new Preview(this);
		mPreview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		setContentView(R.layout.camera_portrait_new);

		((FrameLayout) findViewById(R.id.camera_preview)).addView(mPreview, 0);
		

		// Check for the presence of more than one camera on the device
		// Set the numberOfCameras variable to the total number of cameras
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// Before Gingerbread only one camera is supported
			numberOfCameras = 1;
			defaultCameraId = 0;

		} else {
			numberOfCameras = WrappedMethod.getNumberOfCameras();
			// defaultCameraId is the rear camera id, the camera that onResume opens.
			defaultCameraId = WrappedMethod.getBackCameraId(numberOfCameras);
			
		}
		// View flipper
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
		
		// Set the two mode buttons listener autoRadio:auto manualRadio:manual
		mManualRadio = (RadioButton) findViewById(R.id.radio_capture_mode_manual);
		mAutoRadio = (RadioButton) findViewById(R.id.radio_capture_mode_auto);
		
		// Set the camera flash button/
		mFlashButton = (ToggleButton) findViewById(R.id.button_photoflash);
		// mode and flash switchers
				mManualRadio.setOnCheckedChangeListener(onCheckedChangeListener);
				mAutoRadio.setOnCheckedChangeListener(onCheckedChangeListener);
				mFlashButton.setOnCheckedChangeListener(onCheckedChangeListener);
			
		mProgress = findViewById(R.id.progress);
		
		 DisplayMetrics metric = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(metric);
		
         // Integer division, for example 1080 / 20 = 54 px per frame, so 20 frames give a 1080 px
         // bar.
         progressUnit = metric.widthPixels / nFrame;
        
        	
         
        
		// Edit the buttons
		mMediaButton = (ImageButton) findViewById(R.id.button_capture_from_media);
		btnDone = (ImageButton) findViewById(R.id.button_finish);
		btnDone.setOnClickListener(new DoneClickListener());
		
		
		mMediaButton.setOnClickListener(new LocalPhotosClickListener());
		
		
		
		shutter = (ImageButton) findViewById(R.id.button_capture);
		shutter.setOnClickListener(new ShutterClickListener());
		
		// cancel button
		btnCancel = (ImageButton) findViewById(R.id.button_return);
		btnCancel.setOnClickListener(new CancelClickListener());

		ImageButton switcher = (ImageButton) findViewById(R.id.camera_switch);
		// The listener is attached anyway; switchCamera itself returns early when there is one
		// camera.
		if (numberOfCameras > 1) 
			switcher.setVisibility(View.VISIBLE);
		
		switcher.setOnClickListener(new CameraSwitchListener());
		
		
		
		cameraType = CameraType.BackCamera;
		nCaptured = 0;
		bmps.clear();
		// Clears frames left from an earlier session, so that stop() hands on only this session's
		// frames.
		GlobalData.bitmaps.Clear();
		setCounter(0);
		
		
		 
	}

	
	
	
	private void switchCamera() {
		// Switching is refused during recording, so the camera cannot change while frames are
		// being collected.
		if (numberOfCameras <= 1 || mRecording) return;
		
		int cameraId = 0;
		
		if (cameraType == CameraType.BackCamera) {
			cameraId = WrappedMethod.getFrontCameraId(numberOfCameras);
			cameraType = CameraType.FrontCamera;
		} else {
			cameraId = WrappedMethod.getBackCameraId(numberOfCameras);
			cameraType = CameraType.BackCamera;
		}
		
		// The old camera is stopped and released before the new one is opened.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		
		try {
			mCamera = WrappedMethod.open(cameraId);
		} catch (Exception e) {
			// If opening by id fails, the default camera is tried instead; if that also fails,
			// mCamera stays null.
			try {
				mCamera = Camera.open();
			} catch (Exception ex) {
				Toast.makeText(this, "Camera Error", Toast.LENGTH_LONG).show();
			}
		}
		
		if (mCamera != null) {
			try {
				// Orientation is applied with the new camera's id.
				WrappedMethod.setCameraDisplayOrientation(this, cameraId, mCamera);
				// Recorded only after a camera opened, so the id matches the camera now in use.
				cameraCurrentlyLocked = cameraId;
				mPreview.switchCamera(mCamera);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
        
	/** run the activity */
	@Override
	protected void onResume() {
		super.onResume();
		
		
				
				
        // Open the default i.e. the first rear facing camera.
		try {
			// Camera.open() with no id opens the first back-facing camera; opening by the back id
			// is the fallback.
			mCamera = Camera.open();
		} catch (Exception e) {
			try {
				mCamera = Camera.open(WrappedMethod.getBackCameraId(numberOfCameras));
			} catch (Exception ex) {
				Toast.makeText(this, "fail to connect to camera service", Toast.LENGTH_LONG).show();
			}
		}
		
		if (mCamera != null) {
			cameraCurrentlyLocked = defaultCameraId;
			// Every resume starts on the back camera, matching the 90-degree rotation used in the
			// callback.
			cameraType = CameraType.BackCamera;
			try {
				mPreview.setCamera(mCamera);
				WrappedMethod.setCameraDisplayOrientation(this, cameraCurrentlyLocked, mCamera);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "Cannot open front facing camera.!");
		}
		
		
		
	
	    if (GlobalData.tips_rotate_camera) {
	    	GlobalData.tips_rotate_camera = false;
	    }
        
		
	}//onResume

	@Override
	protected void onPause() {
		super.onPause();
		
		// terminate mRecording action.
		stopRecording();
		
		// The preview is detached before release; stopRecording above has already cleared the
		// frame callback.
		if(mCamera!=null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (numberOfCameras > 1) {
		}

		return true;
	}

	/** stop the camera preview */
	private void stopPreview() {
		if(mCamera!=null)
			mCamera.stopPreview();
	}

	
	
	/**
	 * With no camera (it failed to open) no frame arrives, as after stopRecording.
	 */
	private void startRecording() {
		mRecording = true;
		// start the preview callback
		if (mCamera != null) {
			mCamera.setPreviewCallback(new CameraCallback());
		}
	}

	private void stopRecording() {
		mRecording = false;
		// terminate the preview callback
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
		}
	}

	public void stop() {
		stopRecording();
		
		// Frames reach the next screen only through GlobalData.bitmaps; this screen then finishes
		// and starts SelectFrameActivity.
		for(Bitmap bitmap : this.bmps)
		GlobalData.bitmaps.Add(bitmap);
		finish();
		
		gotoActivity();

	}
	
	private void setCounter(int cnt)
	{
		ViewGroup.LayoutParams p = mProgress.getLayoutParams();
		// Width grows linearly with the count, for example 10 frames × 54 px = 540 px.
		p.width = progressUnit * cnt;
		mProgress.setLayoutParams(p);
	}
	
	/**
	 * Converts, rotates and stores each throttled preview frame, and ends the session once nFrame
	 * frames exist.
	 */
	private final class CameraCallback implements Camera.PreviewCallback {
		@Override
		public synchronized void onPreviewFrame(byte[] data, Camera cam) {
			
			long curTime = System.currentTimeMillis();
			// Frames that arrive while not recording, or sooner than frameDiff after the last
			// accepted one, return before lastFrameTime is touched.
			if (!mRecording || curTime - lastFrameTime < frameDiff) return;
			
			if (nCaptured < nFrame) {
				try {
					Camera.Size previewSize = cam.getParameters().getPreviewSize();
					
					// One ARGB int per pixel, for example 640 × 480 = 307200 ints, filled from the
					// YUV420SP preview bytes.
					int[] intData = new int[previewSize.width * previewSize.height];
					Util.YUV420SP_to_RGB(intData, data, previewSize.width, previewSize.height);
					
					System.gc();
					
					Bitmap b = Bitmap.createBitmap(intData, previewSize.width, previewSize.height, Bitmap.Config.RGB_565);
					int degree = 90;
					if (cameraType == CameraType.FrontCamera) degree = -90;
					Bitmap img = transformBitmap(b, degree);
					
					bmps.add(img);
					
					// The unrotated source is recycled once img has been built from it; only img
					// is kept.
					b.recycle();
					
					nCaptured++;
					setCounter(nCaptured);
					
					// In manual mode recording stops after one frame, so each shutter press
					// captures exactly one frame.
					if (!isAuto) {
						stopRecording();
						shutter.setImageResource(R.drawable.button_camera);
					}
				} catch (Exception e) {
					// A failed conversion ends the session with the frames collected so far.
					stop();
					e.printStackTrace();
				}
				
			} else {
				// This branch runs on the first accepted frame after the count is reached, for
				// example the 21st.
				SoundPool soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
				
				// play the click once the sample has finished loading
				soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool pool, int sampleId, int status) {
						// Status 0 means the sample loaded, so the click plays only after a
						// successful load.
						if (status == 0) pool.play(sampleId, 1, 1, 0, 0, 1);
					}
				});
				soundpool.load(CameraPortraitPreview.this, R.raw.camera_click, 0);
				
				stop();				
			}
			
			// Updated after both capture and stop, so the next accepted frame is at least
			// frameDiff later.
			lastFrameTime = curTime;
		}
	}
	
	private void gotoActivity() {
		Intent nextIntent = new Intent(
				CameraPortraitPreview.this,
				SelectFrameActivity.class);
		startActivity(nextIntent);
	}
	
	private Bitmap transformBitmap(Bitmap bmp, int rotateDegree) {
		
		int wid = bmp.getWidth(), hgt = bmp.getHeight();
		// The shorter side is scaled to Constant.IMAGE_SIZE, a float, so the ratio keeps its
		// fraction.
		float ratio = (wid > hgt) ? (Constant.IMAGE_SIZE / hgt) : Constant.IMAGE_SIZE / wid;
		

		
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Rotation is applied after the scale, so a ±90-degree turn swaps the scaled width and
        // height in the output.
        matrix.postRotate(rotateDegree);
        return Bitmap.createBitmap(bmp, 0, 0, wid, hgt, matrix, false);
	}
	
	
	
	/**
	 * on/off flash and auto/manual capture mode
	 */
	class FlashCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// One listener serves the flash toggle and both mode radios; the source view picks the
			// branch.
			if (buttonView.equals(mFlashButton)) {
				// turn on/off flash
				if (mCamera != null) {
					Camera.Parameters parameters = mCamera.getParameters();
					if (isChecked) {
						// Torch mode keeps the light on for the whole recording, not only during a
						// single shot.
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					} else {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					mCamera.setParameters(parameters);
				}
			} else if (buttonView.equals(mAutoRadio)) {
				// Only the radio being checked changes isAuto; the other radio's uncheck event is
				// ignored.
				if (isChecked)
					isAuto = true;
			} else if (buttonView.equals(mManualRadio)) {
				if (isChecked)
					isAuto = false;
			}
		}
	}

	/**
	 * goto localPhotos activity
	 *
	 */
	class LocalPhotosClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(CameraPortraitPreview.this, ActivityLocalPhotos.class));
			
		}
	}


	////////////////////////////// button listener ///////////////////////
	
	class CameraSwitchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switchCamera();			
		}
	}
	
	class ShutterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (mRecording) {
				stopRecording();
				shutter.setImageResource(R.drawable.button_camera);
			} else {
				startRecording();
				// On the first start, the flipper advances to its next view and the media button
				// is hidden; Cancel reverses both.
				if (nCaptured == 0) {
					mViewFlipper.showNext();
					mMediaButton.setVisibility(View.INVISIBLE);
				}
				
				shutter.setImageResource(R.drawable.button_pause);
			}
		}
	}
	
	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// With frames or an active recording, Cancel discards them and restores the start
			// state; otherwise it leaves the screen.
			if (mRecording || nCaptured > 0) {
				bmps.clear();
				nCaptured = 0;
				mViewFlipper.showNext();
				setCounter(0);
				stopRecording();				
				mMediaButton.setVisibility(View.VISIBLE);
				
				shutter.setImageResource(R.drawable.button_camera);
			} else finish();
		}
	}
	
	class DoneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Done does nothing until at least one frame has been captured.
			if (nCaptured > 0) stop();
		}
	}
	

}
