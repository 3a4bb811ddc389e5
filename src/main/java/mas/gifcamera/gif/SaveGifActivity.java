/*
 * Collects the frames flagged in GlobalData.selections, walking them backwards when
 * GlobalData.reverse is set, and writes them as one animated GIF on external storage. onCreate
 * builds the frame list and sizes the progress bar, saveGIF picks a timestamped path in the album
 * folder, and TaskSaveGIF encodes and writes on a background thread while reporting progress per
 * frame. After a successful write, onPostExecute registers the file with the media scanner, opens
 * MyImageViewer and, when the caller passed isOnlySave as false, also offers a share chooser.
 */
package mas.gifcamera.gif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mas.gifcamera.data.GlobalData;

/**
 * Saves the frames chosen on the previous screen as a GIF file, then opens MyImageViewer once the
 * file has been written.
 */
public class SaveGifActivity extends AppCompatActivity {
	/**
	 * Selected frames in output order, filled once in onCreate and read by genGIF on the worker
	 * thread.
	 */
	List<Bitmap> arrayListBitmap;
	Button btn_start;
	/**
	 * Target file of the current save, set by saveGIF before the task starts and read by both
	 * doInBackground and onPostExecute.
	 */
	File outFile;
	private int fps;
	private LinearLayout nativeAdContainer;
	private LinearLayout adView;
	private NativeAd nativeAd;
	private InterstitialAd interstitialAd;
	private Toolbar toolbar;

	private void setToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Saving GIF...");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void saveGIF(){
		try {
			outFile = null;


			// Album folder under the external storage root, created with any missing parents.
			File dir = new File(Environment.getExternalStorageDirectory()+"/"+Makeup_Const.PHOTO_ALBUM);

			if(!dir.exists()) {
				dir.mkdirs();

			}
			// The name carries the save time to the second, in day-month-year then
			// hour-minute-second order.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"ddMMyyyy_HHmmss");
			String dateStr= dateFormat.format(new Date());
			String file_name="Square_"+dateStr+".gif";

			outFile = new File(dir.getAbsolutePath()+"/"+file_name);
			Log.e("path...",""+outFile.getAbsolutePath());
			// Encoding and writing happen off the main thread; onPostExecute resumes on the main
			// thread once the file is written or has failed.
			new TaskSaveGIF(progressBar).execute();
		} catch (Exception e) {
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savegif);
		setToolbar();

		progressBar = (ProgressBar) findViewById(R.id.progress);
		try {
			// With no extra the default of 10 fps is used, which genGIF turns into a 100 ms frame
			// delay.
			fps = getIntent().getIntExtra("fps", 10);
		} catch (Exception e) {
			fps = 10;
		}

		listen5.tech.util.List bitmaps = GlobalData.bitmaps;
		int count = bitmaps.GetCount();

		arrayListBitmap = new ArrayList<Bitmap>(bitmaps.GetCount());
		for (int i = 0; i < count; i++) {
			int index;
			// With count 4, i running 0 to 3 gives indexes 3, 2, 1, 0.
			if (GlobalData.reverse)
				index = count - i - 1;
			else
				index = i;

			// SelectFrameActivity adds one flag per bitmap, so a flag and its frame share an
			// index.
			if ((Boolean) GlobalData.selections.Get(index)) {
				arrayListBitmap.add((Bitmap) bitmaps.Get(index));
			}
		}
		// The last progress update is the number of selected frames, which fills the bar.
		progressBar.setMax(arrayListBitmap.size());
		// Runs after progressBar is found, because the task keeps a reference to it.
		saveGIF();
	}

	private ProgressBar progressBar;
	public class TaskSaveGIF extends AsyncTask<Void, Integer, String> {
		ProgressBar bar;
		/**
		 * Becomes true only if the write finishes without an IOException.
		 */
		boolean saved;

		public TaskSaveGIF(ProgressBar bar) {
			this.bar = bar;
			Toast.makeText(SaveGifActivity.this,"Generating GIF..",Toast.LENGTH_LONG).show();
		}


		@Override
		protected String doInBackground(Void... params) {
			String str_message = "";

			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
						outFile));
				try {
					// The whole GIF is built in memory by genGIF before any byte reaches the file.
					bos.write(genGIF());
					bos.flush();
				} finally {
					// Closing in finally releases the file even when write or flush throws.
					bos.close();
				}
				str_message = outFile.getAbsolutePath() + " Saved";
				saved = true;

			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				// On failure the exception message becomes the toast text and saved stays false.
				str_message = fnfe.getMessage();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				str_message = ioe.getMessage();
			}
			return str_message;
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(SaveGifActivity.this,result,Toast.LENGTH_LONG).show();
			// A failed write only shows its error message.
			if (!saved) return;
			// Registers the new file with the media store so gallery apps list it.
			MediaScannerConnection.scanFile(SaveGifActivity.this,
					new String[]{outFile.toString()}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
			Intent intent = new Intent(SaveGifActivity.this, MyImageViewer.class);
			// CLEAR_TOP reuses an existing MyImageViewer in the task and removes the activities
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Share: offer the saved GIF to other apps, over My Works.
			if (!getIntent().getBooleanExtra("isOnlySave", true)) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/gif");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
				startActivity(Intent.createChooser(share, "Share GIF"));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is a frame count between 0 and the selected frame total set as the bar's
			// maximum.
			bar.setProgress(values[0]);

		}

		private byte[] genGIF() {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			AnimatedGifEncoder encoder = new AnimatedGifEncoder();

			// Integer division gives the delay in milliseconds: 10 fps gives 100 ms, 3 fps gives
			// 333 ms.
			encoder.setDelay(1000 / fps);
			encoder.start(bos);

			int i = 0;
			for (Bitmap b : arrayListBitmap) {
				encoder.addFrame(b);
				// Published after the frame is added but before the increment, so the first frame
				// reports 0.
				publishProgress(i);
				i++;
			}
			publishProgress(i);

			encoder.finish();

			return bos.toByteArray();
		}

	}


}
