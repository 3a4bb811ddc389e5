package listen5.tech.util;

import android.os.Build;

/**
 * Device facts and the application object, which the program registers when it starts.
 */
public class Environment {
	private static Object applicationObject;

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	/** The root of external storage, where the album folder lives. */
	public static String getFileSystemRoot() {
		return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static Object getApplicationObject() {
		return applicationObject;
	}

	public static void setApplicationObject(Object application) {
		applicationObject = application;
	}
}
