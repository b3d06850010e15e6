package com.ixbetro.guitartuner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioSystem;

/**
 * Starts the tuner under Robolectric as Android would and plays a WAV file (16-bit mono PCM at
 * 8000 Hz) into its microphone, with the spinners set to the given guitar type and string:
 *
 *     mvn -q test -Dtest=TunerLauncher -Dwav=a2.wav -Dguitar=0 -Dstring=4
 *
 * It does only the host's part: the microphone, a surface for FrequencyBar, the user's choice in
 * the spinners, and a pause when the file has played. Then it prints the choice, the help text and
 * any dialog shown, and writes the bar's last frame to a PNG. It is not a test: its name is outside
 * surefire's default patterns.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TunerLauncher {

	@Test
	public void start() throws Exception {
		Microphone microphone = new Microphone(
				AudioSystem.getAudioInputStream(new File(System.getProperty("wav"))).readAllBytes());
		ShadowAudioRecord.setSource(microphone);

		ActivityController<GuitarTunerActivity> controller =
				Robolectric.buildActivity(GuitarTunerActivity.class).setup();
		GuitarTunerActivity activity = controller.get();
		Spinner guitar = (Spinner) activity.findViewById(R.id.guitartype);
		guitar.setSelection(Integer.getInteger("guitar", 0));
		shadowOf(Looper.getMainLooper()).idle();
		Spinner string = (Spinner) activity.findViewById(R.id.stringnumber);
		string.setSelection(Integer.getInteger("string", 0));
		shadowOf(Looper.getMainLooper()).idle();

		BitmapSurface surface = BitmapSurface.attach((FrequencyBar) activity.findViewById(R.id.frequency));
		microphone.play();
		while (!microphone.played()) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Guitar type: " + guitar.getSelectedItem());
		System.out.println("String: " + string.getSelectedItem());
		System.out.println("Help: " + ((TextView) activity.findViewById(R.id.scale_help)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		File png = new File("target/tuner.png");
		try (OutputStream out = new FileOutputStream(png)) {
			surface.awaitFrame(0).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Last frame: " + png.getAbsolutePath());
		controller.stop().destroy();
	}
}
