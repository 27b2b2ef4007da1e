/*
 * Stand-in for the device's display surface (Robolectric shadow of SurfaceView): the holder
 * gives a Canvas over a Bitmap of the view's size, surfaceCreated/surfaceChanged fire once the
 * view is laid out and surfaceDestroyed on detach, and the last posted frame is kept so that a
 * screenshot can paint it in the view's place. Posting a frame waits for the display's next
 * refresh (60 per second).
 */
package com.renralia.stubs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowView {
	@RealObject
	private SurfaceView realView;
	private final Holder holder = new Holder();
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		public void onGlobalLayout() {
			holder.create(realView.getWidth(), realView.getHeight());
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		realView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		holder.destroy();
	}

	/** The last frame posted to the surface, or null before the first. */
	public Bitmap getFrame() {
		synchronized (holder) {
			return holder.frame == null ? null : holder.frame.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	private static final class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
		private Bitmap bitmap;
		private Bitmap frame;
		private long nextFrame;

		synchronized void create(int w, int h) {
			if (bitmap != null || w <= 0 || h <= 0) {
				return;
			}
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
		}

		void destroy() {
			if (bitmap == null) {
				return;
			}
			for (Callback c : callbacks) {
				c.surfaceDestroyed(this);
			}
			synchronized (this) {
				bitmap = null;
			}
		}

		public void addCallback(Callback callback) { callbacks.add(callback); }
		public void removeCallback(Callback callback) { callbacks.remove(callback); }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }

		public Canvas lockCanvas() {
			synchronized (this) {
				return bitmap == null ? null : new Canvas(bitmap);
			}
		}

		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }

		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				if (bitmap != null) {
					new Canvas(frame).drawBitmap(bitmap, 0, 0, null);
				}
			}
			// the display shows a frame every 16 ms; posting waits for it
			long wait = nextFrame - System.currentTimeMillis();
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			nextFrame = Math.max(nextFrame, System.currentTimeMillis()) + 16;
		}

		public synchronized Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public Surface getSurface() { return null; }
	}
}
