/*
 * Robolectric tests of the animated-JPEG format, ImageManager's file helpers and DataUtility's
 * preferences, each working in a temporary folder that JUnit deletes after the test. The helpers
 * make blank ARGB bitmaps, write them as quality-90 JPEGs, and read a file's size back without
 * decoding its pixels.
 */
package listen5.tech.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mas.gifcamera.gif.DataUtility;
import mas.gifcamera.gif.FirstActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private String jpeg(String name, int width, int height) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static int[] size(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[]{opts.outWidth, opts.outHeight};
    }

    @Test
    public void animatedJpegRoundTripKeepsFramesDelaysAndSizes() throws Exception {
        List<Integer> delays = new ArrayList<Integer>(Arrays.asList(100, 200));
        List<Bitmap> frames = new ArrayList<Bitmap>(Arrays.asList(bitmap(40, 30), bitmap(40, 30)));
        // The third frame is smaller than the first two, and it keeps its own size through the
        // round trip.
        AnimatedJpeg ajp = new AnimatedJpeg(delays, frames).addFrame(bitmap(20, 10), 300);
        // The works folder does not exist yet, so encode has to create it.
        String file = tmp.getRoot() + "/works/a.ajp";
        AnimatedJpeg.encode(ajp, file, 90);

        AnimatedJpeg back = AnimatedJpeg.decode(file);
        assertEquals(3, back.getFrameCount());
        assertArrayEquals(new int[]{100, 200, 300}, new int[]{back.getDelay(0), back.getDelay(1), back.getDelay(2)});
        assertEquals(40, back.getFrame(0).getWidth());
        assertEquals(10, back.getFrame(2).getHeight());
        // The thumbnail is the first frame, 40 by 30.
        assertEquals(30, AnimatedJpeg.decodeThumbnail(file).getHeight());
    }

    @Test
    public void zipWithoutMetaDecodesToNull() throws Exception {
        File file = tmp.newFile("bare.ajp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("1.jpg"));
            bitmap(4, 4).compress(Bitmap.CompressFormat.JPEG, 90, zip);
        }
        // An archive with a JPEG entry but no metadata entry is not read as an animation.
        assertNull(AnimatedJpeg.decode(file.getPath()));
    }

    @Test
    public void writeFileExScalesLargeImagesDownAndMovesSmallOnes() throws Exception {
        String large = jpeg("large.jpg", 1920, 1080);
        String dest = tmp.getRoot() + "/out/large.jpg";
        ImageManager.WriteFileEx(large, dest);
        // 1920 by 1080 comes out at a quarter on each side, 480 by 270, and the source is deleted.
        assertArrayEquals(new int[]{480, 270}, size(dest));
        assertFalse(new File(large).exists());

        String small = jpeg("small.jpg", 600, 400);
        byte[] bytes = Files.readAllBytes(new File(small).toPath());
        String moved = tmp.getRoot() + "/out/small.jpg";
        ImageManager.WriteFileEx(small, moved);
        // 600 by 400 is left as it is: the destination holds the very same bytes, so the file was
        // moved and not re-encoded.
        assertArrayEquals(bytes, Files.readAllBytes(new File(moved).toPath()));
        assertFalse(new File(small).exists());
    }

    @Test
    public void rotateImageByAQuarterTurnSwapsWidthAndHeight() throws Exception {
        String src = jpeg("wide.jpg", 300, 200);
        String dest = tmp.getRoot() + "/tall.jpg";
        // Passing 1 gives a quarter turn, which swaps 300 by 200 into 200 by 300 and removes the
        // source.
        ImageManager.rotateImage(src, dest, 1);
        assertArrayEquals(new int[]{200, 300}, size(dest));
        assertFalse(new File(src).exists());
    }

    @Test
    public void aLargeImageStaysUntilItsTurnedCopyIsWritten() throws Exception {
        String large = jpeg("large.jpg", 1920, 1080);
        // getBitmap returns the scaled-down image without touching the file.
        assertEquals(480, ImageManager.getBitmap(large).getWidth());
        assertTrue(new File(large).exists());
        // The destination folder is missing, so the write fails and the source must survive.
        ImageManager.rotateImage(large, tmp.getRoot() + "/no/such/folder/tall.jpg", 1);
        assertTrue(new File(large).exists());
    }

    @Test
    public void copyFileToCopiesFilesAndRefusesDirectories() throws Exception {
        String src = jpeg("src.jpg", 8, 8);
        String copy = tmp.getRoot() + "/copies/copy.jpg";
        // The copies folder does not exist beforehand, so copyFileTo creates it; the copy matches
        // byte for byte.
        assertTrue(ImageManager.copyFileTo(src, copy));
        assertArrayEquals(Files.readAllBytes(new File(src).toPath()), Files.readAllBytes(new File(copy).toPath()));
        assertFalse(ImageManager.copyFileTo(tmp.newFolder("dir").getPath(), tmp.getRoot() + "/copies/dir"));
    }

    @Test
    public void dataUtilitySavesAndLoadsInTheStartedApp() {
        // Sets up FirstActivity so the app is started, as DataUtility expects.
        Robolectric.buildActivity(FirstActivity.class).setup();
        // as on an app for Android 7 and later, which refuses world-readable preferences
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        // Before any save, a load returns the default it is given.
        assertFalse(DataUtility.loadBooleanData("prefs", "reverse", false));
        DataUtility.saveIntData("prefs", "fps", 12);
        DataUtility.saveStringData("prefs", "last", "a.gif");
        DataUtility.saveBooleanData("prefs", "reverse", true);
        // Each type reads back what was saved under its key in the same file.
        assertEquals(12, DataUtility.loadIntData("prefs", "fps", 0));
        assertEquals("a.gif", DataUtility.loadStringData("prefs", "last", null));
        assertTrue(DataUtility.loadBooleanData("prefs", "reverse", false));
    }
}
