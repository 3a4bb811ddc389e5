/*
 * Static helpers that shrink, rotate, save, copy and delete image files. The shrinking methods
 * share one size rule: ratio is the longer side divided by MAX_WIDTH (640), the longer side
 * targets 640, and the other side keeps the aspect ratio. Images with a ratio below 1.2 keep their
 * size. ensureFileDir runs before most writes to create the target's folders and an empty file.
 * Most errors are swallowed, so callers see failure only as a missing or unchanged file, a null
 * bitmap or a false return.
 */
package listen5.tech.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageManager {

	public static final int MAX_WIDTH = 640;
	/**
	 * Tag values that getOrientation maps to degrees.
	 */
	public static final int ORIENTATION_TOP = 8;
	public static final int ORIENTATION_BOTTOM = 6;
	public static final int ORIENTATION_RIGHT = 3;
	public static final int ORIENTATION_LEFT = 1;

	/**
	 * 图片压缩适配版
	 */
	public static void WriteFileEx(String srcImagePath, String destImagePath) {
		ensureFileDir(destImagePath);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixel memory is allocated. If
			// decoding fails, both dimensions come back as -1, the ratio goes negative and the
			// file is just renamed.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcImagePath, opts);
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			double ratio;
			int dw;
			int dh;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / (double) MAX_WIDTH;
				dw = MAX_WIDTH;
				dh = (int) Math.rint(srcHeight / ratio);
			} else {
				ratio = srcHeight / (double) MAX_WIDTH;
				dh = MAX_WIDTH;
				dw = (int) Math.rint(srcWidth / ratio);
			}
			// Below 1.2 the source file is moved to dest unchanged, so srcImagePath no longer
			// exists afterwards.
			if (ratio < 1.2) {
				final File sfile = new File(srcImagePath);
				final File dfile = new File(destImagePath);
				sfile.renameTo(dfile);
			} else {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				// The decoded size comes from inSampleSize. A 1920x1080 source gives ratio 3.0 and
				// inSampleSize 4, so it decodes to 480x270, a little under the 640x360 target.
				newOpts.inSampleSize = ((int) ratio) + 1;
				newOpts.inJustDecodeBounds = false;
				newOpts.inPurgeable = true;
				newOpts.outHeight = dh;
				newOpts.outWidth = dw;
				Bitmap destBm = BitmapFactory
						.decodeFile(srcImagePath, newOpts);
				if (null != destBm) {
					OutputStream os = new FileOutputStream(new File(
							destImagePath));
					destBm.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.close();
					destBm.recycle();
					// The source is deleted only after a successful decode and write.
					delFile(srcImagePath);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the same size rule as WriteFileEx but returns the bitmap instead of writing it. Returns
	 * null if decoding fails or throws.
	 */
	public static Bitmap getBitmap(String srcImagePath) {
		Bitmap bitmap;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcImagePath, opts);
			int srcWidth = opts.outWidth;
			int srcHeight = opts.outHeight;
			double ratio;
			int dw;
			int dh;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / (double) MAX_WIDTH;
				dw = MAX_WIDTH;
				dh = (int) Math.rint(srcHeight / ratio);
			} else {
				ratio = srcHeight / (double) MAX_WIDTH;
				dh = MAX_WIDTH;
				dw = (int) Math.rint(srcWidth / ratio);
			}

			if (ratio < 1.2) {
				bitmap = BitmapFactory.decodeFile(srcImagePath);
			} else {
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inSampleSize = (int) ratio + 1;
				newOpts.inJustDecodeBounds = false;
				newOpts.inPurgeable = true;
				newOpts.outHeight = dh;
				newOpts.outWidth = dw;
				bitmap = BitmapFactory.decodeFile(srcImagePath,
						newOpts);
			}
		} catch (Exception e) {bitmap = null;}
		return bitmap;
	}

	/**
	 * 确保文件目录存在
	 */
	public static void ensureFileDir(String path) {
		// Does nothing if the path exists. Otherwise it creates missing parent folders and an
		// empty file. A bare file name has no parent, so new File(null) throws and the catch
		// leaves nothing created.
		final File destFile = new File(path);
		if (!destFile.exists()) {
			try {
				File fileDir = new File(destFile.getParent());
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				destFile.createNewFile();
			} catch (Exception e) {
			}
		}
	}

	public static void rotateImage(String src, String dest, int quarterTurns) {
		Bitmap sBmp = getBitmap(src);
		if (null != sBmp) {
			// Multiples of four mean no rotation. Other values rotate by quarterTurns*90 degrees,
			// so 1 gives 90 and 5 gives 450, the same angle as 90.
			if (quarterTurns % 4 == 0) {
				quarterTurns = 0;
			}
			final Matrix matrix = new Matrix();
			matrix.setRotate(quarterTurns * 90);
			// With filter set to true, createBitmap builds a smoothed, rotated copy. Width and
			// height swap for odd turns.
			Bitmap rotated = Bitmap.createBitmap(sBmp, 0, 0, sBmp.getWidth(),
					sBmp.getHeight(), matrix, true);
			try {
				final OutputStream os = new FileOutputStream(new File(dest));
				rotated.compress(Bitmap.CompressFormat.JPEG, 80, os);
				os.close();
				// The source is deleted only once dest is written.
				delFile(src);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the rotated copy is recycled here.
			rotated.recycle();
		}
	}

	/**
	 * Works like rotateImage but starts from an in-memory bitmap and deletes nothing. It writes
	 * PNG, which ignores the quality value of 80.
	 */
	public static void saveImage(Bitmap sBmp, String dest, int quarterTurns) {
		if (null != sBmp) {
			if (quarterTurns % 4 == 0) {
				quarterTurns = 0;
			}
			final Matrix matrix = new Matrix();
			matrix.setRotate(quarterTurns * 90);
			Bitmap rotated = Bitmap.createBitmap(sBmp, 0, 0, sBmp.getWidth(),
					sBmp.getHeight(), matrix, true);
			try {
				final OutputStream os = new FileOutputStream(new File(dest));
				rotated.compress(Bitmap.CompressFormat.PNG, 80, os);
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e){
				
			}
		}
	}

	/**
	 * Bitmap 直接生成文件
	 */
	public static void writeFileEx(Bitmap bitmap, String destImagePath) {
		ensureFileDir(destImagePath);
		try {
			int srcWidth = bitmap.getWidth();
			int srcHeight = bitmap.getHeight();
			double ratio;
			int dw;
			int dh;
			if (srcWidth > srcHeight) {
				ratio = srcWidth / (double) MAX_WIDTH;
				dw = MAX_WIDTH;
				dh = (int) Math.rint(srcHeight / ratio);
			} else {
				ratio = srcHeight / (double) MAX_WIDTH;
				dh = MAX_WIDTH;
				dw = (int) Math.rint(srcWidth / ratio);
			}
			// Small bitmaps are written unscaled as PNG. Larger ones are scaled exactly to dw x dh
			// and written as JPEG at quality 80, so a 1280x720 bitmap gives ratio 2.0 and a
			// 640x360 JPEG.
			if (ratio < 1.2) {
				OutputStream os = new FileOutputStream(
						new File(destImagePath));
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
				os.close();
			} else {
				Bitmap destBm = Bitmap.createScaledBitmap(bitmap, dw, dh, false);
				if (null != destBm) {
					OutputStream os = new FileOutputStream(new File(
							destImagePath));
					destBm.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					// Only the scaled copy is recycled; the caller's bitmap is not recycled here.
					destBm.recycle();
				}
				
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the buffer byte for byte, replacing any existing file.
	 */
	public static void writeGifTo(String destPath, byte[] buffer) {
		try {
			ensureFileDir(destPath);
			final OutputStream os = new FileOutputStream(new File(destPath));
			os.write(buffer);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFileTo(String srcPath, String destPath) {
		try {
			// ensureFileDir runs first, so dest exists as an empty file even if the copy then
			// fails or returns false.
			ensureFileDir(destPath);
			File srcFile = new File(srcPath);// 源文件
			File destFile = new File(destPath); // 复制到目标文件
			// Returns false when either path is a directory. Otherwise it returns true only after
			// every byte is copied in 1024-byte chunks.
			if (srcFile.isDirectory() || destFile.isDirectory())
				return false;

			FileInputStream fis = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(destFile);
			byte[] buf = new byte[1024];
			int readLen = -1;
			while ((readLen = fis.read(buf)) != -1) {
				fos.write(buf, 0, readLen);
			}
			fos.flush();
			fos.close();
			fis.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除文件
	 */
	public static void delFile(String strFileName) {
		try {
			File myFile = new File(strFileName);
			if (myFile.exists()) {
				myFile.delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Maps tag 1 to 0, 3 to 180, 6 to 90 and 8 to 270 degrees; any other value gives 0.
	 */
	public static int getOrientation(int orientationTag) {
		int degrees = 0;
		switch (orientationTag) {
		case ORIENTATION_RIGHT:
			degrees = 180;
			break;
		case ORIENTATION_BOTTOM:
			degrees = 90;
			break;
		case ORIENTATION_TOP:
			degrees = 270;
			break;
		case ORIENTATION_LEFT:
			degrees = 0;
			break;
		}
		return degrees;
	}

}
