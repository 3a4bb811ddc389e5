/*
 * Animates the frames held in GlobalData inside an ImageView. start spawns a background loop that
 * posts a frame step to the Handler's thread every GlobalData.delay ms, and stop ends it by
 * clearing thread and running. Only frames whose selections entry is true are shown, and
 * GlobalData.reverse sets the direction.
 */
package mas.gifcamera.gif.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import mas.gifcamera.data.GlobalData;

public class GifPreview {

	int currentFrameIndex = -1;
	
	ImageView ivwPreview;
	Handler handler;
	volatile Thread thread;

	boolean running;
	
	public GifPreview(ImageView iv) {
		ivwPreview = iv;
		// The Handler binds to the constructing thread's Looper, so this object must be built on
		// the UI thread for frame steps to update the ImageView.
		handler = new Handler();
	}
	
	public void setBitmap(Bitmap b) {
		ivwPreview.setImageBitmap(b);
	}
	
	// advances to the next selected frame, wrapping around, and shows it
	class ChangeFrame implements Runnable
	{
		@Override
		public void run() {
			if ( GlobalData.bitmaps.GetCount() ==0) return;
			
			int startIndex = currentFrameIndex;
			do
			{
				// Adding frameCount keeps the sum non-negative. With 4 frames, reverse from 0
				// gives (0-1+4)%4=3, and forward from the initial -1 gives 0.
				currentFrameIndex = (currentFrameIndex + (GlobalData.reverse?-1:1) + frameCount) % frameCount; 
				if ( startIndex == currentFrameIndex ) break;
				if ((Boolean)GlobalData.selections.Get(currentFrameIndex))
				{
					ivwPreview.setImageBitmap((Bitmap)GlobalData.bitmaps.Get(currentFrameIndex)); 
					break;
				}
			}
			while(true);
		}
	};
	
	class PreviewLoop implements Runnable
	{
		@Override
		public void run() {
			// A loop that is no longer the current thread ends, even if a later start set running.
			while (GifPreview.this.running && GifPreview.this.thread == Thread.currentThread()) {
				handler.post(changeFrame);
				try {
					Thread.sleep(GlobalData.delay);
				} catch (Exception e) {
				}
			}
		}
	}

	int frameCount;

	Runnable changeFrame;
	Runnable previewGif;
	
	public void start() {
		frameCount = GlobalData.bitmaps.GetCount();
		// A second start while a loop runs does nothing. frameCount is read here, so frames added
		// later are skipped until a stop and a new start.
		if (frameCount > 0 && thread == null) {
			changeFrame = new ChangeFrame();
			previewGif = new PreviewLoop();

			running = true;
			thread = new Thread(previewGif);
			thread.start();
		}
	}
	
	public void stop() {
		if (thread != null) {
			thread = null;
			running = false;
			
			if ( ivwPreview != null){
				ivwPreview.setImageDrawable(null);
			}
		}
	}
}
