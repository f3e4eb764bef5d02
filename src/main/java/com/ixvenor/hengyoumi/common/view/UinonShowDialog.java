/*
 * Displays one of several preset notice dialogs chosen by a type string. On confirm it either
 * records that the notice was seen or posts a matching message to a Handler. The constructor used
 * decides which data is present: only the span-based one supplies content for JiFen, and only the
 * handler one supplies contentString and the handler. onCreate picks the icon, the text and
 * whether cancel shows, all from type, and onClick repeats the same type dispatch for the confirm
 * button.
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.module.mycount.RechargeActivity;
import com.ixvenor.hengyoumi.module.shopbasket.FromInitActivity;

public class UinonShowDialog extends AlertDialog implements android.view.View.OnClickListener {

	private TextView mCancerTv, mSureTv, mTitleTv, mContentTv;
	/**
	 * type selects both the filling done in onCreate and the confirm action in onClick; a value no
	 * branch matches leaves the layout's default content.
	 */
	private String type, contentString, title;
	private SpannableStringBuilder content;
	private Handler handler;
	private Context context;
	private ImageView show_iv;
	private View  lineCancer;

	public UinonShowDialog(Context context, String type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	public UinonShowDialog(Context context, String type, SpannableStringBuilder content, String title) {
		super(context);
		this.context = context;
		this.type = type;
		this.title = title;
		this.content = content;
	}

	public UinonShowDialog(Context context, String type, String contentString, String title, Handler handler) {
		super(context);
		this.context = context;
		this.type = type;
		this.title = title;
		this.contentString = contentString;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uinon_dialog);
		lineCancer = findViewById(R.id.line_cancer);
		mCancerTv = (TextView) findViewById(R.id.cancer_tv);
		mSureTv = (TextView) findViewById(R.id.sure_tv);
		mContentTv = (TextView) findViewById(R.id.content_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		show_iv = (ImageView) findViewById(R.id.show_iv);

		// The comparisons are written as literal.equals(type), so a null type matches no branch
		// instead of throwing.
		if ("union".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_success);
			mContentTv.setText(R.string.str_apply_owner_success_uinon);
		} else if ("medals".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_success);
			mContentTv.setText(R.string.str_apply_owner_success_yezhu);
		} else if ("onCheck".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(R.string.str_apply_owner_shenghez);
		} else if ("JiFen".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_jiangli);
			mContentTv.setText(content);
			mTitleTv.setText(title);
		} else if ("CZFail".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_fail);
			mContentTv.setGravity(Gravity.CENTER_HORIZONTAL);
			mContentTv.setText(contentString);
			mTitleTv.setText(title);
		} else if ("CZSuccess".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_success);
			mContentTv.setGravity(Gravity.CENTER_HORIZONTAL);
			mContentTv.setText(contentString);
			mTitleTv.setText(title);
		}else if ("stopClickYhq".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(R.string.form_youhuiquan_nouse);
		}else if ("stopClickJF".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(R.string.form_jifen_nouse);
		}else if ("allNoEnough".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(R.string.gift_message_all);
			// The three NoEnough types reveal the cancel button and its divider, which gives the
			// user a choice; other types keep the visibility the layout declares.
			lineCancer.setVisibility(View.VISIBLE);
			mCancerTv.setVisibility(View.VISIBLE);
		}else if ("partNoEnough".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(R.string.gift_message);
			lineCancer.setVisibility(View.VISIBLE);
			mCancerTv.setVisibility(View.VISIBLE);
		}else if ("partNoEnoughTwo".equals(type)) {
			show_iv.setBackgroundResource(R.drawable.icon_reminder);
			mContentTv.setText(contentString);
			lineCancer.setVisibility(View.VISIBLE);
			mCancerTv.setVisibility(View.VISIBLE);
		}
		// The cancel listener is attached for every type; whether it can be tapped depends on the
		// visibility set by the layout or by the branches above.
		mSureTv.setOnClickListener(this);
		mCancerTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancer_tv:
			cancel();
			break;
		case R.id.sure_tv:
			if ("union".equals(type) || "medals".equals(type)) {
				// For union and medals, confirm stores the value show under the current username
				// in a private preferences file named after type, so each of these two types has
				// its own file.
				SharedPreferences settings = context.getSharedPreferences(type, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(PageUtil.getUserinfo(context).username, "show");
				// commit writes synchronously and returns whether the write succeeded, which is
				// ignored here.
				editor.commit();
			} else if ("CZFail".equals(type)) {// 充值失败时
				handler.obtainMessage(RechargeActivity.CZFAIL).sendToTarget();
			} else if ("CZSuccess".equals(type)) {//充值成功
				handler.obtainMessage(RechargeActivity.CZSUCCESS).sendToTarget();
			}else if("allNoEnough".equals(type)){
				handler.obtainMessage(FromInitActivity.ALL_NOENOUGH).sendToTarget();
			}else if("partNoEnough".equals(type)){
				handler.obtainMessage(FromInitActivity.PART_NOENOUGH).sendToTarget();
			}else if("partNoEnoughTwo".equals(type)){
				handler.obtainMessage(FromInitActivity.ALL_NOENOUGH).sendToTarget();
			}
			// Every confirm path ends by cancelling the dialog, including types that take no
			// action.
			cancel();
			break;

		default:
			break;
		}
	}

}
