/*
 * Shows the user's messages with title, content and date, plus a delete button that is visible
 * only while editing. newView looks up each row's views once and stores them in a ViewHolder tag
 * that bindView reads back. Tapping delete removes nothing here: it posts a DELETE_ITEM message
 * carrying the item to the handler passed in, and the code owning that handler decides what
 * happens.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.modle.entity.MyxiaoxiInfo;
import com.ixvenor.hengyoumi.module.mycount.MyXiaoXiActivity;

import java.util.List;

/**
 * 我的消息
 */
public class MyXiaoxiAdapter extends EnhancedAdapter<MyxiaoxiInfo> {

	/**
	 * Static, so every instance shares this edit state. After changing it, the list must be
	 * redrawn for the buttons to appear or hide.
	 */
	public static boolean isDelete = false;//是否处于编辑状态
	private Handler handler;

	public MyXiaoxiAdapter(Context mcontext, List<MyxiaoxiInfo> data, Handler handler) {
		super(mcontext);
		this.handler = handler;
		// The constructor copies the given items, whereas initData adopts the caller's list by
		// reference.
		dataList.addAll(data);
	}

	public void initData(List<MyxiaoxiInfo> data) {
		dataList = data;
	}

	@Override
	protected void bindView(View convertView, Context context, int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final MyxiaoxiInfo info = getItem(position);
		holder.tv_title.setText(info.getTitle());
		holder.tv_content.setText(info.getContent());
		holder.tv_time.setText(HelpUtil.long2Date(info.getCreateDate()));
		if (isDelete) {
			holder.btn_delete.setVisibility(View.VISIBLE);
		} else {
			holder.btn_delete.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled button always refers to the item it
		// currently shows.
		holder.btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = MyXiaoXiActivity.DELETE_ITEM;
				msg.obj = info;
				handler.sendMessage(msg);
			}
		});
	}

	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_xiaoxi, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
		holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		holder.btn_delete = (Button) view.findViewById(R.id.btn_delete);
		view.setTag(holder);
		return view;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		Button btn_delete;
	}
}
