package com.ixbetro.guitartuner;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/**
 * The host's microphone under Robolectric, which ShadowAudioRecord reads: it is silent until play(),
 * then plays 16-bit mono PCM at Tuner.SAMPLE_RATE in real time, once, in whole buffers, and is
 * silent again: a tail shorter than a buffer is not played. played() tells when a read has come
 * after the end, that is when the last buffer of sound has been taken in.
 */
class Microphone implements ShadowAudioRecord.AudioRecordSource {

	private final byte[] mSound;
	private int mPosition = -1;
	private boolean mPlayed;

	Microphone(byte[] sound) {
		mSound = sound;
	}

	/** A sine at the given frequency, at half of full scale. */
	static byte[] tone(double hz, int seconds) {
		byte[] sound = new byte[Tuner.SAMPLE_RATE * seconds * 2];
		for (int i = 0; i < sound.length / 2; i++) {
			int sample = (int) (16000 * Math.sin(2 * Math.PI * hz * i / Tuner.SAMPLE_RATE));
			sound[2 * i] = (byte) sample;
			sound[2 * i + 1] = (byte) (sample >> 8);
		}
		return sound;
	}

	synchronized void play() {
		mPosition = 0;
	}

	synchronized boolean played() {
		return mPlayed;
	}

	@Override
	public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
		try {
			Thread.sleep(size * 1000L / 2 / Tuner.SAMPLE_RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		synchronized (this) {
			mPlayed = mPosition >= 0 && mSound.length - mPosition < size;
			if (mPosition < 0 || mPlayed) {
				Arrays.fill(data, offset, offset + size, (byte) 0);
			} else {
				System.arraycopy(mSound, mPosition, data, offset, size);
				mPosition += size;
			}
			return size;
		}
	}
}
