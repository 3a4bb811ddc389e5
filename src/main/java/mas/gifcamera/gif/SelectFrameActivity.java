/*
 * Shows each captured frame from GlobalData.bitmaps with a checkbox, plus a reverse checkbox and a
 * speed seek bar, and keeps GlobalData.selections, GlobalData.reverse and GlobalData.delay in step
 * with those controls for the preview and for SaveGifActivity. The save and share menu items set
 * isOnlySave and call saveWork, which stops at a dialog when no frame is checked. makeGif records
 * a GIF path in GlobalData and either shows a loaded interstitial ad, whose dismissal starts
 * SaveGifActivity, or starts it directly. fps and isOnlySave reach SaveGifActivity as intent
 * extras. The preview animates only between onResume and onPause.
 */
package mas.gifcamera.gif;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import listen5.tech.util.List;

import mas.gifcamera.data.GlobalData;
import mas.gifcamera.gif.view.GifPreview;

public class SelectFrameActivity extends AppCompatActivity {
	/**
	 * Frame checkboxes in the same order as GlobalData.bitmaps; FrameCheckListener turns a box
	 * back into its frame index by its position here.
	 */
	List checkBoxs = new List();

	CheckBox cbxReverse;
	SeekBar sbrSpeed;
	TextView tvwSpeed;

	GifPreview gifPreview;

