/*
 * Holds an animation as a list of frame bitmaps and a matching list of per-frame delays, and
 * stores it as a zip archive. encode writes a "meta" entry holding JSON
 * {"version":1,"frames":[{"delay":d},...]}, then one JPEG entry per frame named 1.jpg, 2.jpg and
 * so on. decode reads that layout back, and decodeThumbnail reads only 1.jpg. Index i pairs a
 * frame with its delay, and nFrame is the bound that encode uses for both lists.
 */
package listen5.tech.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AnimatedJpeg {

    /**
     * Count of frames. encode loops from 0 to nFrame-1 over both lists, so it must not exceed
     * either list's size.
     */
    private int nFrame;
    private List<Integer> delays;
    private List<Bitmap> frames;

    /**
     * Copies the arrays into new lists. n only sizes the lists and becomes the count, while the
     * loops add every element of ds and fs.
     */
    public AnimatedJpeg(int n, int[] ds, Bitmap[] fs) {
        this.nFrame = n;
        this.delays = new ArrayList<Integer>(n);
        for (int delay : ds) {
            this.delays.add(delay);
        }

        this.frames = new ArrayList<Bitmap>(n);
        for (Bitmap frame : fs) {
            this.frames.add(frame);
        }
    }

    /**
     * Keeps both lists by reference, so later addFrame calls also append to the caller's lists.
     */
    public AnimatedJpeg(List<Integer> ds, List<Bitmap> fs) {
        if (ds.size() != fs.size()) {
            throw new RuntimeException("AnimatedJpeg: unmatched ds and fs sizes");
        }

        this.nFrame = ds.size();
        this.delays = ds;
        this.frames = fs;
    }

    /**
     * Appends to both lists and raises the count together, so index i still pairs a frame with its
     * delay. Returns this so calls can be chained.
     */
    public AnimatedJpeg addFrame(Bitmap bmp, int delay) {
        delays.add(delay);
        frames.add(bmp);
        nFrame++;

        return this;
    }

    public int getFrameCount() {
        return nFrame;
    }

    public int getDelay(int index) {
        return delays.get(index);
    }

    public Bitmap getFrame(int index) {
        return frames.get(index);
    }

    /**
     * Opens only the 1.jpg entry. Any failure, such as a missing file or entry, yields null.
     */
    public static Bitmap decodeThumbnail(String file) {
        Bitmap bmp = null;
        try (ZipFile zip = new ZipFile(file)) {
            bmp = new BitmapDrawable(zip.getInputStream(zip.getEntry("1.jpg"))).getBitmap();
        } catch (Exception ignored) {
        }
        return bmp;
    }

    /**
     * Returns null on any failure, such as a missing meta entry, bad JSON or a missing frame
     * entry, because every exception is swallowed.
     */
    public static AnimatedJpeg decode(String file) {
        AnimatedJpeg jpeg = null;
        try (ZipFile zipFile = new ZipFile(file)) {
            // Reads the whole meta entry as one string and parses it. The cast fails if the
            // top-level value is not a JSON object.
            JSONObject metaJson = (JSONObject) new JSONTokener(convertStreamToString(zipFile.getInputStream(zipFile.getEntry("meta")))).nextValue();

            int version = metaJson.getInt("version");
            assert version == 1;

            JSONArray framesArr = metaJson.getJSONArray("frames");
            int len = framesArr.length();

            int[] ds = new int[len];
            Bitmap[] bmps = new Bitmap[len];
            // Frame i takes its delay from frames[i] and its image from entry i+1, so with 3
            // frames it reads 1.jpg, 2.jpg and 3.jpg.
            for (int i = 0; i < len; i++) {
                ds[i] = framesArr.getJSONObject(i).getInt("delay");
                bmps[i] = new BitmapDrawable(zipFile.getInputStream(zipFile.getEntry((i + 1) + ".jpg"))).getBitmap();
            }

            jpeg = new AnimatedJpeg(len, ds, bmps);

        } catch (Exception ignored) {
        }

        return jpeg;
    }

    /**
     * Gives every frame the same delay: three frames with delay 100 get delays [100, 100, 100].
     */
    public static void encode(List<Bitmap> frames, String filename, int delay) throws IOException {
        List<Integer> ds = new ArrayList<Integer>(frames.size());
        for (int i = 0; i < frames.size(); i++) {
            ds.add(delay);
        }

        encode(new AnimatedJpeg(ds, frames), filename);
    }

    /**
     * Uses JPEG quality 80.
     */
    public static void encode(AnimatedJpeg ajp, String filename) throws IOException {
        encode(ajp, filename, 80);
    }

    public static void encode(AnimatedJpeg ajp, String filename, int quality) throws IOException {
        File file = new File(filename);
        File parent = file.getParentFile();
        // getParentFile returns null for a bare file name, which needs no folder.
        if (parent != null && !parent.exists()) parent.mkdirs();
        file.createNewFile();

        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(filename));
        JSONObject metaObj = new JSONObject();
        // One timestamp is set on every entry, so all entries share the same modification time.
        long timestamp = System.currentTimeMillis();

        try {
            metaObj.put("version", 1);

            JSONArray framesArr = new JSONArray();
            for (int i = 0; i < ajp.nFrame; i++) {
                JSONObject obj = new JSONObject();
                obj.put("delay", ajp.delays.get(i));

                framesArr.put(obj);
            }
            metaObj.put("frames", framesArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Writes meta first, then the frames in index order. The finally block closes the stream,
        // which finishes the zip even if a frame write throws.
        try {
            ZipEntry meta = new ZipEntry("meta");
            meta.setTime(timestamp);
            zipOutputStream.putNextEntry(meta);
            zipOutputStream.write(metaObj.toString().getBytes("UTF-8"));
            zipOutputStream.closeEntry();
            for (int i = 0; i < ajp.nFrame; i++) {
                ZipEntry frame = new ZipEntry((i + 1) + ".jpg");
                frame.setTime(timestamp);
                zipOutputStream.putNextEntry(frame);
                // compress writes the JPEG bytes straight into the open entry.
                ajp.frames.get(i).compress(Bitmap.CompressFormat.JPEG, quality, zipOutputStream);
                zipOutputStream.closeEntry();
            }
        } finally {
            zipOutputStream.close();
        }
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the entire stream as
     * one token. An empty stream makes next() throw NoSuchElementException.
     */
    public static String convertStreamToString(InputStream is) {
        return new Scanner(is).useDelimiter("\\A").next();
    }
}
