/*
 * Tests the frame-selection screen, with three solid 16 by 12 frames placed in GlobalData before
 * each test. Unchecked frames are left out and the speed bar sets each frame's delay. Reverse
 * flips the order for one screen only, and share wraps the saved file in a chooser. A quick pause
 * and resume leave the preview loop count unchanged, and an empty selection shows only a tip.
 * Every opened screen is recorded so that @After can pause it. Written GIFs are read back with the
 * JDK's ImageIO to check colours and delays.
 */
package mas.gifcamera.gif;

import static mas.gifcamera.gif.TestSupport.solid;
import static mas.gifcamera.gif.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import mas.gifcamera.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveGifTest {
    private SelectFrameActivity select;
    private final List<ActivityController<SelectFrameActivity>> screens = new ArrayList<>();

    private SelectFrameActivity open() {
        ActivityController<SelectFrameActivity> screen = Robolectric.buildActivity(SelectFrameActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Pausing stops each screen's preview loop, which would go on into later tests. */
    @After
    public void pauseTheScreens() {
        for (ActivityController<SelectFrameActivity> screen : screens) screen.pause();
    }

    @Before
    public void selectFromRedGreenBlue() {
        // GlobalData is static and outlives a test, so the frames and the reverse flag are reset
        // here before each new screen reads them.
        GlobalData.bitmaps.Clear();
        GlobalData.reverse = false;
        GlobalData.bitmaps.Add(solid(16, 12, Color.RED));
        GlobalData.bitmaps.Add(solid(16, 12, Color.GREEN));
        GlobalData.bitmaps.Add(solid(16, 12, Color.BLUE));
        select = open();
    }

    private void check(int frame, boolean checked) {
        LinearLayout frames = select.findViewById(R.id.frames);
        // Each child of R.id.frames is a FrameLayout whose second child is the checkbox; clicking
        // only on a mismatch means repeated calls leave it in the same state.
        CheckBox box = (CheckBox) ((FrameLayout) frames.getChildAt(frame)).getChildAt(1);
        if (box.isChecked() != checked) box.performClick();
    }

    /** Runs SaveGifActivity as the menu item started it; returns the GIF it wrote. */
    private File save(Intent intent, SaveGifActivity[] started) throws Exception {
        assertEquals(SaveGifActivity.class.getName(), intent.getComponent().getClassName());
        final SaveGifActivity save = Robolectric.buildActivity(SaveGifActivity.class, intent).setup().get();
        // The array acts as an out-parameter, handing the caller the activity so it can read that
        // activity's started intents.
        started[0] = save;
        // The save counts as finished once the activity has started something; peek leaves that
        // intent queued for the caller to take.
        waitFor(() -> shadowOf(save).peekNextStartedActivity() != null);
        File[] gifs = new File(Environment.getExternalStorageDirectory(), "GIF_CAMERA").listFiles();
        // Exactly one file is expected, so a GIF left in the folder by any earlier run fails the
        // test here.
        assertEquals(1, gifs.length);
        return gifs[0];
    }

    /** Each frame's centre colour (RGB) and delay in 1/100 s, read back by the JDK. */
    private static int[][] readGif(File gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // Passing true makes the reader scan the whole stream to count the frames.
        int n = reader.getNumImages(true);
        int[][] frames = new int[n][2];
        for (int i = 0; i < n; i++) {
            // Pixel 8,6 is the centre of a 16 by 12 frame; the mask drops alpha so values compare
            // as 0xRRGGBB.
            frames[i][0] = reader.read(i).getRGB(8, 6) & 0xFFFFFF;
            IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            // delayTime is in hundredths of a second.
            frames[i][1] = Integer.parseInt(gce.getAttribute("delayTime"));
        }
        return frames;
    }

    @Test
    public void saveWritesTheCheckedFramesInOrderAtTheChosenSpeed() throws Exception {
        TextView speed = select.findViewById(R.id.tvwSpeed);
        assertEquals("fps: 10 frame/sec", speed.getText().toString());
        check(1, false);
        ((SeekBar) select.findViewById(R.id.sbrSpeed)).setProgress(4);
        // At 5 frames per second each frame waits 100 / 5 = 20 hundredths, which the delays below
        // check.
        assertEquals("fps: 5 frame/sec", speed.getText().toString());

        shadowOf(select).clickMenuItem(R.id.save);
        SaveGifActivity[] save = new SaveGifActivity[1];
        File gif = save(shadowOf(select).getNextStartedActivity(), save);

        int[][] frames = readGif(gif);
        assertEquals(2, frames.length);
        // Green was unchecked, so red is followed directly by blue.
        assertEquals(0xFF0000, frames[0][0]);
        assertEquals(0x0000FF, frames[1][0]);
        assertEquals(20, frames[0][1]);
        assertEquals(20, frames[1][1]);
        assertEquals(gif.getAbsolutePath() + " Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(MyImageViewer.class.getName(), shadowOf(save[0]).getNextStartedActivity().getComponent().getClassName());
        // My Works is the only other screen the save started.
        assertNull(shadowOf(save[0]).getNextStartedActivity());
    }

    @Test
    public void shareAfterSaveOffersTheSavedGifWithItsFramesReversed() throws Exception {
        check(1, false);
        ((CheckBox) select.findViewById(R.id.cbxReverse)).performClick();
        shadowOf(select).clickMenuItem(R.id.save);
        // This first save intent is only taken off the queue and never run, so the share run below
        // writes the folder's single file.
        shadowOf(select).getNextStartedActivity();
        shadowOf(select).clickMenuItem(R.id.share);
        SaveGifActivity[] save = new SaveGifActivity[1];
        File gif = save(shadowOf(select).getNextStartedActivity(), save);

        int[][] frames = readGif(gif);
        assertEquals(2, frames.length);
        // With reverse checked, blue comes before red.
        assertEquals(0x0000FF, frames[0][0]);
        assertEquals(0xFF0000, frames[1][0]);

        // the chooser opens over My Works; Robolectric hands the latest start first
        Intent chooser = shadowOf(save[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        // The stream is the file URI of the GIF just written.
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(MyImageViewer.class.getName(), shadowOf(save[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewSelectionRunsForwardAfterAReversedOne() throws Exception {
        ((CheckBox) select.findViewById(R.id.cbxReverse)).performClick();
        // A second screen, opened after reverse was checked on the first, must start with reverse
        // unchecked.
        select = open();
        assertFalse(((CheckBox) select.findViewById(R.id.cbxReverse)).isChecked());
        shadowOf(select).clickMenuItem(R.id.save);
        int[][] frames = readGif(save(shadowOf(select).getNextStartedActivity(), new SaveGifActivity[1]));
        assertEquals(0xFF0000, frames[0][0]);
        // All three frames are saved, red first and blue third.
        assertEquals(0x0000FF, frames[2][0]);
    }

    private static int previewLoops() {
        int loops = 0;
        // Counts matching stack frames over all live threads; a thread whose stack holds the class
        // twice counts twice.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement call : stack) {
                if (call.getClassName().endsWith("GifPreview$PreviewLoop")) loops++;
            }
        }
        return loops;
    }

    @Test
    public void aQuickPauseAndResumeLeavesOnePreviewLoop() throws Exception {
        Thread.sleep(300); // loops that earlier tests paused end after their last sleep, 200 ms at most
        int loops = previewLoops();
        // Pause and resume back to back on the screen opened in setup.
        screens.get(0).pause().resume();
        Thread.sleep(3 * GlobalData.delay);
        // The count was taken with this screen's loop running; an equal count means the resume
        // added no extra loop.
        assertEquals(loops, previewLoops());
    }

    @Test
    public void noFrameCheckedShowsTheTipAndSavesNothing() {
        check(0, false);
        check(1, false);
        check(2, false);
        shadowOf(select).clickMenuItem(R.id.save);
        // With nothing checked, the save item shows an alert with the select_tips text and starts
        // nothing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(select.getString(R.string.select_tips),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(select).getNextStartedActivity());
        // Not even the output folder is created.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GIF_CAMERA").exists());
    }
}
