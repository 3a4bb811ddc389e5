/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package mas.gifcamera.gif;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "mas.gifcamera.gif.permission.C2D_MESSAGE";
    }
}
