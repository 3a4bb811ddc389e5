package mas.gifcamera.gif.mywork;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

	/**
	 * Padding in pixels around the grid cells.
	 */
	public static final int GRID_PADDING = 8;

	// number of columns of Grid View
	public static final int NUM_OF_COLUMNS = 3;

	// supported file formats
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg",
			"png", "gif");
}
