package com.ixbetro.guitartuner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;

import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/**
 * The host's surface for FrequencyBar under Robolectric, whose holder gives no canvas and reports no
 * size: this holder draws into a bitmap and keeps the last frame posted.
 */
class BitmapSurface extends ShadowSurfaceView.FakeSurfaceHolder {

	private final Bitmap mDrawing;
	private Bitmap mFrame;
	private int mFrames;

	private BitmapSurface(int width, int height) {
		mDrawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Puts a surface of the bar's size under the bar, as Android does when its window shows. */
	static BitmapSurface attach(FrequencyBar bar) throws ReflectiveOperationException {
		BitmapSurface surface = new BitmapSurface(bar.getWidth(), bar.getHeight());
		Field holder = FrequencyBar.class.getDeclaredField("mHolder");
		holder.setAccessible(true);
		holder.set(bar, surface);
		bar.surfaceChanged(surface, PixelFormat.RGB_565, bar.getWidth(), bar.getHeight());
		return surface;
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(mDrawing);
	}

	@Override
	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		mFrame = mDrawing.copy(Bitmap.Config.ARGB_8888, false);
		mFrames++;
		notifyAll();
	}

	synchronized int frames() {
		return mFrames;
	}

	/** The last frame, once the given count of frames has been posted. */
	synchronized Bitmap awaitFrame(int frames) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (mFrames < frames && System.currentTimeMillis() < end) {
			wait(100);
		}
		return mFrame;
	}
}
