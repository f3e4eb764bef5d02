/*
 * Shows a list dialog in one of two modes, fixed by the constructor used. One confirms exchange
 * items with cancel and confirm buttons; the other lists removed goods with only a confirm button.
 * onCreate binds the views, picks the mode by which list is non-empty and installs the matching
 * adapter. onClick dismisses the dialog and, on confirm, calls the listener's back().
 */
package com.ixvenor.hengyoumi.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ExchangeYoumikaItemAdapter;
import com.ixvenor.hengyoumi.common.adapter.XiaJiaItemAdapter;
import com.ixvenor.hengyoumi.entity.ExchangeYoumikaInfo;

import java.util.ArrayList;
import java.util.List;

public class MyListDialog extends AlertDialog implements View.OnClickListener {
	private Activity activity;
	
	ExchangeYoumikaItemAdapter adapter;
	XiaJiaItemAdapter xiaJiaAdapter;
	private TextView mTitleTv;
	private TextView textView;
	private ImageView mLogoIv;
	private View centerView;
	TextView btnCancel, btnSuccess;
	
	/**
	 * Sets activity but not context, and the item branch uses activity; Xiajialist keeps its empty
	 * initial list.
	 */
	public MyListDialog(Activity activity, OnCustomDialogListener customDialogListener,List<ExchangeYoumikaInfo> list) {
		super(activity);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
		this.list = list;
	}

	List<ExchangeYoumikaInfo> list;
	List<String> Xiajialist = new ArrayList<String>();
	/**
	 * Sets context but leaves activity and list null, so onCreate takes the removed-goods branch
	 * when this list has entries.
	 */
	public MyListDialog(Context context, OnCustomDialogListener customDialogListener,List<String> Xiajialist) {
		super(context);
		this.context = context;
		this.customDialogListener = customDialogListener;
		this.Xiajialist = Xiajialist;
	}
	private ListView listView;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocan_dialog);
		listView = (ListView) findViewById(R.id.product_listview);
		mTitleTv = (TextView) findViewById(R.id.taocan_title_tv);
		textView = (TextView) findViewById(R.id.product_desc_tv);
		mLogoIv = (ImageView) findViewById(R.id.logo_iv);
		centerView = findViewById(R.id.center_vw);
		btnCancel = (TextView) findViewById(R.id.btn_chongzhi_cancel);
		btnSuccess = (TextView) findViewById(R.id.btn_chongzhi_sure);
		
		btnCancel.setOnClickListener(this);
		btnSuccess.setOnClickListener(this);
		
		// The item list takes precedence; when neither list has entries, the title, logo and
		// buttons keep their layout defaults and no adapter is set.
		if (list != null && list.size() >0) {
			mTitleTv.setText("套餐信息确认");
			mLogoIv.setImageResource(R.drawable.icon_xinxi);
			adapter = new ExchangeYoumikaItemAdapter(activity, list,true);
			btnCancel.setVisibility(View.VISIBLE);
			centerView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}else if (Xiajialist!= null && Xiajialist.size() >0) {
			mLogoIv.setImageResource(R.drawable.icon_reminder);
			mTitleTv.setText("已下架商品提示");
			xiaJiaAdapter = new XiaJiaItemAdapter(context, Xiajialist);
			// Hiding the cancel button and center_vw leaves confirm as the only button.
			btnCancel.setVisibility(View.GONE);
			centerView.setVisibility(View.GONE);
			listView.setAdapter(xiaJiaAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chongzhi_cancel:
			dismiss();
			break;
		// Dismisses before notifying; the listener must be non-null.
		case R.id.btn_chongzhi_sure:
			dismiss();
			customDialogListener.back();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回接口，由调用者实现
	 * 
	 */
	public interface OnCustomDialogListener {
		public void back();
	}

	public OnCustomDialogListener customDialogListener;
   
}
