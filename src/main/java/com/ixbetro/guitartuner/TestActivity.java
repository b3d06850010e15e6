/*
 * Reads 1000 buffers of 4096 bytes from an AudioInputStream during onCreate, logging each read,
 * stops on any Throwable, closes the stream in finally, and only then shows the test layout.
 */
package com.ixbetro.guitartuner;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class TestActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    AudioInputStream ais = new AudioInputStream();
	    try {
	    	for (int i = 0; i < 1000; i++) {
	    		byte[] buff = new byte[4096];
	    		ais.read(buff);
	    		Log.d("DEBUG_CODE", "Successful read: " + i);
	    	}
	    } catch (Throwable e) {
	    	e.printStackTrace();
	    } finally {
	    	try {
			ais.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    }
	    setContentView(R.layout.test);
	}
	
    private static final String TAG = "TestActivity";
    
}
