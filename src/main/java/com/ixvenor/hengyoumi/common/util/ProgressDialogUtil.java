/*
 * Uses the same single shared loading-dialog pattern as LoginProgressDialogUtil, but with a fixed
 * caption and its own static instance, so the two dialogs are tracked separately.
 * showProgressDialog creates or reuses the instance. Either dismissProgressDialog or any dismissal
 * of the dialog clears the static reference, so the next call builds a new dialog.
 */
package com.ixvenor.hengyoumi.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.GifView;

public class ProgressDialogUtil extends ProgressDialog{
	private GifView gif;
	private static TextView load_tv;
	private static ProgressDialogUtil mCkcProgressDialog = null;

	public ProgressDialogUtil(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_progress_dialog);
		gif = (GifView) findViewById(R.id.gif);
		load_tv=(TextView) findViewById(R.id.load_tv);
		gif.setMovieResource(R.raw.witticism_loading);
		// The caption is always this fixed text; no stored message is read.
		load_tv.setText("努力加载中......");

	}

	/**
	 * 获取LoadingDialog的对象
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialogUtil getInstance(Context context) {
		if (mCkcProgressDialog == null) {
			mCkcProgressDialog = new ProgressDialogUtil(context);
			mCkcProgressDialog
					.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

							if (mCkcProgressDialog != null) {
								mCkcProgressDialog.dismiss();
								mCkcProgressDialog = null;
							}

						}
					});
		}
		return mCkcProgressDialog;
	}

	/**
	 * 展示progressDialog
	 * 
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		// A null context is ignored and nothing is shown.
		if (context != null) {
			// 获取LoadingDailog对象
			mCkcProgressDialog = getInstance(context);
			mCkcProgressDialog.setMessage("正在载入...");
			mCkcProgressDialog.setCanceledOnTouchOutside(false);
			mCkcProgressDialog.show();
		}
	}

	/**
	 * 隐藏
	 */
	public static void dismissProgressDialog() {
		// 关闭ProgressDialog
		if (mCkcProgressDialog != null) {
			// Does nothing when no dialog has been created, so it may be called repeatedly.
			mCkcProgressDialog.dismiss();
			mCkcProgressDialog = null;
		}
	}
}
