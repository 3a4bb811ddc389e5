package listen5.tech.io;

import java.io.File;

import listen5.tech.util.List;

public class FileSystem {
	/**
	 * The absolute paths of the files (not folders) in dir, in no set order; none when dir is
	 * missing.
	 */
	public static List GetFileList(String dir) {
		List paths = new List();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) paths.Add(f.getAbsolutePath());
			}
		}
		return paths;
	}
}
