/*
 * Shows a one-button dialog with a title line, an optional header view and a body that is either
 * plain or styled text, and passes the confirm tap to a caller-supplied listener. The constructors
 * only store values; onCreate copies them into the views and onClick forwards the tap.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

public class ApplyOwnerSuccessDialog extends AlertDialog implements View.OnClickListener {

	private Activity activity;
	private String title;
	private String content;
	private SpannableStringBuilder strs;
	private TextView title_tv;
	private Button btnSure;
	private TextView title_one_tv;
	private boolean isShowTitle;
	private TextView content_tv;
	private OnSureDialogListener onSureDialogListener;
	
	/**
	 * Leaves strs null, so onCreate shows the plain content string.
	 */
	public ApplyOwnerSuccessDialog(Activity activity, boolean isShow,String title,String content,OnSureDialogListener onSureDialogListener) {
		super(activity);
		this.activity = activity;
		this.isShowTitle = isShow;
		this.title = title;
		this.content = content;
		this.onSureDialogListener = onSureDialogListener;
	}
	
	/**
	 * Leaves content null, so onCreate falls through to the styled text.
	 */
	public ApplyOwnerSuccessDialog(Activity activity, boolean isShow,String title,SpannableStringBuilder strs,OnSureDialogListener onSureDialogListener) {
		super(activity);
		this.activity = activity;
		this.isShowTitle = isShow;
		this.title = title;
		this.strs = strs;
		this.onSureDialogListener = onSureDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_apply_owner_success);
		title_one_tv = (TextView) findViewById(R.id.title_one_tv);
		btnSure = (Button) findViewById(R.id.btn_sure);
		title_tv = (TextView) findViewById(R.id.title_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		
		// The flag only toggles title_tv; the title string itself goes to title_one_tv below.
		if (isShowTitle) {
			title_tv.setVisibility(View.VISIBLE);
		}else {
			title_tv.setVisibility(View.GONE);
		}
		
		title_one_tv.setText(title);
		// Plain content wins when set; if both are null the body keeps whatever the layout
		// defines.
		if (content !=null) {
			content_tv.setText(content);
		}else if (strs != null) {
			content_tv.setText(strs);
		}

		btnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog does not dismiss itself here; closing it is left to the listener, which must
		// be non-null.
		if (v.getId() == R.id.btn_sure) {
			onSureDialogListener.dimiss();
		}
	}
	
	public interface OnSureDialogListener{
		void dimiss();
	}
}
