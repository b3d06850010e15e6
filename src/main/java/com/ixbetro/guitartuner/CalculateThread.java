/*
 * Runs the microphone analysis loop. It reads 16-bit little-endian sample bytes from
 * AudioInputStream, skips quiet buffers, and packs samples into an int buffer for Tuner. It then
 * copies the tuner's delta, peak and too-far flag into fields and asks the attached FrequencyBar
 * to redraw. The loop continues while the volatile running flag is set, so another thread can
 * clear it to stop the loop. Open, read and close failures reach the Handler as CANT_OPEN,
 * CANT_READ or CANT_CLOSE messages.
 */
package com.ixbetro.guitartuner;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * Guitar tuner application.
 *
 * Listen microphone and analyze sound
 */
public class CalculateThread extends Thread {


	public static final int CANT_OPEN = 1;
	public static final int CANT_READ = 2;
	public static final int CANT_CLOSE = 4;
	public static final int REFRESH_CANVAS = 5;

	private volatile boolean mRunning = false;
	private Handler mHandler;
	private double mMaxY;
	private boolean mIsTooFar;
	private FrequencyBar mUI;
	private Tuner mTuner;
	private double mDelta;


	public boolean isRunning() {
		return mRunning;
	}

	public void setRunning(boolean running) {
		this.mRunning = running;
	}
	/**
	 *
	 * @param handler handler to show messages to start in
	 * @param freq need freq
	 */
	public CalculateThread(Handler handler, double freq) {
		mHandler = handler;
		mTuner = new Tuner(freq);
		mDelta = 1;
	}

	private void refreshCanvas(boolean newData) {
		if (mUI != null) {
			mUI.refreshCanvas(newData);
		}
	}

	public double getDelta() {
		return mDelta;
	}

	public boolean isTooFar() {
		return mIsTooFar;
	}

	private void updateObjects(int []input) {
		mDelta = 0;
		mTuner.calc(input);
		mDelta  = mTuner.getRelativeDelta();
		mMaxY   = mTuner.getMaxY();
		mIsTooFar = mTuner.isTooFarOff();

		refreshCanvas(input != null);
	}

	public double getMaxY() {
		return mMaxY;
	}

	public void run(){
		AudioInputStream recorder = null;

		try {

			recorder = new AudioInputStream();

			int[] tmpdata = new int[Tuner.BUFFER_SIZE];

			byte[] data = new byte[4092];
			int[] curAmpl = new int[2];

			synchronized (data) {

				while (mRunning) {
					try {
						int countdata = recorder.read(data);
						// Four or fewer bytes count as a read failure: the IOException below goes
						// to the catch, which reports CANT_READ and ends the loop.
						if (countdata > 4) {

							curAmpl[0] = ((((data[1]) << 8))|(( data[0]) & 255)) + 85;
							curAmpl[1] = ((((data[3]) << 8)) |((data[2]) & 255)) + 85;
							final int prevLevel = Math.abs(curAmpl[0]);
							final int nextLevel = Math.abs(curAmpl[1]);
							// skip buffers that look like silence or noise
							if( prevLevel <= 2000 && (prevLevel <= 200 || nextLevel <= prevLevel*3 || Math.abs(prevLevel-nextLevel) <= 200 ) ) {
								continue;
							}
							tmpdata[0] = curAmpl[0];
							tmpdata[1] = curAmpl[1];

							for (int q = 0; q < data.length; q += 2) {

								// Each byte pair forms one sample, but slot q>>3 is written four
								// times, so slot k keeps the sample at byte 8k+6 and slots 0 to
								// 511 are filled.
								tmpdata[q >> 3] = ((((data[q + 1]) << 8)) | ((data[q]) & 255)) + 85;

							}
							updateObjects(tmpdata);
						} else {
							throw new IOException("Can't read stream.");
						}
					} catch (Exception e) {
						sendMessageToShowDialog(CANT_READ);
						e.printStackTrace();
						mRunning = false;
					}
				}

			}
		} catch (IllegalStateException e) {
			mRunning = false;
			sendMessageToShowDialog(CANT_OPEN);
			e.printStackTrace();
		} finally {
			if(recorder != null) {
				try {
					recorder.close();
				} catch (IOException e) {
					sendMessageToShowDialog(CANT_CLOSE);
					e.printStackTrace();
				}
			}
		}

	}

	private void sendMessageToShowDialog(int messageNum) {
		sendMessageToShowDialog(messageNum, 0, 0);
	}

	private void sendMessageToShowDialog(int messageNum, int arg1, int arg2) {
		Message tmpMessage = new Message();
		tmpMessage.what = messageNum;
		tmpMessage.arg1 = arg1;
		tmpMessage.arg2 = arg2;
		mHandler.sendMessage(tmpMessage);
	}

	public void setUI(FrequencyBar frequencyBar) {
		mUI = frequencyBar;
	}
}
