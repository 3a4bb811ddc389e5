package mas.gifcamera.gif.mywork;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import listen5.tech.io.FileSystem;
import listen5.tech.util.Environment;
import listen5.tech.util.List;
import mas.gifcamera.gif.Makeup_Const;

public class Utils {
	private Context _context;

	public Utils(Context context) {
		this._context = context;
	}

	/**
	 * The images (AppConstant.FILE_EXTN) of the album folder, newest name first: the order of the
	 * My Works grid, so a grid position opens the same file here.
	 */
	public ArrayList<String> getFilePaths() {
		ArrayList<String> filePaths = new ArrayList<String>();
		List files = FileSystem.GetFileList(Environment.getFileSystemRoot() + "/" + Makeup_Const.PHOTO_ALBUM);
		for (int i = 0; i < files.GetCount(); i++) {
			String path = (String) files.Get(i);
			String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
			if (AppConstant.FILE_EXTN.contains(ext)) filePaths.add(path);
		}
		Collections.sort(filePaths, Collections.reverseOrder());
		return filePaths;
	}
}
