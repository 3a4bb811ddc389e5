/*
 * Writes two one-frame GIFs and a text file into the app's photo album folder. It then checks that
 * My Works lists only the GIFs, blue before red, and that tapping a cell opens the full-screen
 * pager at that same position. Paging to the other item must show its image. Colours are read from
 * the centre of each view's bitmap, with waitFor covering the loading.
 */
package mas.gifcamera.gif;

import static mas.gifcamera.gif.TestSupport.centreColour;
import static mas.gifcamera.gif.TestSupport.solid;
import static mas.gifcamera.gif.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mas.gifcamera.gif.mywork.FullScreenViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
    /**
     * A single 30 by 40 frame of one colour; start, addFrame and finish run in that order before
     * the stream closes.
     */
    private static void writeGif(File file, int colour) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.start(out);
            encoder.addFrame(solid(30, 40, colour));
            encoder.finish();
        }
    }

    private static ImageView cell(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.imgFrame);
    }

    /** The page the pager shows: the one laid out where it is scrolled to. */
    private static ImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return (ImageView) page;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void myWorksShowsSavedGifsNewestFirstAndTheViewerOpensTheTappedOne() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), Makeup_Const.PHOTO_ALBUM);
        album.mkdirs();
        // Blue is written second and its name carries the later stamp; the grid is expected to put
        // it first.
        writeGif(new File(album, "Square_01122026_100000.gif"), Color.RED);
        writeGif(new File(album, "Square_02122026_100000.gif"), Color.BLUE);
        // A non-GIF file in the same folder, which the grid must leave out for the count of two to
        // hold.
        new FileOutputStream(new File(album, "notes.txt")).close();

        MyImageViewer works = Robolectric.buildActivity(MyImageViewer.class).setup().get();
        final GridView grid = (GridView) ((ViewGroup) works.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> grid.getChildCount() == 2
                && centreColour(cell(grid, 0)) == Color.BLUE && centreColour(cell(grid, 1)) == Color.RED);

        // Position 1 is the older, red GIF.
        shadowOf(grid).performItemClick(1);
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), open.getComponent().getClassName());
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, open).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // The viewer opens on the tapped position, so the pager's current item matches the grid's.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.RED, centreColour(shownPage(pager)));

        // Jumps without smooth scrolling; the new page's image may still be loading, hence the
        // wait.
        pager.setCurrentItem(0, false);
        waitFor(() -> centreColour(shownPage(pager)) == Color.BLUE);
    }
}
