package listen5.tech.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mas.gifcamera.gif.WrappedAPI5;

/**
 * Shows media-store thumbnails in ImageViews. Each image is decoded on a background thread; the
 * stub shows until it is ready.
 */
public class ImageLoader {
	protected final Context context;
	private final Bitmap stub;
	/** One decoding thread, shared by every loader. */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The key each view was last asked to show, so a reused view only takes its latest image. */
	protected final Map<ImageView, Object> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, Object>());

	public ImageLoader(Context context, Bitmap stub) {
		this.context = context;
		this.stub = stub;
	}

	/** Shows the thumbnail of the media-store image with this id; path is not used. */
	public void displayImage(final long id, String path, ImageView imageView) {
		show(id, imageView, new Callable<Bitmap>() {
			@Override
			public Bitmap call() {
				return WrappedAPI5.getThumbnail(context, id, MediaStore.Images.Thumbnails.MINI_KIND);
			}
		});
	}

	protected void show(final Object key, final ImageView imageView, final Callable<Bitmap> decoder) {
		imageViews.put(imageView, key);
		imageView.setImageBitmap(stub);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = null;
				try {
					decoded = decoder.call();
				} catch (Exception ignored) {
				}
				final Bitmap bitmap = decoded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && key.equals(imageViews.get(imageView))) imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
