/*
 * Plays ten-second tones through Microphone into the running tuner and reads the arrow's colour
 * and position from a frame that FrequencyBar draws into a BitmapSurface. Native graphics mode
 * makes those frames real pixels. Further tests check the warning dialog shown when every read
 * fails, and the test screen's count of reads and logs.
 */
package com.ixbetro.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuningTest {

	// The colours of the arrows andrarr, andrarroff and andrarrfar.
	private static final int IN_TUNE = 0x2196f3;
	private static final int OFF = 0xffa000;
	private static final int TOO_FAR = 0xe53935;

	private ActivityController<GuitarTunerActivity> mController;

	@After
	public void stop() {
		// mController stays null in tests that never start the tuner.
		if (mController != null) {
			mController.pause().stop().destroy();
		}
	}

	private GuitarTunerActivity startTuner() {
		mController = Robolectric.buildActivity(GuitarTunerActivity.class).setup();
		return mController.get();
	}

	/**
	 * Plays a tone to the 5th string of the first guitar type (A2, 110 Hz) and gives the colour of
	 * the arrow in the bar's frame and its offset from the centre line.
	 */
	private int[] arrowFor(double hz) throws Exception {
		// A test may call this twice, so the previous activity is torn down first; startTuner then
		// replaces mController, so the @After method destroys only the new one.
		stop();
		Microphone microphone = new Microphone(Microphone.tone(hz, 10));
		ShadowAudioRecord.setSource(microphone);
		GuitarTunerActivity activity = startTuner();
		((Spinner) activity.findViewById(R.id.stringnumber)).setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		// setup has already laid out the bar, so its width and height size the bitmap.
		BitmapSurface surface = BitmapSurface.attach((FrequencyBar) activity.findViewById(R.id.frequency));
		microphone.play();
		// Waiting for two frames beyond those already posted makes the returned frame come after
		// play() started the tone.
		Bitmap frame = surface.awaitFrame(surface.frames() + 2);

		// The row 20 px below the middle is scanned from the left, and the alpha is masked off.
		// The first arrow pixel plus 8 is taken as the arrow's centre, so for a 480 px frame a
		// pixel at 232 gives 232 + 8 - 240 = 0.
		int y = frame.getHeight() / 2 + 20;
		for (int x = 0; x < frame.getWidth(); x++) {
			int colour = frame.getPixel(x, y) & 0xffffff;
			if (colour == IN_TUNE || colour == OFF || colour == TOO_FAR) {
				return new int[] {colour, x + 8 - frame.getWidth() / 2};
			}
		}
		// When no arrow is found, the colour is 0, which matches none of the three constants.
		return new int[] {0, 0};
	}

	@Test
	public void aToneAtTheStringDrawsTheInTuneArrowOnTheCentreLine() throws Exception {
		int[] arrow = arrowFor(110);
		assertEquals(IN_TUNE, arrow[0]);
		assertEquals(0, arrow[1]);
	}

	@Test
	public void aToneAFewPercentOffDrawsTheOffArrowOnItsSide() throws Exception {
		// 113 Hz and 107 Hz are 3 Hz from the reference: off but not too far, with the arrow on
		// the side of the error.
		int[] high = arrowFor(113);
		assertEquals(OFF, high[0]);
		assertTrue(high[1] > 0);
		int[] low = arrowFor(107);
		assertEquals(OFF, low[0]);
		assertTrue(low[1] < 0);
	}

	@Test
	public void aToneFarOffDrawsTheTooFarArrow() throws Exception {
		// 80 Hz is 30 Hz below the 110 Hz reference.
		assertEquals(TOO_FAR, arrowFor(80)[0]);
	}

	@Test
	public void aMicrophoneThatCantBeReadShowsTheWarning() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				// Every read returns an AudioRecord error code, as a microphone that can't be read
				// would.
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		startTuner();
		AlertDialog dialog = null;
		// Polls for up to 100 × 50 ms, about 5 s, idling the main looper so that work posted from
		// the reading thread runs.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		assertEquals("Warning", shadowOf(dialog).getTitle());
	}

	@Test
	public void theTestScreenReadsAThousandBuffersThenShowsItsLayout() {
		// The count is kept in a one-element array so the anonymous source can change it.
		final int[] reads = {0};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				reads[0]++;
				return size;
			}
		});
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		// setup has returned only after all 1000 reads, and each read logged one DEBUG_CODE line
		// before the layout was set.
		assertEquals(1000, reads[0]);
		assertEquals(1000, ShadowLog.getLogsForTag("DEBUG_CODE").size());
		assertTrue(shadowOf(activity).getContentView() instanceof LinearLayout);
	}
}
