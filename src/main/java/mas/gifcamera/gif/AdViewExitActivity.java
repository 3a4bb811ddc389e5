/*
 * Exit confirmation screen that shows a three-column grid of promoted apps and, when enabled, a
 * full-screen interstitial ad that appears on its own once it loads. After the layout is set, the
 * no-argument setContentView wires up the privacy link, the Yes and No buttons and the app grid.
 * Grid entries come from the static list kept by TapToStartActivity.AdData. If that list is empty,
 * AdDataExitFetch downloads entries on a background thread and calls showAd back on the main
 * thread. Tapping an entry reports the click in the background and opens that app's store listing.
 */
package mas.gifcamera.gif;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExitActivity extends Activity implements OnClickListener {
    RecyclerView ad_exit_recycle_view;
    Context mContext;
    TextView txt_privacyPolicy;
    Button btnYes, btnNo;
    TextView txt_nav;
    /**
     * Reassigned from the static cache in setContentView and showAd, and appended to on the
     * background thread by getAdDataExit.
     */
    ArrayList<TapToStartActivity.AdData> arrAdData = new ArrayList<TapToStartActivity.AdData>();
    /**
     * Holds the last "success" code parsed from the server; only the value 1 leads to item
     * parsing.
     */
    int success = 0;
    ListView listView;

    public static final String HOST_URL = "http://ads.example/prank_adservice/";
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);

        // The interstitial is created only when this flag is true; otherwise interstitialAd stays
        // null, and onDestroy checks for that.
        if (Makeup_Const.isActive_adMob) {

            interstitialAd = new InterstitialAd(this, Makeup_Const.FB_INTERSTITIAL_AD_PUB_ID);
            interstitialAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the field makes onDestroy skip destroy() for an ad that has
                        // already been dismissed.
                        interstitialAd = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The ad is shown as soon as it finishes loading, with no user action,
                        // over the exit screen.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } catch (Exception e2) {

            }


        }



        mContext = this;

        // This calls the private no-argument overload, not Activity.setContentView; it runs after
        // mContext is assigned because the click listener and the adapter use mContext.
        setContentView();

    }

    private void setContentView() {

        txt_privacyPolicy = (TextView) findViewById(R.id.txt_inter_privacy);
        Spanned text = Html.fromHtml(Makeup_Const.PRIVACY_POLICY1);
        txt_privacyPolicy.setTextColor(Color.WHITE);
        txt_privacyPolicy.setText(text);
        txt_privacyPolicy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, Privacy_Policy_activity.class);
                // With CLEAR_TOP, an existing privacy screen in the task is brought forward and
                // the activities above it are cleared, so no duplicate copy is stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btnYes = (Button) findViewById(R.id.btn_yes);
        btnNo = (Button) findViewById(R.id.btn_no);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
        // A non-empty cache builds the grid immediately; an empty one starts a fetch whose
        // completion calls showAd.
        boolean isAdVisible = (arrAdData.size() > 0);
        if (isAdVisible) {
            showAd();
        } else {
            new AdDataExitFetch().execute();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:

                // Any component registered for the "ACTION_CLOSE" action receives this before the
                // screen finishes; No only closes this screen.
                Intent myIntent = new Intent("ACTION_CLOSE");
                sendBroadcast(myIntent);
                finish();


                break;
            case R.id.btn_no:
                finish();

                break;
            default:
                break;
        }

    }

    /**
     * The empty body disables the back key, so the screen can only be left with Yes or No.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    private void callWhenAdNotVisible() {
    }

    private void showAd() {
        // The static cache is re-read here because a fetch may have filled it since setContentView
        // ran; if it is still empty (network failure or success other than 1), the grid is not
        // built.
        arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
        boolean isAdVisible = (arrAdData.size() > 0);
        if (isAdVisible) {

            ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
            ad_exit_recycle_view.setHasFixedSize(true);
            // Freezing the layout defers further layout passes and disables scrolling of the grid.
            ad_exit_recycle_view.setLayoutFrozen(true);

            GridLayoutManager llm = new GridLayoutManager(this, 3);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ad_exit_recycle_view.setLayoutManager(llm);

            AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
            ad_exit_recycle_view.setAdapter(adViewAdapter);

            // The clicked position indexes arrAdData, the same list handed to the adapter, so grid
            // cells and entries line up.
            ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
                }
            });
        } else {
            callWhenAdNotVisible();
        }
    }

    /**
     * Runs on the UpdateCounter background thread. It posts the form fields and only logs the
     * reply. Network errors are ignored, and the connection manager is shut down in every case.
     */
    private void updateCounter(String clickedpackagename) {
        String adurl = "http://ads.example/prank_adservice/updatecount.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("frompackagename", mContext.getPackageName()));
            nameValuePairs.add(new BasicNameValuePair("clickedpackagename", clickedpackagename));
            nameValuePairs.add(new BasicNameValuePair("adtype", "2"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", result + "");
        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * The click is reported asynchronously before navigating. The market: scheme is tried first,
     * and if no app handles it, the ActivityNotFoundException triggers the web store page instead.
     */
    private void gotoAppStore(String appname, String packagename) {
        new UpdateCounter().execute(packagename);
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (android.content.ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Network work runs in doInBackground, and showAd runs in onPostExecute because views may only
     * be touched on the main thread.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getAdDataExit();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            showAd();
        }

    }

    /**
     * Only the first package name passed to execute is reported.
     */
    private class UpdateCounter extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... clickedpackagename) {
            updateCounter(clickedpackagename[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts this app's package name and expects JSON with an integer "success" and, when it equals
     * 1, a "data" array of objects with app_name, app_desc, package_name and app_icon. A missing
     * key throws JSONException, which is ignored: items parsed before it are kept and later ones
     * are dropped.
     */
    private void getAdDataExit() {
        String adurl = "http://ads.example/prank_adservice/getadexitnew.php";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(adurl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpclient.execute(httppost);

            String result = EntityUtils.toString(response.getEntity());
            Log.i("Response : ", result + "");
            JSONObject jsonObject = new JSONObject(result);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String app_name = jsonObject2.getString("app_name");
                    // Reading app_desc without storing it still requires the key to be present in
                    // each item.
                    jsonObject2.getString("app_desc");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");

                    TapToStartActivity.AdData item = new TapToStartActivity.AdData();
                    item.setApp_name(app_name);
                    item.setPackage_name(package_name);
                    item.setApp_icon(app_icon);
                    arrAdData.add(item);
                    // The cache is updated after every item, so a parse failure partway through
                    // leaves the earlier items cached.
                    TapToStartActivity.AdData.setArrAdDataExit(arrAdData);

                }
            }

        } catch (ClientProtocolException e) {

        } catch (IOException | JSONException e) {

        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }


    /**
     * Shares the list reference it is given instead of copying it, so getItemCount reflects any
     * later changes to that list.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        int layoutResourceId;
        ArrayList<TapToStartActivity.AdData> data = new ArrayList<TapToStartActivity.AdData>();
        Context context;

        public AdViewAdapter() {
        }

        public AdViewAdapter(Context c, ArrayList<TapToStartActivity.AdData> arrData) {
            super();
            data = arrData;
            context = c;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adview_listitem_exit, parent, false);
            return new AdViewHolderView(v);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            TapToStartActivity.AdData model = data.get(position);
            // Picasso fetches the icon from the app_icon value asynchronously, using the
            // activity's mContext rather than the adapter's own context field.
            Picasso.with(mContext).load(model.getApp_icon()).into(holder.appicon);
            holder.appname.setText(model.getApp_name());
            // The single-argument setTextSize interprets 12 as scaled pixels (sp).
            holder.appname.setTextSize(12.0f);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }


}
