// Stand-in for the device's screen, which Robolectric lacks: a shadow of android.view.SurfaceView
// whose holder hands out a Surface that is valid once the view is attached and laid out with a
// non-zero size, and canvases over fresh bitmaps of the view's size; the bitmap last posted is
// kept as the frame the screen shows.
package screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowScreenSurfaceView extends ShadowSurfaceView {
	private final Holder holder = new Holder();
	private volatile Bitmap frame;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted through the holder, or null before the first. */
	public Bitmap getFrame() {
		return frame;
	}

	private class Holder extends FakeSurfaceHolder {
		private Bitmap drawing;
		private final Surface surface =
				new Surface() {
					@Override
					public boolean isValid() {
						return realView.isAttachedToWindow()
								&& realView.getWidth() > 0
								&& realView.getHeight() > 0;
					}
				};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			drawing =
					Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(drawing);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frame = drawing;
		}
	}
}
