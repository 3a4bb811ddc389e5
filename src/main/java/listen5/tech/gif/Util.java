/*
 * Camera preview helpers. YUV420SP_to_RGB converts a frame to packed pixels through the native
 * decodeYUV420SP, first reordering the chroma bytes on certain device models. The other methods
 * format camera sizes as strings or report the display rotation in degrees. The static initializer
 * loads the native library when the class is first used, trying three name forms in turn. If the
 * last attempt fails, its UnsatisfiedLinkError propagates, class initialization fails, and every
 * later use of Util fails too.
 */
package listen5.tech.gif;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import java.util.List;

import listen5.tech.util.Environment;

public class Util {
	// Static constants
	public static final int ORIENTATION_HYSTERESIS = 5;

	/** Logs how long one native decode takes. */
	public static void decodeYUV420SP_Debug(int[] rgba, byte[] yuv420sp, int width,
			int height) {
		// Times with wall-clock milliseconds, so a fast decode can log 0.
		long startTime = System.currentTimeMillis();
		decodeYUV420SP(rgba, yuv420sp, width, height);
		long deltaTime = System.currentTimeMillis()-startTime;
		Log.d("digu", "Decode time: "+deltaTime);
	}
	/** Print camera size. */
	public static String printCameraSize(android.hardware.Camera.Size size) {
		return "size:(" + size.width + "," + size.height + ")";
	}
	
	/** Print whole size list. */
	public static String printCameraSizeList(List<android.hardware.Camera.Size> list) {
		StringBuilder sb = new StringBuilder();
		for (Camera.Size s : list)
			sb.append(printCameraSize(s));
		
		return sb.toString();
	}
	
	/**
	 * Get the rotation of the activity.
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getOrientation();
		switch (rotation) {
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		}
		// Any value other than the four Surface constants falls through to 0.
		return 0;
	}
	
	/**
	 * For one group of listed models, the buffer is treated as planar and interleaved before
	 * decoding. For one other model, the reverse conversion runs. All other models pass the buffer
	 * straight through.
	 */
	public static void YUV420SP_to_RGB(int[] rgba, byte[] yuv420sp, int width, int height) {
		// ZTE U880 , AMOI T62 , ALCATEL OT802D UTStarcom WE611 
		if("ZTE-T U880".equals(Environment.getModel())||"ZTE-T U830".equals(Environment.getModel()) || "HUAWEI T8300".equals(Environment.getModel()) || 
				"T92".equals(Environment.getModel()) || "D539".equals(Environment.getModel()) || "8810".equals(Environment.getModel()) 
				|| ("OMS1_6".equals(Environment.getModel()) && Environment.getProduct().toLowerCase().startsWith("dell"))) {
			// The scratch buffer holds width*height luma bytes plus half as many chroma bytes:
			// 640x480 needs 307200 + 153600 = 460800.
			byte[] real_yuv420sp = new byte[width*height*3/2];
			YUV420_to_YUV420SP(yuv420sp ,real_yuv420sp , width , height);
			decodeYUV420SP(rgba, real_yuv420sp, width, height);
		} else if ("HTC A9188".equals(Environment.getModel())) {
			byte[] real_yuv420sp = new byte[width*height*3/2];
			YUV420SP_to_YUV420(yuv420sp ,real_yuv420sp , width , height);
			decodeYUV420SP(rgba, real_yuv420sp, width, height);
		} else {
			decodeYUV420SP(rgba, yuv420sp, width, height);
		}
	}
	
	private static void YUV420SP_to_YUV420(byte[] yuv420sp , byte[] yuv420 , int width , int height) {
		if (yuv420 == null || yuv420sp == null)
			return;
		// Copies the luma plane, then splits the interleaved chroma. Bytes at even offsets go to
		// the plane starting at frameSize*5/4, and bytes at odd offsets go to the plane at
		// frameSize. With frameSize 16, byte 16 goes to 20, 17 to 16, 18 to 21 and 19 to 17.
		int frameSize = width * height;
		int i,j;
		for(i=0; i<frameSize; i++)
			yuv420[i] = yuv420sp[i];
		for(j=0; j<frameSize/2; j+=2)
			yuv420[(frameSize*5/4)+j/2] = yuv420sp[frameSize+j];
		for(j=1; j<frameSize/2; j+=2)
			yuv420[frameSize + j/2] = yuv420sp[frameSize+j];
	}
	private static void YUV420_to_YUV420SP(byte[] yuv420 , byte[] yuv420sp , int width, int height) {
		if (yuv420 == null || yuv420sp == null)
            return;
		// Inverse of the split above: it interleaves the chroma, taking even offsets from the
		// plane at frameSize*5/4 and odd offsets from the plane at frameSize.
		int frameSize = width * height;
		int i,j;
		for(i=0; i<frameSize; i++)
			yuv420sp[i] = yuv420[i];
		for(j=0; j<frameSize/2; j+=2) 
			yuv420sp[frameSize+j] = yuv420[(frameSize*5/4)+j/2];
		for(j=1; j<frameSize/2; j+=2) 
			yuv420sp[frameSize+j] = yuv420[frameSize+j/2];
	}

	// Implemented by the 'listen5gif-jni' native library loaded below.
	public static native void decodeYUV420SP(int[] rgba, byte[] yuv420sp,
			int width, int height);
	
	static {
		// Tries the bare library name, then the name with .so, then the name with a lib prefix and
		// .so. Only the last failure is rethrown.
		try {
            System.loadLibrary("listen5gif-jni");
        } catch (Throwable e) {
        	try {
        		System.loadLibrary("listen5gif-jni.so");
        	} catch (Throwable e2) {
        		try {
            		System.loadLibrary("liblisten5gif-jni.so");
            	} catch (UnsatisfiedLinkError e3) {
            		throw e3;
            	}
        	}
        }
	}
}
