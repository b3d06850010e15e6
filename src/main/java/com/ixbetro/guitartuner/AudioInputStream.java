package com.ixbetro.guitartuner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

/**
 * The microphone as a stream of 16-bit mono PCM at Tuner.SAMPLE_RATE. Recording starts when the
 * stream is made; a recorder that can't start throws IllegalStateException.
 */
public class AudioInputStream {

	private AudioRecord mRecord;

	public AudioInputStream() {
		int bufferSize = Math.max(4096, AudioRecord.getMinBufferSize(Tuner.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Tuner.SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// startRecording throws IllegalStateException itself when the recorder isn't initialised.
		mRecord.startRecording();
		if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			mRecord.release();
			throw new IllegalStateException("Can't start recording.");
		}
	}

	/**
	 * Returns the count of bytes read, or a negative AudioRecord error code.
	 */
	public int read(byte[] buffer) {
		return mRecord.read(buffer, 0, buffer.length);
	}

	public void close() throws IOException {
		mRecord.stop();
		mRecord.release();
	}
}
