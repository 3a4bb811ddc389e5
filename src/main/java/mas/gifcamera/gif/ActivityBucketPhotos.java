/*
 * Lists one bucket's photos in a grid of square cells and keeps the picks in the adapter's selPos
 * map, from grid position to pick number. On Done each pick is decoded from the media store at
 * camera-frame size, and the frames replace GlobalData.bitmaps in pick order before
 * SelectFrameActivity starts. togglePhoto keeps the numbers running 1..n with no gaps, and done
 * relies on that to index its array.
 */
package mas.gifcamera.gif;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import mas.gifcamera.data.GlobalData;
import mas.gifcamera.gif.adapter.BucketPhotoAdapter;
import mas.gifcamera.gif.mywork.AppConstant;
import mas.gifcamera.gif.util.Constant;

/**
 * The photos of one album ("bucket_name" carries its bucket id). Taps pick photos and number them
 * in tap order; a second tap drops one. Done hands the picked photos, in that order, to frame
 * selection, as the camera hands its frames.
 */
public class ActivityBucketPhotos extends AppCompatActivity {
    private BucketPhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int columns = AppConstant.NUM_OF_COLUMNS;
        // Each cell is a square one column wide, e.g. 1080 pixels over 3 columns gives 360. The
        // value goes into the adapter class's static field before the adapter is built.
        BucketPhotoAdapter.square_size = getResources().getDisplayMetrics().widthPixels / columns;
        adapter = new BucketPhotoAdapter(this, BucketPhotoAdapter.square_size,
                BitmapFactory.decodeResource(getResources(), R.drawable.loading),
                getIntent().getStringExtra("bucket_name"));

        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                togglePhoto(position);
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(grid);
        setContentView(layout);
    }

    /** Picks the photo as the next number, or drops it and closes the gap in the numbers. */
    private void togglePhoto(int position) {
        Map<Integer, Integer> selPos = adapter.selPos;
        // remove both tests for a pick and drops it; null means the position was not picked.
        Integer number = selPos.remove(position);
        if (number == null) {
            // A new pick takes the next number: with picks 1 and 2 already, it becomes 3.
            selPos.put(position, selPos.size() + 1);
        } else {
            // Every later number moves down one: dropping 2 of 1,2,3 turns 3 into 2.
            for (Map.Entry<Integer, Integer> e : selPos.entrySet()) {
                if (e.getValue() > number) e.setValue(e.getValue() - 1);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void done() {
        Map<Integer, Integer> selPos = adapter.selPos;
        // With nothing picked, the screen stays and GlobalData.bitmaps is left as it was.
        if (selPos.isEmpty()) return;
        Bitmap[] frames = new Bitmap[selPos.size()];
        for (Map.Entry<Integer, Integer> e : selPos.entrySet()) {
            // Pick number n lands at index n-1, so the frames follow tap order whatever order the
            // map iterates in. The adapter's item id serves as the media-store id.
            frames[e.getValue() - 1] = decodeFrame(adapter.getItemId(e.getKey()));
        }
        GlobalData.bitmaps.Clear();
        for (Bitmap frame : frames) {
            // A photo that failed to decode leaves a null slot, which is skipped, so there can be
            // fewer frames than picks.
            if (frame != null) GlobalData.bitmaps.Add(frame);
        }
        startActivity(new Intent(this, SelectFrameActivity.class));
    }

    /** Decodes the photo no larger than a camera frame: Constant.IMAGE_SIZE on the short side. */
    private Bitmap decodeFrame(long id) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            decode(uri, opts);
            int shortSide = Math.min(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = 1;
            while (shortSide / (opts.inSampleSize * 2) >= Constant.IMAGE_SIZE) opts.inSampleSize *= 2;
            Bitmap bmp = decode(uri, opts);
            float ratio = Constant.IMAGE_SIZE / Math.min(bmp.getWidth(), bmp.getHeight());
            if (ratio < 1) {
                bmp = Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * ratio), Math.round(bmp.getHeight() * ratio), true);
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        // Each pass opens its own stream, since the bounds pass has already read through the first
        // one. The stream is closed even when decoding throws.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }
}
