/*
 * Shows the youmika_wuliu layout and closes the activity when the rry_back row is tapped.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvenor.hengyoumi.R;

public class CopyOfYouMiKaWuLiu extends Activity {
	private RelativeLayout rry_back;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youmika_wuliu);
		rry_back=(RelativeLayout) findViewById(R.id.rry_back);
		rry_back.setOnClickListener(new rry_back_Listener());
	}


	/**
	 * Finishing pops this activity, returning to the previous screen in the back stack.
	 */
	class rry_back_Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			CopyOfYouMiKaWuLiu.this.finish();
		}

	}
}