	private int fps;
	String gifPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_select_frame);
		// Starts at 10 fps, a 100 ms delay, matching the speed label set further down.
		fps = 10;
		GlobalData.delay = 1000 / fps;

		interstitialAd = new InterstitialAd(this, Makeup_Const.FB_INTERSTITIAL_AD_PUB_ID);
		// Loading the ad and attaching its listener both depend on Makeup_Const.isActive_adMob.
		if (Makeup_Const.isActive_adMob) {
			interstitialAd.loadAd();
			try {
				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override
					public void onInterstitialDisplayed(Ad ad) {
						// Interstitial ad displayed callback
					}

					@Override
					public void onInterstitialDismissed(Ad ad) {
						// Interstitial dismissed callback
						Intent in = new Intent(SelectFrameActivity.this, SaveGifActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						in.putExtra("fps", fps);
						in.putExtra("isOnlySave", isOnlySave);
						startActivity(in);
						// Reloads so a later save can show an ad again.
						interstitialAd.loadAd();
					}

					@Override
					public void onError(Ad ad, AdError adError) {
						// Ad error callback
					}

					@Override
					public void onAdLoaded(Ad ad) {
						// Interstitial ad is loaded and ready to be displayed
					}

					@Override
					public void onAdClicked(Ad ad) {
						// Ad clicked callback
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						// Ad impression logged callback
					}
				});
			} catch (Exception e) {
			}
		}

		// toolbar settings
		toolbar = (Toolbar) findViewById(R.id.toolbar_nav);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);

		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Makeup_Const.FB_BANNER_PUB_ID, AdSize.BANNER_320_50);
		adViewContainer.addView(adView);
		adView.loadAd();

		gifPreview = new GifPreview((ImageView) findViewById(R.id.ivwPreview));

		LinearLayout frames = (LinearLayout) findViewById(R.id.frames);
		LayoutInflater inflater = getLayoutInflater();
		List bitmaps = GlobalData.bitmaps;
		int count = bitmaps.GetCount();
		// Both lists are emptied before the loop so their indexes restart at 0 and stay aligned
		// with the bitmaps.
		GlobalData.selections.Clear();
		checkBoxs.Clear();
		for (int i = 0; i < count; i++) {
			FrameLayout frame = (FrameLayout) inflater.inflate(
					R.layout.view_select_frame, null);
			ImageView ivwFrame = (ImageView) frame.getChildAt(0);
			ivwFrame.setImageBitmap((Bitmap) bitmaps.Get(i));

			CheckBox cbxSelect = (CheckBox) frame.getChildAt(1);
			// Each frame begins flagged as selected, one flag per bitmap.
			GlobalData.selections.Add(new Boolean(true));
			checkBoxs.Add(cbxSelect);
			// Attached after the box is in checkBoxs, so IndexOf can locate it when the state
			// changes.
			cbxSelect.setOnCheckedChangeListener(new FrameCheckListener());

			ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelOffset(
							R.dimen.frame_width),
					getResources().getDimensionPixelOffset(
							R.dimen.frame_heigth));
			frames.addView(frame, layoutParams);
		}

		tvwSpeed = (TextView) findViewById(R.id.tvwSpeed);
		cbxReverse = (CheckBox) findViewById(R.id.cbxReverse);
		sbrSpeed = (SeekBar) findViewById(R.id.sbrSpeed);
		cbxReverse.setOnCheckedChangeListener(new ReverseCheckListener());
		// Copies the checkbox's starting state so GlobalData.reverse matches the screen even if
		// the box is never toggled.
		GlobalData.reverse = cbxReverse.isChecked();

		tvwSpeed.setText("fps: 10 " + getString(R.string.speed_unit));

		// fps stays at 10 until the seek bar first reports a change.
		sbrSpeed.setOnSeekBarChangeListener(new SpeedSeekBarListener());
	}
	private InterstitialAd interstitialAd;

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	private Toolbar toolbar;

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.select_frame_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retval = true;
		if (item.getItemId() == R.id.save) {
			// Save alone; the share item below sets false so SaveGifActivity also opens a share
			// chooser.
			isOnlySave = true;
			saveWork();
		} else if (item.getItemId() == R.id.share) {
			isOnlySave = false;
			saveWork();
		} else {
			retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}


	class ReverseCheckListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Reads cbxReverse rather than the isChecked argument; this listener is attached only
			// to that box, so both give the same value.
			GlobalData.reverse = cbxReverse.isChecked();
		}

	}

	class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Progress 0 maps to 1 fps, so the 1000 / fps delay never divides by zero; progress 4
			// gives 5 fps and a 200 ms delay.
			fps = progress + 1;
			GlobalData.delay = 1000 / fps;
			tvwSpeed.setText("fps: " + fps + " frame/sec");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview animates only while the screen is in the foreground and stops again in
		// onPause.
		gifPreview.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gifPreview.stop();
	}

	public void onBack() {
	}

	class FinishClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			finish();
		}
	}

	class SaveWorkClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			saveWork();
		}
	}

	boolean isOnlySave = false;

	public void saveWork() {
		// Counts the checked frame boxes; only whether the sum is zero matters.
		int count = checkBoxs.GetCount();
		int sum = 0;
		for (int i = 0; i < count; i++) {
			CheckBox cb = (CheckBox) checkBoxs.Get(i);
			if (cb.isChecked())
				sum++;
		}

		// With nothing checked, only a dialog appears and no save starts.
		if (sum == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.select_tips).setPositiveButton(
					getString(R.string.queding), null).create().show();
		} else {

			makeGif();
		}
	}

	public void makeGif() {
		// The path combines GlobalData.PHONE_ALBUM_ROOT with the current time in milliseconds and
		// is shared through GlobalData.currentGifPath.
		this.gifPath = GlobalData.PHONE_ALBUM_ROOT
				+ System.currentTimeMillis() + ".gif";
		GlobalData.currentGifPath = gifPath;


		// Only an ad that has already loaded is shown; otherwise SaveGifActivity starts at once
		// with the same extras the dismissal callback sends.
		if (interstitialAd != null && interstitialAd.isAdLoaded()) {
			interstitialAd.show();
		} else {
			Intent in = new Intent(SelectFrameActivity.this, SaveGifActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.putExtra("fps", fps);
			in.putExtra("isOnlySave", isOnlySave);
			startActivity(in);
		}
	}

	private AdView adView;

	class FrameCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The box's position in checkBoxs equals its frame's index in GlobalData.selections.
			GlobalData.selections.Set(checkBoxs.IndexOf(buttonView),
					isChecked);
		}
	}

}
