/*
 * Checks Tuner and FFT on synthetic buffers made by sines(). The tests cover the tolerance for
 * each frequency band, which spectrum bin is taken as the peak, the sign, scaling and clamping of
 * the relative delta, and the bin at which a lone sine peaks.
 */
package com.ixbetro.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {

	/** A buffer of sines at the full sample rate, where bin k of the spectrum is k * 3.90625 Hz. */
	private static int[] sines(double... hzAndAmplitude) {
		// hzAndAmplitude holds pairs of frequency and then amplitude, so an odd count throws on
		// the last index.
		int[] samples = new int[Tuner.BUFFER_SIZE];
		for (int i = 0; i < samples.length; i++) {
			double sample = 0;
			for (int s = 0; s < hzAndAmplitude.length; s += 2) {
				sample += hzAndAmplitude[s + 1] * Math.sin(2 * Math.PI * hzAndAmplitude[s] * i / Tuner.SAMPLE_RATE);
			}
			// The summed waves are cut to int samples, which stay in 16-bit range for the
			// amplitudes used here.
			samples[i] = (int) sample;
		}
		return samples;
	}

	@Test
	public void theToleranceFollowsTheFrequencyBand() {
		// The tolerance widens with pitch: 31 Hz allows 0, 63 Hz allows 2, 110 Hz allows 4 and
		// 329.6 Hz allows 16.
		assertEquals(0, new Tuner(31).getMaxDelta(), 0);
		assertEquals(2, new Tuner(63).getMaxDelta(), 0);
		assertEquals(4, new Tuner(110).getMaxDelta(), 0);
		assertEquals(16, new Tuner(329.6).getMaxDelta(), 0);
	}

	@Test
	public void thePeakIsTakenAtTheReferenceOrAPowerOfTwoMultipleOfIt() {
		// 109.375 Hz is exactly bin 28, since 28 × 3.90625 = 109.375, so the measured pitch equals
		// the reference and the delta is 0.
		Tuner tuner = new Tuner(109.375);
		tuner.calc(sines(109.375, 10000));
		assertEquals(28, tuner.getMaxX(), 0);
		assertEquals(0, tuner.getDelta(), 1e-9);

		// One octave up lands on bin 56, twice 28, and still counts as the reference with a delta
		// of 0.
		tuner.calc(sines(218.75, 10000));
		assertEquals(56, tuner.getMaxX(), 0);
		assertEquals(0, tuner.getDelta(), 1e-9);

		// A stronger third harmonic is passed over for the lower peak at the reference.
		tuner.calc(sines(328.125, 10000, 109.375, 5000));
		assertEquals(28, tuner.getMaxX(), 0);
	}

	@Test
	public void theRelativeDeltaIsZeroInTuneScaledWhenOffAndClampedTooFar() {
		// A gap of 0.125 Hz between the 109.5 Hz reference and the bin-28 peak counts as in tune.
		Tuner tuner = new Tuner(109.5);
		tuner.calc(sines(109.375, 10000));
		assertEquals(0, tuner.getRelativeDelta(), 0);

		tuner = new Tuner(110);
		// With a 110 Hz reference, the bin-28 peak is 0.625 Hz low; divided by the tolerance of 4,
		// this gives -0.15625.
		tuner.calc(sines(109.375, 10000));
		assertFalse(tuner.isTooFarOff());
		assertEquals(-0.625 / 4, tuner.getRelativeDelta(), 1e-9);

		// 125 Hz is bin 32, 15 Hz above 110, which is too far off and clamps to 1; 93.75 Hz (bin
		// 24) clamps to -1.
		tuner.calc(sines(125, 10000));
		assertTrue(tuner.isTooFarOff());
		assertEquals(1, tuner.getRelativeDelta(), 0);

		tuner.calc(sines(93.75, 10000));
		assertEquals(-1, tuner.getRelativeDelta(), 0);
	}

	@Test
	public void theFftPeaksAtTheBinOfASine() {
		// There are 1024 bins. 100 Hz falls between bin 25 (97.66 Hz) and bin 26 (101.56 Hz) and
		// is nearer 26, so the peak is at bin 26.
		double[] spectrum = FFT.getInstance().forward(sines(100, 10000));
		assertEquals(1024, spectrum.length);
		int peak = 0;
		for (int i = 1; i < spectrum.length; i++) {
			if (spectrum[i] > spectrum[peak]) {
				peak = i;
			}
		}
		assertEquals(26, peak);
	}
}
