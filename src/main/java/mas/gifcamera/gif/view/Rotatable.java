package mas.gifcamera.gif.view;

/**
 * Implemented by views that react to a change in device orientation.
 */
public interface Rotatable {
    /**
     * Sets the orientation.
     */
    public void setOrientation(int orientation);
}
