/*
 * Drives CameraPortraitPreview on Robolectric's shadow camera. The tests register camera infos,
 * feed synthetic NV21 preview frames through the preview callback, press the screen's buttons, and
 * check what lands in GlobalData.bitmaps and which activity starts next. The last test calls
 * Util's colour conversion directly under several model and product values.
 */
package mas.gifcamera.gif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import java.util.Arrays;

import listen5.tech.gif.Util;
import mas.gifcamera.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private CameraPortraitPreview screen;

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void startWithABackCamera() {
        // Every test starts with one back camera mounted at 90 degrees. Tests that need a front
        // camera add it and build a fresh screen.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        screen = Robolectric.buildActivity(CameraPortraitPreview.class).setup().get();
    }

    /** A uniform NV21 frame: the Y plane, then V,U pairs. */
    private static byte[] nv21(int width, int height, int y, int u, int v) {
        // The Y plane is full size and the chroma is half as large again: 640 by 480 gives 307200
        // + 153600 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) y);
        for (int i = width * height; i < data.length; i += 2) {
            data[i] = (byte) v;
            data[i + 1] = (byte) u;
        }
        return data;
    }

    private void frame(int y, int u, int v) throws InterruptedException {
        // Uses the size the screen chose for its preview, so the frame matches what the camera
        // would send.
        Camera.Size size = screen.mCamera.getParameters().getPreviewSize();
        shadowOf(screen.mCamera).invokePreviewCallback(nv21(size.width, size.height, y, u, v));
        Thread.sleep(260); // the screen keeps one frame per 250 ms
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private static void assertColour(int expected, Bitmap frame) {
        int c = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        // Only the centre pixel is checked, with under 12 per channel allowed for rounding in the
        // YUV conversion. The failure message shows the pixel in hex.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected)) < 12
                && Math.abs(Color.green(c) - Color.green(expected)) < 12
                && Math.abs(Color.blue(c) - Color.blue(expected)) < 12);
    }

    @Test
    public void autoCaptureHandsPortraitFramesOfTheRightColoursToFrameSelection() throws Exception {
        click(R.id.button_capture);
        // In BT.601 YCbCr, Y 81 with Cb 90 and Cr 240 is close to pure red, and Y 41, Cb 240, Cr
        // 110 is close to pure blue. The nv21 helper takes u as Cb and v as Cr.
        frame(81, 90, 240);  // red
        frame(41, 240, 110); // blue
        click(R.id.button_finish);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, GlobalData.bitmaps.GetCount());
        Bitmap first = (Bitmap) GlobalData.bitmaps.Get(0);
        // Frames are kept in portrait, 480 wide and 640 high.
        assertEquals(480, first.getWidth());
        assertEquals(640, first.getHeight());
        assertColour(Color.RED, first);
        assertColour(Color.BLUE, (Bitmap) GlobalData.bitmaps.Get(1));
    }

    @Test
    public void manualModeKeepsOneFrameAPress() throws Exception {
        click(R.id.radio_capture_mode_manual);
        click(R.id.button_capture);
        // Two frames arrive after each press, but manual mode keeps one per press, so two in all.
        frame(81, 90, 240);
        frame(81, 90, 240);
        click(R.id.button_capture);
        frame(41, 240, 110);
        frame(41, 240, 110);
        click(R.id.button_finish);
        assertEquals(2, GlobalData.bitmaps.GetCount());
    }

    @Test
    public void aScreenLeftOnTheFrontCameraTurnsFramesAsTheBackCameraItReopens() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        ActivityController<CameraPortraitPreview> controller = Robolectric.buildActivity(CameraPortraitPreview.class).setup();
        screen = controller.get();
        click(R.id.camera_switch);
        // Pausing and resuming a screen left on the front camera reopens the back one, so the
        // frame below goes through the back camera's turn.
        controller.pause().resume();

        click(R.id.button_capture);
        Camera.Size size = screen.mCamera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] redLeftBlueRight = nv21(w, h, 81, 90, 240);
        // The Y of the right half of each row becomes 41, the blue level.
        for (int y = 0; y < h; y++) Arrays.fill(redLeftBlueRight, y * w + w / 2, y * w + w, (byte) 41);
        // Each chroma row spans w bytes and serves two pixel rows. Its right half gets V 110 and U
        // 240, the blue chroma.
        for (int row = w * h; row < redLeftBlueRight.length; row += w) {
            for (int x = w / 2; x < w; x += 2) {
                redLeftBlueRight[row + x] = (byte) 110;
                redLeftBlueRight[row + x + 1] = (byte) 240;
            }
        }
        shadowOf(screen.mCamera).invokePreviewCallback(redLeftBlueRight);
        click(R.id.button_finish);

        // the back camera's frames turn a quarter clockwise, so the left side comes out on top
        Bitmap kept = (Bitmap) GlobalData.bitmaps.Get(0);
        assertColour(Color.RED, Bitmap.createBitmap(kept, 0, 0, kept.getWidth(), kept.getHeight() / 2));
        assertColour(Color.BLUE, Bitmap.createBitmap(kept, 0, kept.getHeight() / 2, kept.getWidth(), kept.getHeight() / 2));
    }

    @Test
    public void eachCameraIsTurnedByItsOwnOrientation() {
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);
        screen = Robolectric.buildActivity(CameraPortraitPreview.class).setup().get();
        // These match WrappedMethod's formulas at display rotation 0. The back camera's 90 gives
        // (90 - 0 + 360) % 360 = 90, and the front camera's 90 gives (360 - 90 % 360) % 360 = 270.
        assertEquals(90, shadowOf(screen.mCamera).getDisplayOrientation());
        click(R.id.camera_switch);
        assertEquals(270, shadowOf(screen.mCamera).getDisplayOrientation());
        click(R.id.camera_switch);
        assertEquals(90, shadowOf(screen.mCamera).getDisplayOrientation());
    }

    @Test
    public void theShutterWithNoOpenCameraKeepsNoFrame() {
        // a camera that failed to open leaves mCamera null, as a paused screen does
        screen = Robolectric.buildActivity(CameraPortraitPreview.class).setup().pause().get();
        click(R.id.button_capture);
        click(R.id.button_finish);
        assertEquals(0, GlobalData.bitmaps.GetCount());
    }

    @Test
    public void deviceModelBranchesDecodeTheColoursOfThePlainPath() {
        // 4x2 pixels: a red 2x2 block, then a blue one
        int w = 4, h = 2, q = w * h / 4;
        // Y is 81 for the left 2x2 block and 41 for the right. The chroma pairs are V,U = 240,90
        // for the left block and 110,240 for the right.
        byte[] nv21 = {81, 81, 41, 41, 81, 81, 41, 41, (byte) 240, 90, 110, (byte) 240};
        int[] plain = new int[w * h];
        Util.YUV420SP_to_RGB(plain, nv21, w, h);
        // The plain NV21 decode gives opaque red, with a red channel of 0xFE, for the first pixel.
        assertEquals(0xFFFE0000, plain[0]);

        // These models hand planar frames: Y, then the U plane, then the V plane.
        byte[] planar = Arrays.copyOf(nv21, nv21.length);
        byte[] htc = Arrays.copyOf(nv21, nv21.length);
        for (int m = 0; m < q; m++) {
            planar[w * h + m] = nv21[w * h + 2 * m + 1];
            planar[w * h + q + m] = nv21[w * h + 2 * m];
        }
        // HTC A9188 hands frames whose odd chroma bytes are the first half of NV21's chroma.
        for (int m = 0; m < q; m++) {
            htc[w * h + 2 * m + 1] = nv21[w * h + m];
            htc[w * h + 2 * m] = nv21[w * h + q + m];
        }
        // Each row is a model, a product and the layout to feed, where null means the planar one.
        // Every device is expected to decode to the same pixels as plain NV21.
        String[][] devices = {{"ZTE-T U880", "zte", null}, {"OMS1_6", "dell_streak", null}, {"HTC A9188", "htc", "htc"}};
        for (String[] device : devices) {
            ShadowBuild.setModel(device[0]);
            ShadowBuild.setProduct(device[1]);
            int[] rgb = new int[w * h];
            Util.YUV420SP_to_RGB(rgb, device[2] == null ? planar : htc, w, h);
            assertArrayEquals(device[0], plain, rgb);
        }
    }
}
