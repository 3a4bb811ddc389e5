/*
 * Holds fixed strings shared across the code: platform, OS and protocol identifiers, a service
 * class name, storage subpaths for audio and image files, file extensions and a key-value
 * separator.
 */
package listen5.tech.gif;

public class Constants {

	public static final String PLATFORM_NAME = "Android";
	
	public static final String SDK_VERSION = "5.4.0.20150727";

	public static final String OS_NAME = "Android";

	public static final String PROTOCOL_VERSION = "2.0";
	
	public static final String PUSH_SERVICE_CLASS = "com.umeng.message.UmengService";

	/**
	 * Each path starts and ends with a slash, so it can sit between a root directory and a file
	 * name without adding separators.
	 */
	public static final String AUDIO_PATH = "/umeng/fb/audio/";

	public static final String IMAGE_PATH = "/umeng/fb/image/";

	public static final String AUDIO_CACHE_PATH = "/umeng/fb/audio/cache/";

	public static final String OPUS_EXTENSION = ".opus";

	public static final String RAW_EXTENSION = ".raw";

	public static final String WAV_EXTENSION = ".wav";

	public static final String CACHE_WAV_FILE_NAME = "cache" + WAV_EXTENSION;

	public static final String JPG_EXTENSION = ".jpg";

	public static final String KEY_VALUE_SEPARATOR = ": ";
}
