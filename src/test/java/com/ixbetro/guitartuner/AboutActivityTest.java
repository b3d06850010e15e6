/*
 * Checks under Robolectric that the About screen shows a non-empty company text, lets both text
 * views follow links with exactly one clickable span in the links text, and puts an ad view first
 * in the top row of the main layout.
 */
package com.ixbetro.guitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsItsTextsLinksAndAdRow() {
		// setup() runs the activity through create, start and resume, so the views below are laid
		// out and filled.
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity activity = controller.get();

		TextView company = (TextView) activity.findViewById(R.id.txtAboutCompany);
		assertTrue(company.getText().length() > 0);
		assertTrue(company.getMovementMethod() instanceof LinkMovementMethod);
		TextView links = (TextView) activity.findViewById(R.id.txtLinks);
		assertTrue(links.getMovementMethod() instanceof LinkMovementMethod);
		Spannable text = (Spannable) links.getText();
		assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);

		// The ad row is the first child of mainLayout, and the banner is that row's first child.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0);
		assertTrue(row.getChildAt(0) instanceof AdView);
		// Destroy is reached through pause and stop, in the order Android uses, before the view
		// lookup is checked.
		controller.pause().stop().destroy();
		assertNull(activity.findViewById(1));
	}
}
