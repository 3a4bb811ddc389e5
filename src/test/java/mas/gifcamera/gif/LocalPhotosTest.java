/*
 * Fills a media content provider with five JPEGs in two albums, then drives the album list and an
 * album's photo grid. It checks the rows and counts, a loaded cover, the tap-order numbering of
 * picked photos, and the frames that reach GlobalData.bitmaps when Done is tapped. The taken
 * counter gives each photo a later DATE_TAKEN than the one before. Background loading is awaited
 * with waitFor.
 */
package mas.gifcamera.gif;

import static mas.gifcamera.gif.TestSupport.centreColour;
import static mas.gifcamera.gif.TestSupport.solid;
import static mas.gifcamera.gif.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mas.gifcamera.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class LocalPhotosTest {
    /**
     * Insertion order of the Trip photos; nearest() also matches a frame's centre against these
     * three.
     */
    private static final int[] TRIP = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Per-test counter; with five photos inserted it runs from 1 to 5, so Home's black photo is
     * the newest.
     */
    private int taken;

    /** A JPEG photo in the media store stand-in; later photos are taken later. */
    private void photo(String bucketId, String album, int colour, int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 95, so pixels come back only near the original colour,
            // which is why nearest() allows a tolerance.
            solid(width, height, colour).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_TAKEN, ++taken);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The insert goes to the media authority, reaching the provider registered in twoAlbums;
        // that registration must come before any photo is added.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Before
    public void twoAlbums() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The insert order sets DATE_TAKEN: Home white 1, Trip red 2, green 3, blue 4, Home black
        // 5.
        photo("11", "Home", Color.WHITE, 64, 48);
        for (int colour : TRIP) photo("22", "Trip", colour, 1200, 900);
        photo("11", "Home", Color.BLACK, 64, 48);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void albumsListWithCountsAndPickedPhotosBecomeFramesInTapOrder() throws Exception {
        ActivityLocalPhotos albums = Robolectric.buildActivity(ActivityLocalPhotos.class).setup().get();
        final ListView list = albums.findViewById(R.id.listview1);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Trip", text(list.getChildAt(0), R.id.album_bucket));
        assertEquals("(3)", text(list.getChildAt(0), R.id.album_bucket_count));
        assertEquals("Home", text(list.getChildAt(1), R.id.album_bucket));
        assertEquals("(2)", text(list.getChildAt(1), R.id.album_bucket_count));
        final android.widget.ImageView cover = list.getChildAt(0).findViewById(R.id.album_image);
        // Waits until the cover shows an opaque colour other than grey 150,150,150, which this
        // check treats as not yet loaded.
        waitFor(() -> Color.alpha(centreColour(cover)) == 255 && centreColour(cover) != Color.rgb(150, 150, 150));

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(albums).getNextStartedActivity();
        ActivityBucketPhotos photos = Robolectric.buildActivity(ActivityBucketPhotos.class, open).setup().get();
        // Expects the content view to be a layout whose first child is the Done control and whose
        // second is the photo grid.
        ViewGroup layout = (ViewGroup) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
        View done = layout.getChildAt(0);
        final GridView grid = (GridView) layout.getChildAt(1);
        waitFor(() -> grid.getChildCount() == 3);

        done.performClick();
        assertNull(shadowOf(photos).getNextStartedActivity());

        // newest first: position 0 is blue, 1 green, 2 red
        shadowOf(grid).performItemClick(2);
        // Taps red, green, blue, then red again: red's pick is undone and the rest renumber, green
        // to 1 and blue to 2, while red shows an empty count.
        shadowOf(grid).performItemClick(1);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(2);
        waitFor(() -> text(grid.getChildAt(1), R.id.tvCount).equals("1")
                && text(grid.getChildAt(0), R.id.tvCount).equals("2")
                && text(grid.getChildAt(2), R.id.tvCount).isEmpty());

        done.performClick();
        assertEquals(SelectFrameActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
        // Only the two photos still picked become frames, in tap order: green, then blue.
        assertEquals(2, GlobalData.bitmaps.GetCount());
        Bitmap first = (Bitmap) GlobalData.bitmaps.Get(0);
        // The 1200 by 900 photo arrives as a 640 by 480 frame, keeping the same 4:3 shape.
        assertEquals(640, first.getWidth());
        assertEquals(480, first.getHeight());
        assertEquals(Color.GREEN, nearest(first));
        assertEquals(Color.BLUE, nearest((Bitmap) GlobalData.bitmaps.Get(1)));
    }

    /** Which of the trip's colours the centre of the frame is, JPEG losses aside. */
    private static int nearest(Bitmap frame) {
        int c = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        int best = 0;
        for (int colour : TRIP) {
            // Sums the per-channel differences; for example, a decoded red of 250,3,2 is 5+3+2=10
            // from RED and matches. Any two trip colours are 510 apart, so at most one can match,
            // and 0 is returned when none is within 60.
            if (Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                    + Math.abs(Color.blue(c) - Color.blue(colour)) < 60) best = colour;
        }
        return best;
    }
}
