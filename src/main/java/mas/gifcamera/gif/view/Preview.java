package mas.gifcamera.gif.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import mas.gifcamera.gif.WrappedAPI5;
import mas.gifcamera.gif.util.Constant;

/**
 * Shows the camera's preview. The preview size is the smallest one whose short side still reaches
 * Constant.IMAGE_SIZE, the size frames are kept at, or the largest there is.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;

	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/** Attaches the camera and starts its preview; null stops the preview and detaches. */
	public void setCamera(Camera camera) {
		if (mCamera != null) mCamera.stopPreview();
		mCamera = camera;
		if (camera == null) return;

		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = choosePreviewSize(WrappedAPI5.getSupportedPreviewSizes(parameters));
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);
		}
		startPreview();
	}

	/** Takes over a newly opened camera; the previous one has already been released. */
	public void switchCamera(Camera camera) {
		mCamera = null;
		setCamera(camera);
	}

	private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) return null;
		for (Camera.Size s : sizes) {
			if (best == null || isBetter(s, best)) best = s;
		}
		return best;
	}

	/** A size that reaches IMAGE_SIZE beats one that doesn't; then the smaller wins, or else the larger. */
	private static boolean isBetter(Camera.Size s, Camera.Size than) {
		boolean reaches = Math.min(s.width, s.height) >= Constant.IMAGE_SIZE;
		if (reaches != Math.min(than.width, than.height) >= Constant.IMAGE_SIZE) return reaches;
		int area = s.width * s.height, otherArea = than.width * than.height;
		return reaches ? area < otherArea : area > otherArea;
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e("Preview", "cannot show the preview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) mCamera.stopPreview();
	}
}
