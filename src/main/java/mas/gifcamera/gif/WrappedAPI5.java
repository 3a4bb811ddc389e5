/*
 * Static pass-throughs to the camera's supported preview sizes and to MediaStore thumbnail lookup,
 * which uses the context's content resolver with null options.
 */
package mas.gifcamera.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;

import java.util.List;

public class WrappedAPI5 {
	public static List<Camera.Size> getSupportedPreviewSizes(Camera.Parameters para) {
		return para.getSupportedPreviewSizes();
	}

	public static Bitmap getThumbnail(Context context, long origId, int kind) {
		return MediaStore.Images.Thumbnails.getThumbnail(
				context.getContentResolver(), origId, kind, null);
	}
}
