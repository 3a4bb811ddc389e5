package mas.gifcamera.gif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MediaProvider;

/**
 * Starts the app in its host, Robolectric, as the launcher would: FirstActivity, with the media
 * provider stand-in registered. Writes a screenshot of the home screen to target/home.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Activity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(home, "target/home.png");
    }

    /** Draws the activity's window into a PNG file. */
    static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
