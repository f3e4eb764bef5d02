package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void rowsOpenTheirScreensAndAboutAppShowsTheVersion() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_modifypass).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_aplay_hdoner).getVisibility());

		settings.findViewById(R.id.layout_personmessage).performClick();
		assertEquals(PersonMessageActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.layout_modifypass).performClick();
		assertEquals(ModifyPwdActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.layout_aboutme).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals("关于我们", about.getStringExtra("title"));

		settings.findViewById(R.id.layout_aboutapp).performClick();
		AboutAppActivity app = AppHost.open(AboutAppActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("版本号：V1.0", ((TextView) app.findViewById(R.id.version_tv)).getText().toString());
	}

	@Test
	public void staffDoNotGetThePasswordAndHomeownerRows() {
		AppHost.serve();
		AppHost.loginAs("ems1001");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.layout_modifypass).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_aplay_hdoner).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_personmessage).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_aboutapp).getVisibility());
	}
}
