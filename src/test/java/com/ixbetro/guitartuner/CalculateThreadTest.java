package com.ixbetro.guitartuner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalculateThreadTest {

	/**
	 * Runs a thread tuned to 110 Hz over one buffer of a 110 Hz tone that starts at the given levels
	 * (the thread adds 85 to each sample) and tells whether it measured the buffer.
	 */
	private static boolean measures(int firstLevel, int secondLevel) {
		final byte[] sound = Microphone.tone(110, 1);
		sound[0] = (byte) (firstLevel - 85);
		sound[1] = (byte) ((firstLevel - 85) >> 8);
		sound[2] = (byte) (secondLevel - 85);
		sound[3] = (byte) ((secondLevel - 85) >> 8);
		final CalculateThread thread = new CalculateThread(new Handler(Looper.getMainLooper()), 110);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private boolean mPlayed;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				if (mPlayed) {
					thread.setRunning(false);
					Arrays.fill(data, offset, offset + size, (byte) 0);
				} else {
					System.arraycopy(sound, 0, data, offset, size);
				}
				mPlayed = true;
				return size;
			}
		});
		thread.setRunning(true);
		thread.run();
		// The delta starts at 1 and is 0 once the in-tune tone has been measured.
		return thread.getDelta() == 0;
	}

	@Test
	public void quietBuffersAreSkipped() {
		assertFalse(measures(150, 5000));
		assertFalse(measures(500, 1400));
		assertTrue(measures(500, 1800));
		assertTrue(measures(2500, 100));
	}
}
