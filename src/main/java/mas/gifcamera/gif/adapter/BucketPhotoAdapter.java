/*
 * Binds the images of one media bucket, newest taken first, into a grid of square cells. The
 * id-taking constructor builds the MediaStore cursor itself. bindView reads each row's image id,
 * hands it to an ImageLoader for the thumbnail, and marks a row when its cursor position is a key
 * in selPos, showing that key's number. Callers fill selPos and set the static square_size, and
 * bindView reads both on every bind.
 */
package mas.gifcamera.gif.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import listen5.tech.widget.ImageLoader;

import mas.gifcamera.gif.R;

@SuppressWarnings("deprecation")
public class BucketPhotoAdapter extends ResourceCursorAdapter {
	public static int square_size;

	/**
	 * Column order matters because bindView reads the image id from index 0.
	 */
	private static Cursor myCursor(Context context, String bucketId) {
		final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, };
		final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
		// the bucket id is passed as a bound argument, not spliced into the SQL
		String where = MediaStore.Images.Media.BUCKET_ID + "= ?";
		String[] whereArgs = { String.valueOf(bucketId) };
		return MediaStore.Images.Media.query(context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereArgs, orderBy);
	}

	private ImageLoader loader;

	Bitmap stub;

	Context mContext;
	public Map<Integer, Integer> selPos;

	public BucketPhotoAdapter(Context context,  Cursor c,int dimensionPixelSize, Bitmap stub) {
		// With autoRequery false, the adapter never re-runs the query on its own when the media
		// store changes.
		super(context, R.layout.image_item, c, false);
		loader = new ImageLoader(context, stub);
		 selPos = new HashMap<Integer, Integer>();
		this.stub = stub;

		mContext = context;

	}
	
	public BucketPhotoAdapter(Context context, int dimensionPixelSize, Bitmap stub, String id) {
		this(context,  myCursor(context, id), dimensionPixelSize,  stub);
	
	}
	

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imgView = (ImageView) view.findViewById(R.id.imageView);
		final ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		// Cell views are recycled, so the height is set on every bind rather than once.
		layoutParams.height = square_size;
		imgView.setLayoutParams(layoutParams);
		
		long id = cursor.getLong(0);//MediaStore.Images.Media._ID
		loader.displayImage(id, null, imgView);
		// selPos is keyed by this cursor position, so its entries only match the rows while the
		// cursor keeps the same order.
		int n = cursor.getPosition(); 
				
		TextView tv = (TextView) view.findViewById(R.id.tvCount);
		 if ( selPos.containsKey(n)){
			tv.setText(String.valueOf(selPos.get(n)));
			tv.setShadowLayer(2, 2, 2, Color.BLACK); 
		 }
		 else{
			// Unmarked rows clear the text and any color filter that a recycled view may still
			// carry.
			tv.setText("");
			imgView.setColorFilter(null);
		 } 
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
}
