/*
 * Fills a grid from GIF files on disk. init scans the album folder and rebuilds filePaths in
 * sorted order, and getView turns each path into a square frame drawn by GifImageLoader. filePaths
 * is empty until init runs, so the grid shows nothing before the first init and only reflects
 * folder changes after init is called again.
 */
package mas.gifcamera.gif.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import listen5.tech.io.FileSystem;
import listen5.tech.util.Environment;
import listen5.tech.util.List;
import listen5.tech.widget.GifImageLoader;

import mas.gifcamera.gif.Makeup_Const;
import mas.gifcamera.gif.R;

/**
 * Lists the .gif and .ajp files in the album folder (Makeup_Const.PHOTO_ALBUM), where saved GIFs
 * go, newest name first.
 */
public class WorksAdapter extends BaseAdapter {
	Context context;
	List filePaths = new List();
	GifImageLoader loader;
	Bitmap stub;
	LayoutInflater inflater;
	public WorksAdapter(Context context, Bitmap stub) {
		this.context = context;
		loader = new GifImageLoader(context, stub);
		this.stub = stub;
		inflater = LayoutInflater.from(context);
	}
	int latestCount;
	
	/**
	 * getView gives each frame this height in pixels, and the value starts at 10000 until it is
	 * assigned.
	 */
	public static int square_size = 10000;	
	public void init()
	{
		List files = FileSystem.GetFileList(Environment.getFileSystemRoot()+"/"+Makeup_Const.PHOTO_ALBUM);

		int n = files.GetCount();
		filePaths.Clear();
		
		for (int i = 0; i<n; i++)
		{
			String p = (String)files.Get(i);
			// The extension test is case-insensitive, so a file such as X.GIF is kept too.
			if ( p.toLowerCase().endsWith(".ajp") || p.toLowerCase().endsWith(".gif") )
			{
				// keep the list sorted in descending order
				int m = filePaths.GetCount();
				int j;
				for (j=0; j<m; j++)
				{
					String p2 = (String)filePaths.Get(j);
					// This is an insertion sort where p goes before the first entry it is greater
					// than or equal to. For example, adding b.gif to [c.gif, a.gif] stops at j=1
					// and gives [c.gif, b.gif, a.gif]. If no such entry exists, j ends at m and p
					// is appended.
					int rst = p.compareTo(p2);
					if ( rst >= 0)
					{
						filePaths.Insert(j, p);
						break;
					}
				}
				
				if ( j ==m ) filePaths.Add(p);
			}
		}
		loader.clearImageViews();
	}
	

	@Override
	public int getCount() {
		return filePaths.GetCount();
	}

	@Override
	public Object getItem(int position) {
		return filePaths.Get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each call inflates a new album_frame, so no state carries over between positions.
		View vi = inflater.inflate(R.layout.album_frame, null);
		ImageView imgView =  (ImageView)vi.findViewById(R.id.imgFrame);
		final ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
		layoutParams.height = square_size;
		imgView.setLayoutParams(layoutParams);
		 
		String path =  (String)filePaths.Get(position);
		loader.DisplayImage( position,path, imgView );
		return  vi;
	}
	
	
	
}
