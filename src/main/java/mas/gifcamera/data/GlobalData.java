package mas.gifcamera.data;

import listen5.tech.util.Environment;
import listen5.tech.util.List;
import mas.gifcamera.gif.Makeup_Const;

/**
 * State shared between the screens of one GIF: the frames (Bitmap), whether each is selected
 * (Boolean, same index), the direction and the delay between frames in ms.
 */
public class GlobalData {
	public static List bitmaps = new List();
	public static List selections = new List();
	public static boolean reverse = false;
	public static int delay = 100;
	public static String currentGifPath;
	public static String PHONE_ALBUM_ROOT = Environment.getFileSystemRoot() + "/" + Makeup_Const.PHOTO_ALBUM + "/";
	public static boolean tips_rotate_camera = true;
}
