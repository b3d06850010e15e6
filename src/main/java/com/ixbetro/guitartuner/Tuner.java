/*
 * Estimates how far a sampled string is from a reference frequency. calc runs the shared FFT over
 * the samples, takes the strongest bin in a fixed range, and walks down to weaker peaks until one
 * rounds to the reference or to a multiple the FFT marks in mIsPower. The offset in Hz is kept in
 * mDelta, which starts at 0 until calc runs, and getRelativeDelta scales it by a tolerance picked
 * from the reference's frequency band.
 */
package com.ixbetro.guitartuner;

import android.util.Log;

public class Tuner
{
	public static final int SAMPLE_RATE = 8000;
	public static final int MAX_BIN = 358;
	public static final int MIN_BIN = 5;
	public static final int BUFFER_SIZE = 2048;

	private int mMaxDelta;

	private double mReferenceFrequency;
	private double mDelta;

	private double mMaxY;
	private int mMaxX;

	public Tuner(double f)
	{
		mReferenceFrequency = f;
		mMaxDelta = getMaxDelta(f);
		Log.d("TUNER","mReferenceFrequency="+mReferenceFrequency+"; mMaxDelta="+mMaxDelta);
		mDelta = 0;
	}

	public double getMaxDelta()
	{
		return mMaxDelta;
	}

	/**
	 * Example: 82.4 Hz lies in the band above 63 up to 128, giving 4; 329.6 Hz gives 16.
	 */
	private int getMaxDelta(double f)
	{
		return (f > 31 && f <= 63 ? 2 :
			(f > 63 && f <= 128 ? 4 :
			(f > 128 && f <= 192 ? 8 :
			(f > 192 && f <= 256 ? 12 :
			(f > 256 && f <= 384 ? 16 :
			(f > 384 && f <= 512 ? 24 :
			(f > 512 && f <= 1024 ? 32 :
			(f > 1024 && f <= 2048 ? 64 :
			(f > 2048 && f <= 5096 ? 128 :
			(f > 5096 && f <= 8100 ? 256 : 0
			)))))))))); 
	}

	public double getMaxX()
	{
		return mMaxX;
	}
	public double getMaxY()
	{
		return mMaxY;
	}

	public double getReferenceFrequency()
	{
		return mReferenceFrequency;
	}
	public double getDelta()
	{
		return mDelta;
	}

	/**
	 * Beyond the tolerance returns -1 or 1; inside it, scales to the range -1 to 1 and snaps
	 * magnitudes under 0.1 to 0, for example a delta of 0.3 with tolerance 4 gives 0.075, returned
	 * as 0.
	 */
	public double getRelativeDelta()
	{
		double d = 0;
		if (isTooFarOff())
			d = (mDelta < 0 ? -1 : 1);
		else
		{
			d = mDelta / mMaxDelta;
			if (Math.abs(d) < 0.1)
				d = 0;
		}
		return d;
	}

	public boolean isTooFarOff()
	{
		return (Math.abs(mDelta) > mMaxDelta);
	}

	/**
	 * 8000 / 2 / 1024 = 3.90625 Hz per bin.
	 */
	private static final double HZ_CONV = (double)SAMPLE_RATE / 2 / 1024;

	public void calc(int[] samples)
	{
		FFT fft = FFT.getInstance();

		double[] spg = fft.forward(samples);

		int mul = 0;
		double currFreq = 0;
		double lessThan = 0;
		// Search lower peaks until one lies at the reference or at an accepted harmonic multiple of it
		while (true)
		{
			findMax(spg, lessThan);
			currFreq = mMaxX * HZ_CONV;
			// Rounds the peak-to-reference ratio: bin 42 is 164.06 Hz, and against 82.4 Hz the
			// ratio 1.99 rounds to 2.
			mul = (int) ((currFreq / mReferenceFrequency) + 0.5);
			Log.d("TUNER","currFreq="+currFreq+"; multiplier="+mul+"; limit="+lessThan);

			if (mul == 1)
				break;

			if (fft.mIsPower[mul])
				break;

			
			// Caps the next search below this peak's height, so the next pass finds the next
			// weaker peak.
			lessThan = mMaxY;

			
		}
		
		// Divides the peak back down by its multiple, for example 164.06 / 2 - 82.4 = -0.37 Hz.
		mDelta = (currFreq / mul) - mReferenceFrequency;
		Log.d("TUNER","mDelta="+mDelta);
	}



	/**
	 * Scans bins 5 to 357, about 19.5 to 1394 Hz. A lessThan of 0 means no upper cap. On ties the
	 * lowest bin is kept.
	 */
	protected void findMax(double[] spectrum, double lessThan)
	{
		mMaxY = 0;
		mMaxX = 0;
		for (int i=MIN_BIN; i < MAX_BIN; i++)
		{
			if (spectrum[i] > mMaxY)
			{
				// A bin must be strictly below the cap, so bins as high as the rejected peak are
				// skipped too.
				if (spectrum[i] < lessThan || lessThan == 0)
				{
			    	mMaxX = i;
			    	mMaxY = spectrum[i];
				}
		    }
		}
	};

};
