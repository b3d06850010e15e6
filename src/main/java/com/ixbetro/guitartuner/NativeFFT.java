/*
 * Wraps a native FFT behind a lazily created shared instance: loading the fft library happens at
 * class initialization, the constructor calls native init once, and forward hands the caller's
 * samples to native code.
 */
package com.ixbetro.guitartuner;

import android.util.Log;

public class NativeFFT
{

	private static NativeFFT _instance = null;
	public static synchronized NativeFFT getInstance()
	{
		if (_instance == null)
			_instance = new NativeFFT();
		return _instance;
	}

    private NativeFFT()
    {
		Log.d("Guitartuner", "NativeFFT.init");
        init();
    }

    private native void init();
    private native void forward(int input[], float spectrogram[]);

    public float[] forward(int input[])
    {
		// The native side fills an array half the input length, so 2048 samples give 1024 values.
		float[] spectrogram = new float[input.length >> 1];
		Log.d("Guitartuner", "NativeFFT.forward");
		Log.d("Guitartuner", "input.length=" + input.length + "; spectrogram.length=" + spectrogram.length);
		long start = System.currentTimeMillis();
		forward(input, spectrogram);
		Log.d("Guitartuner", "native forward exec time=" + (System.currentTimeMillis() - start) + "ms");
        return spectrogram;
    }

    static {
        System.loadLibrary("fft");
    }
};
