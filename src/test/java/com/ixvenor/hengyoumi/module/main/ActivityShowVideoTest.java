/*
 * Opens the video screen with its default intent and checks that it stays open and that the
 * content frame holds exactly one child, its inflated layout.
 */
package com.ixvenor.hengyoumi.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ActivityShowVideoTest {

	@Test
	public void opensByItsIntentAndShowsItsLayout() {
		AppHost.serve();
		ActivityShowVideo show = AppHost.open(ActivityShowVideo.class);
		assertFalse(show.isFinishing());
		assertEquals(1, ((ViewGroup) show.findViewById(android.R.id.content)).getChildCount());
	}
}
