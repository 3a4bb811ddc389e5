/*
 * Lists image albums as one row per media bucket, showing a thumbnail, the bucket's display name
 * and its image count, with the largest bucket first. The no-cursor constructor runs the grouped
 * MediaStore query. bindView reads the columns by index and stores the bucket id as the row view's
 * tag for whatever handles the row.
 */
package mas.gifcamera.gif.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import listen5.tech.widget.ImageLoader;

import mas.gifcamera.gif.R;

@SuppressWarnings("deprecation")
public class PhotoLibraryAdapter extends ResourceCursorAdapter {
	public static int square_size = 0;
	
	private static Cursor myCursor(Context context) {
		// bindView relies on this index order: 0 is the image id, 1 the bucket id, 2 the display
		// name and 3 the per-bucket count(*).
		final String[] columns = { MediaStore.Images.Media._ID,MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,"count(*)" };
	    // Sorting on count(*) puts the bucket with the most images first.
	    final String orderBy = "count(*) DESC";
	    // the selection closes the WHERE clause early to group the images by bucket
	    return MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "0=0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null, orderBy);
	}

	private ImageLoader loader;
	
	Bitmap stub;

	Context mContext;

	public PhotoLibraryAdapter(Context context, Cursor c,Bitmap stub) {
		super(context, R.layout.album_list_item, c,false);
		loader = new ImageLoader(context, stub);
		this.stub = stub;
		
		mContext =  context;
		
	}
	
	public PhotoLibraryAdapter(Context context,  Bitmap stub) {
		this(context, myCursor(context), stub);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView imgView = (ImageView)  view.findViewById(R.id.album_image);
		long id =cursor.getLong(0);//MediaStore.Images.Media._ID
		loader.displayImage(id, null, imgView );
				    
		TextView tv = (TextView) view.findViewById(R.id.album_bucket);
		String buckDis = cursor.getString(2);
		tv.setText(buckDis);
		
		tv = (TextView) view.findViewById(R.id.album_bucket_count);
		// A bucket of 12 images shows as "(12)".
		tv.setText( "(" +cursor.getInt(3)+")");
		
		String buck = cursor.getString(1);
		// The tag holds the BUCKET_ID string, the same value that BucketPhotoAdapter's id-taking
		// constructor filters on.
		view.setTag(buck);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
}
