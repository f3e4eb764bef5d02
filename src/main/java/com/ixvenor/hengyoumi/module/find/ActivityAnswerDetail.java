/*
 * Shows one question-and-answer record passed in through the launching intent. The record arrives
 * as a Serializable extra named answer. A separate type extra chooses the header icon, and the
 * back arrow closes the screen.
 */
package com.ixvenor.hengyoumi.module.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.AnswerInfo;

/**
 * 问答详情
 */
public class ActivityAnswerDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_detail);
		Bundle bundle = getIntent().getExtras();
		// Both the answer and the type extras are expected here; the cast requires the answer
		// extra to be an AnswerInfo.
		AnswerInfo info = (AnswerInfo) bundle.getSerializable("answer");
		ImageView askIv = (ImageView) findViewById(R.id.ask_iv);
		// Only the exact string oil shows the oil icon; any other value, including a missing one,
		// shows the rice icon. The icon follows the intent extra, not info.type.
		askIv.setBackgroundResource("oil".equals(bundle.getString("type")) ? R.drawable.food_oil_s : R.drawable.icon_liang_s);
		((TextView) findViewById(R.id.tv_question)).setText(info.getContent());
		((TextView) findViewById(R.id.tv_answer)).setText(info.getAnswer());
		((TextView) findViewById(R.id.tv_time)).setText(HelpUtil.long2Date(info.getCreateDate()));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
