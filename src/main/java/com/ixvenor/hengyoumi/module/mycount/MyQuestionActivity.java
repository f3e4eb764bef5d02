/*
 * Lists the current member's questions. onResume requests page pageNumber of pageSize entries,
 * replaces data with the parsed returnValue array, and bindData2Views then switches between the
 * list and the empty layout. Tapping an entry opens ActivityAnswerDetail with the AnswerInfo
 * serialized into the bundle, together with its type. The scroll callbacks track the last visible
 * position and, once the list comes to rest at the end of data, advance pageNumber while it is
 * below mTotalpageNumber. Each page replaces the contents of data rather than appending to them.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.AnswerAdapter;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.AnswerInfo;
import com.ixvenor.hengyoumi.module.find.ActivityAnswerDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener{
	
	private RelativeLayout back_layout;//Back
	private ListView listview;
	private BaseAdapter adapter;
	private String paramType;
	private Context context;
	private List<AnswerInfo> data;
	private ProgressDialog dialog;
	/**
	 * Starts at 1 and is only incremented in onScrollStateChanged, so onResume reloads whichever
	 * page was last reached.
	 */
	private int pageNumber=1;
	private int pageSize=10;
	private LinearLayout noquestion_layout;
	/**
	 * An empty value sends the type parameter with nothing after the equals sign.
	 */
	private String type="";
	/**
	 * mLastItem holds one past the last visible position. mTotalpageNumber starts at 0, and with
	 * that value the next-page branch is not taken.
	 */
	private int mLastItem,mTotalpageNumber=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestion_list);
		context=this;
		data=new ArrayList<AnswerInfo>();
		initView();
	}

	private void initView() {
		back_layout=(RelativeLayout) findViewById(R.id.layout_back);
		listview=(ListView) findViewById(R.id.listview);
		noquestion_layout=(LinearLayout) findViewById(R.id.layout_empty);
		
		back_layout.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击列表项跳转到问答详情
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// getItemAtPosition reads through the bound adapter, so this is the AnswerInfo at
				// that row of the list as last bound.
				AnswerInfo answerInfo = (AnswerInfo)parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("answer",answerInfo);
				bundle.putString("type",answerInfo.getType());
				Intent intent = new Intent();
				intent.setClass(MyQuestionActivity.this, ActivityAnswerDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getAllData(pageNumber);
	}

	/**
	 * The parameter shadows the field of the same name, and the URL uses the argument passed in.
	 */
	private void getAllData(final int pageNumber) {
		MainApplication.client.get("http://shop.example/mobile/question/questionList.jhtml?type=" + type + "&memberId=" + PageUtil.getUserinfo(context).id +"&pageNumber=" + pageNumber+"&pageSize="+pageSize,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						try {
							boolean success = jsonObj.getBoolean("success");
							// returnValue is read as an array before success is checked. If it is
							// missing or not an array, the JSONException branch runs even for a
							// server-reported failure.
							JSONArray productArr = jsonObj.getJSONArray("returnValue");
							if (success) {
								// clear() empties the old list object, which the current adapter
								// still holds. data is then pointed at the newly parsed list.
								data.clear();
								data=JsonAnaUtils.jsonToList(AnswerInfo.class, productArr);
								bindData2Views();
							} else {
								String errorMsg = jsonObj.getString("errorReason");
								LogUtil.showTost(errorMsg);
							}
						} catch (JSONException e) {
							// Only the JSON error path closes the progress dialog. The generic
							// Exception branch just logs.
							ProgressDialogUtil.dismissProgressDialog();
							e.printStackTrace();
							LogUtil.showFailureTost();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						// Shows the HTTP library's own error message instead of the generic
						// failure toast.
						LogUtil.showTost(errorMsg);
					}
				});
	}
	
	private void bindData2Views(){
		ProgressDialogUtil.dismissProgressDialog();
        // With no entries the list is hidden and layout_empty is shown instead.
        if (data.size() == 0) {
    		listview.setVisibility(View.GONE);
    		noquestion_layout.setVisibility(View.VISIBLE);
        } else {
        	noquestion_layout.setVisibility(View.GONE);
        	listview.setVisibility(View.VISIBLE);
        	// A new AnswerAdapter is created for every bind, so each page replaces what was shown
        	// before.
        	adapter=new AnswerAdapter(this,data);
    		listview.setAdapter(adapter);
        }
    }

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.layout_back:
			this.finish();
			break;
		}

	}


	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // For example, firstVisibleItem 3 and visibleItemCount 7 give 10. With 10 entries in
		 // data, that means the last row is on screen.
		 mLastItem=firstVisibleItem+visibleItemCount;
	}


	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Reacts only when the scroll stops with the last entry of data visible.
		 if (mLastItem==data.size()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			if (pageNumber< mTotalpageNumber) {
				dialog.show();
				//加载下一页
				pageNumber++;
				// Requests the next page, whose result replaces data in onSuccess.
				getAllData(pageNumber);
					} else {
				 dialog.dismiss();
				 LogUtil.showTost(R.string.no_more_data);
					}
					}
	}
	
}
