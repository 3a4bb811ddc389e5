/*
 * Home screen with three buttons that open the camera, the saved works and the local photos. A
 * click stores a screen code in screenAfterAd and shows a loaded interstitial. When the ad closes,
 * that code picks the activity to start and a new ad is requested. With no ad loaded, the target
 * starts at once. onCreate also stores the application object that DataUtility reads, and
 * registers a receiver that finishes this screen on "ACTION_CLOSE". onDestroy unregisters it.
 */
package mas.gifcamera.gif;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import listen5.tech.util.Environment;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private LinearLayout mBtnCreate;
    private LinearLayout mBtnMyWorks;
    private LinearLayout mBtnFromLocal;
    private ProgressDialog progressDialog;
    /**
     * Screen to open after the interstitial closes: 0 none, 1 camera, 2 my works, 3 local photos.
     */
    private int screenAfterAd;
    private InterstitialAd mInterstitialAd;
    /** The exit screen's Yes broadcasts "ACTION_CLOSE"; the app closes with this screen. */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        // Called at startup and after every close, so a fresh ad can be ready for the next click.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must run before any DataUtility call, which casts this object to a Context.
        Environment.setApplicationObject(getApplication());
        registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
        setContentView(R.layout.first_activity);
        Typeface custom_font = Typeface.createFromAsset(activity.getAssets(), "font/SweetSensations.ttf");
        TextView txt_title = (TextView) findViewById(R.id.txttitle);
        txt_title.setTypeface(custom_font);
        screenAfterAd = 0;
        mInterstitialAd = new InterstitialAd(this);

        // When this flag is false no ad unit is set and no ad is requested, so clicks start their
        // screens directly.
        if (Makeup_Const.isActive_adMob) {
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adNative);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // screenAfterAd stays 0 until a button is pressed, so an ad closing before any
                    // click finishes this activity.
                    if (screenAfterAd == 0) {
                        finish();
                    } else if (screenAfterAd == 1) {
                        Intent intent = new Intent(FirstActivity.this, CameraPortraitPreview.class);
                        // Only the after-ad path adds FLAG_ACTIVITY_CLEAR_TOP; the direct path in
                        // onClick starts a plain intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (screenAfterAd == 2) {
                        Intent intent = new Intent(FirstActivity.this, MyImageViewer.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (screenAfterAd == 3) {
                        Intent intent = new Intent(FirstActivity.this, ActivityLocalPhotos.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
        iniUI();
    }

    private void iniUI() {
        mBtnCreate = (LinearLayout) findViewById(R.id.lin_createvid);
        mBtnMyWorks = (LinearLayout) findViewById(R.id.lin_mywork);
        mBtnFromLocal = (LinearLayout) findViewById(R.id.lin_fromlocal);
        mBtnCreate.setOnClickListener(this);
        mBtnMyWorks.setOnClickListener(this);
        mBtnFromLocal.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog while it is shown.
        progressDialog.setCancelable(false);
        progressDialog.setTitle(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_createvid:
                // The code is set before the ad shows, so onAdClosed knows which screen to open.
                screenAfterAd = 1;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent in = new Intent(FirstActivity.this, CameraPortraitPreview.class);
                    startActivity(in);
                }
                break;
            case R.id.lin_mywork:
                screenAfterAd = 2;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent in = new Intent(FirstActivity.this, MyImageViewer.class);
                    startActivity(in);
                }
                break;
            case R.id.lin_fromlocal:
                screenAfterAd = 3;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent inLocal = new Intent(FirstActivity.this, ActivityLocalPhotos.class);
                    startActivity(inLocal);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen; the exit screen ends it through the "ACTION_CLOSE"
        // broadcast.
        startActivity(new Intent(this, AdViewExitActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
