package listen5.tech.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import listen5.tech.gif.AnimatedJpeg;

/**
 * Shows the first frame of a .gif or .ajp file, keyed on the grid position that shows it.
 */
public class GifImageLoader extends ImageLoader {
	public GifImageLoader(Context context, Bitmap stub) {
		super(context, stub);
	}

	public void DisplayImage(int position, final String path, ImageView imageView) {
		show(position, imageView, new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				if (path.toLowerCase().endsWith(".ajp")) return AnimatedJpeg.decodeThumbnail(path);
				return BitmapFactory.decodeFile(path);
			}
		});
	}

	/** Forgets which position each view shows, for when the positions change. */
	public void clearImageViews() {
		imageViews.clear();
	}
}
