/*
 * Shows the activity_show_video layout and nothing more, reading no extras and setting no
 * listeners.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.os.Bundle;

import com.ixvenor.hengyoumi.R;

public class ActivityShowVideo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_video);

	}

}
