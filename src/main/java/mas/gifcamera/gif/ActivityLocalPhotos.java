/*
 * Lists local photo buckets under a toolbar, with a banner ad above the list. onCreate inflates
 * the layout, loads the banner, sets up the toolbar and finds the list view. onPostCreate, which
 * runs after onCreate, then attaches the adapter and the click listener. Tapping a row opens
 * ActivityBucketPhotos for the bucket whose id is stored as that row's tag.
 */
package mas.gifcamera.gif;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import mas.gifcamera.gif.adapter.PhotoLibraryAdapter;

public class ActivityLocalPhotos extends AppCompatActivity {

    private PhotoLibraryAdapter photosAdapter;
    private AdView adView;
    ListView mListView;
    ContentResolver resolver;
    private Toolbar toolbar;
    AlertDialog waitingAlertDialog;

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_nav);
        toolbar.setTitle("From Local");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_photo_activity);
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new com.facebook.ads.AdView(ActivityLocalPhotos.this, Makeup_Const.FB_BANNER_PUB_ID,
                AdSize.BANNER_320_50);
        adViewContainer.addView(adView);
        adView.loadAd();
        setToolbar();

        mListView = (ListView) findViewById(R.id.listview1);
        resolver = getContentResolver();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is built in onPostCreate rather than onCreate, once mListView has been
        // found; it receives a bitmap decoded from the loading drawable.
        photosAdapter = new PhotoLibraryAdapter(this,
                BitmapFactory.decodeResource(getResources(), R.drawable.loading)
        );
        mListView.setAdapter(photosAdapter);
        mListView.setOnItemClickListener(new BucketClickListener());
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass teardown runs.
        adView.destroy();
        super.onDestroy();
    }

    class BucketClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id comes from the clicked row view's tag, not from the position, so the adapter
            // must tag each row with a String; any other tag type makes this cast throw.
            String bucket_id = (String) view.getTag();
            Intent intent = new Intent();
            intent.setClass(ActivityLocalPhotos.this, ActivityBucketPhotos.class);
            // The receiving activity must read the id under this same "bucket_name" key.
            intent.putExtra("bucket_name", bucket_id);
            startActivity(intent);
        }

    }


}
