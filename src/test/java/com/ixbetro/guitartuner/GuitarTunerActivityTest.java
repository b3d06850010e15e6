/*
 * Drives the main tuner screen through its lifecycle with a Microphone that holds no sound, so the
 * tuner's recorder only ever reads silence. The tests check the spinners' contents and selection,
 * the help text, the frequency that the bar logs each time it starts, the saved preferences, the
 * menu actions and the ad row. Each test gets a fresh activity from start(), and stop() destroys
 * it unless the test has already done so.
 */
package com.ixbetro.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuitarTunerActivityTest {

	private ActivityController<GuitarTunerActivity> mController;
	private GuitarTunerActivity mActivity;

	@Before
	public void start() {
		// The source is set before the activity is built, so any recorder it opens reads this
		// silent microphone.
		ShadowAudioRecord.setSource(new Microphone(new byte[0]));
		startTuner();
	}

	@After
	public void stop() {
		// Some tests destroy the activity themselves, and driving a destroyed controller through
		// pause and stop again would fail.
		if (!mActivity.isDestroyed()) {
			mController.pause().stop().destroy();
		}
	}

	private void startTuner() {
		mController = Robolectric.buildActivity(GuitarTunerActivity.class).setup();
		mActivity = mController.get();
	}

	private Spinner spinner(int id) {
		return (Spinner) mActivity.findViewById(id);
	}

	private void select(int id, int position) {
		// setSelection only posts the item-selected callback; idling the main looper runs it, so
		// the help text, bar and preferences are updated before the caller asserts.
		spinner(id).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String help() {
		return ((TextView) mActivity.findViewById(R.id.scale_help)).getText().toString();
	}

	/** The frequency that the bar tunes to now, from the log of its last start. */
	private String tunedFrequency() {
		// The newest message wins because the list is scanned from its end. The text after "freq="
		// is returned, five characters past its start, so a message ending in freq=329.6 gives
		// "329.6". When the bar has never started, the result is null.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("guitartuner");
		for (int i = logs.size() - 1; i >= 0; i--) {
			String msg = logs.get(i).msg;
			if (msg.startsWith("FrequencyBar.startCalc; guitar=")) {
				return msg.substring(msg.indexOf("freq=") + 5);
			}
		}
		return null;
	}

	@Test
	public void startShowsTheMainScreen() {
		Spinner guitars = spinner(R.id.guitartype);
		// There are five guitar types; the default 6-string guitar has six strings, and its first
		// string is tuned at 329.6 Hz.
		assertEquals(5, guitars.getCount());
		assertEquals("6-string guitar", guitars.getSelectedItem());
		assertEquals(6, spinner(R.id.stringnumber).getCount());
		assertEquals("Tune the 1st string", help());
		assertEquals("329.6", tunedFrequency());
		assertTrue(mActivity.findViewById(R.id.frequency).isShown());
	}

	@Test
	public void choosingAGuitarTypeRebuildsItsStrings() {
		// A string is chosen first so the test can show that changing the guitar type resets it:
		// type 2 has four strings, the selection goes back to position 0, and the bar retunes to
		// 196.0 Hz.
		select(R.id.stringnumber, 3);
		select(R.id.guitartype, 2);
		assertEquals(4, spinner(R.id.stringnumber).getCount());
		assertEquals(0, spinner(R.id.stringnumber).getSelectedItemPosition());
		assertEquals("Tune the 1st string", help());
		assertEquals("196.0", tunedFrequency());
	}

	@Test
	public void choosingAStringShowsItsHelpAndSavesIt() {
		// Position 2 is the 3rd string, which on the 6-string guitar is 196.0 Hz.
		select(R.id.stringnumber, 2);
		assertEquals("Tune the 3rd string", help());
		assertEquals("196.0", tunedFrequency());
		SharedPreferences saved = mActivity.getSharedPreferences(GuitarTunerActivity.ACTIVITY_PREFERENCES, 0);
		// The -1 defaults make a missing key fail the check, because a stored value can only be a
		// real position.
		assertEquals(0, saved.getInt(GuitarTunerActivity.SELECTED_GUITAR_TYPE, -1));
		assertEquals(2, saved.getInt(GuitarTunerActivity.SELECTED_STRING_NUMBER, -1));
	}

	@Test
	public void theSelectionIsKeptOverAPauseAndANewStart() {
		select(R.id.guitartype, 2);
		select(R.id.stringnumber, 2);
		// A pause and resume must keep the type-2, 3rd-string choice and restart the bar at 110.0
		// Hz.
		mController.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Tune the 3rd string", help());
		assertEquals("110.0", tunedFrequency());

		// After quitting and a full destroy, startTuner builds a new activity, and the same type,
		// string count and string must come back on it.
		shadowOf(mActivity).clickMenuItem(R.id.quit);
		mController.pause().stop().destroy();
		startTuner();
		assertEquals(2, spinner(R.id.guitartype).getSelectedItemPosition());
		assertEquals(4, spinner(R.id.stringnumber).getCount());
		assertEquals(2, spinner(R.id.stringnumber).getSelectedItemPosition());
		assertEquals("Tune the 3rd string", help());
		assertEquals("110.0", tunedFrequency());
	}

	@Test
	public void theMenuOpensAboutAndQuits() {
		// clickMenuItem returns true only when the activity handled the item; the started intent
		// must name AboutActivity.
		assertTrue(shadowOf(mActivity).clickMenuItem(R.id.about));
		assertEquals(AboutActivity.class.getName(),
				shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(mActivity).clickMenuItem(R.id.quit);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void theAdRowIsOnTopUntilDestroy() {
		ViewGroup main = (ViewGroup) mActivity.findViewById(R.id.mainLayout);
		ViewGroup row = (ViewGroup) main.getChildAt(0);
		assertTrue(row.getChildAt(0) instanceof AdView);
		assertTrue(row.getChildAt(0).isShown());
		// The row is as high as the banner: AdSize.BANNER is 50 dp, which at Robolectric's default
		// density of 1 measures 50 px.
		assertEquals(50, row.getHeight());
		mController.pause().stop().destroy();
		assertNull(mActivity.findViewById(1));
	}
}
