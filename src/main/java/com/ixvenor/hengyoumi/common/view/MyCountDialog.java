/*
 * Dialog prompting the user to apply. Pressing the confirm view stores "show" under the current
 * username in the "showNum_info" preferences and closes the dialog. That stored key marks that
 * this user has been prompted.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

/**
 * 提示非工会会员/非业主去申请，每个用户只提示一次
 */
public class MyCountDialog extends AlertDialog implements View.OnClickListener {

	private Context context;

	public MyCountDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_count);
		findViewById(R.id.sure_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = context.getSharedPreferences("showNum_info", Context.MODE_PRIVATE).edit();
		editor.putString(PageUtil.getUserinfo(context).username, "show");
		// commit writes synchronously, so the mark is saved before the dialog is dismissed.
		editor.commit();
		dismiss();
	}
}
