package mas.gifcamera.gif;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF that loops forever: one image per addFrame, shown for the delay set last.
 * The first frame sets the GIF's size; later frames of another size are scaled to it. The encoding
 * itself is com.squareup.gifencoder's.
 */
public class AnimatedGifEncoder {
	private int delay;
	private OutputStream out;
	private GifEncoder encoder;
	private int width;
	private int height;

	/** Sets the delay of the frames added from now on, in milliseconds. */
	public void setDelay(int ms) {
		delay = ms;
	}

	public boolean start(OutputStream os) {
		out = os;
		encoder = null;
		return true;
	}

	public boolean addFrame(Bitmap frame) {
		try {
			if (encoder == null) {
				width = frame.getWidth();
				height = frame.getHeight();
				// loop count 0: repeat forever
				encoder = new GifEncoder(out, width, height, 0);
			}
			if (frame.getWidth() != width || frame.getHeight() != height) {
				frame = Bitmap.createScaledBitmap(frame, width, height, true);
			}
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Ends the GIF; returns false when no frame was added or the stream failed. */
	public boolean finish() {
		if (encoder == null) return false;
		try {
			encoder.finishEncoding();
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
