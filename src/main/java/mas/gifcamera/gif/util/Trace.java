/*
 * Writes debug messages to Logcat under one fixed tag.
 */
package mas.gifcamera.gif.util;

import android.util.Log;

public class Trace {

    public static void log(String msg){
        Log.d("gifcamera debug",msg);
    }
}
