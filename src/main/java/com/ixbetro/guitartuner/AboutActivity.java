/*
 * Shows the about screen from the aboutdialog layout, makes links in its two text views respond to
 * taps, and adds advertising in onCreate, which onDestroy removes before the activity is torn
 * down.
 */
package com.ixbetro.guitartuner;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ixbetro.guitartuner.helpers.AdvertisingHelper;

/**
 * Guitar tuner application.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aboutdialog);

		TextView t;
		t = (TextView) findViewById(R.id.txtAboutCompany);
		// Without a movement method the links in this text are drawn but ignore taps.
		t.setMovementMethod(LinkMovementMethod.getInstance());

		t = (TextView) findViewById(R.id.txtLinks);
		t.setMovementMethod(LinkMovementMethod.getInstance());
		
		AdvertisingHelper.appendAdvertising(this);
	}

	@Override 
	public void onDestroy(){
		AdvertisingHelper.destroyAdvertising(this);
		super.onDestroy();
	}
}
