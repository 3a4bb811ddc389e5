package mas.gifcamera.gif;

import android.app.Activity;
import android.hardware.Camera;

import listen5.tech.gif.Util;

/**
 * Static helpers for the multi-camera API: finding the front and back cameras, opening one, and
 * turning its preview to match the screen.
 */
public class WrappedMethod {
	public static int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	/** The id of the first front-facing camera among n, or 0 when there is none. */
	public static int getFrontCameraId(int n) {
		return findCamera(n, Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/** The id of the first back-facing camera among n, or 0 when there is none. */
	public static int getBackCameraId(int n) {
		return findCamera(n, Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private static int findCamera(int n, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < n; id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == facing) return id;
		}
		return 0;
	}

	public static Camera open(int cameraId) {
		return Camera.open(cameraId);
	}

	/**
	 * Turns the preview so it shows upright at the activity's rotation; the front camera's preview
	 * is mirrored, so its angle is taken the other way round.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = Util.getDisplayRotation(activity);
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
