/*
 * Shows a swipeable full-screen pager over the file paths returned by Utils, opening at the index
 * passed in the launching Intent. When ads are enabled in Makeup_Const, it also loads a native ad
 * and may preload an interstitial. The back button shows a loaded interstitial instead of leaving,
 * and the interstitial's close handler finishes the activity and requests the next ad.
 */
package mas.gifcamera.gif.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.Random;

import mas.gifcamera.gif.Makeup_Const;
import mas.gifcamera.gif.R;

/*
 * Fullscreen image gallery with swipe between images
 */
public class FullScreenViewActivity extends AppCompatActivity {

    private Utils utils;
    private FullScreenImageAdapter adapter;
    private ViewPager viewpager;
    private InterstitialAd mInterstitialAd;


    /**
     * Builds a request marked for a test device and loads it into mInterstitialAd, which onCreate
     * creates before any call reaches here.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        mInterstitialAd.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        if (Makeup_Const.isActive_adMob) {
            NativeExpressAdView adViewNative = (NativeExpressAdView) findViewById(R.id.adNative);
            AdRequest adRequest_Native = new AdRequest.Builder().build();
            adViewNative.loadAd(adRequest_Native);
        }

        // The ad is created even with ads off so onBackPressed can query it; in that case it is
        // never loaded and isLoaded stays false.
        mInterstitialAd = new InterstitialAd(this);
        if (Makeup_Const.isActive_adMob) {
            NativeExpressAdView adViewNative = (NativeExpressAdView) findViewById(R.id.adNative);
            AdRequest adRequest_Native = new AdRequest.Builder().build();
            adViewNative.loadAd(adRequest_Native);
            // x falls in 65..79, and 7 of those 15 values are even, so an interstitial is
            // preloaded on about 47% of launches.
            int x = new Random().nextInt(15) + 65;
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            if (x % 2 == 0)
                requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad ends the activity, so the back press that showed the ad still
                    // leaves the screen.
                    finish();
                    requestNewInterstitial();
                }
            });
        }
        viewpager = (ViewPager) findViewById(R.id.pager);

        utils = new Utils(getApplicationContext());

        Intent i = getIntent();
        // A missing extra defaults to the first image.
        int position = i.getIntExtra("position", 0);

        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,
                utils.getFilePaths());

        viewpager.setAdapter(adapter);

        // displaying selected image first
        viewpager.setCurrentItem(position);
    }

	@Override
	public void onBackPressed() {
		// A loaded ad shows first, and closing it finishes the activity.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else  super.onBackPressed();
	}
}
