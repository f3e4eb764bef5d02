/*
 * Shows the signed-in member's messages in a list fetched from the server and lets the user delete
 * them one at a time. onCreate builds the views and an adapter wired to a Handler on this
 * activity, then requests page 1. A successful reply replaces mListxiaoxi, and updateView passes
 * it to the adapter and chooses between the list and the empty layout. The edit button flips
 * mIsDelete together with the static MyXiaoxiAdapter.isDelete flag. A delete request reaches
 * handleMessage as a DELETE_ITEM message whose obj is the MyxiaoxiInfo, and handleMessage passes
 * it to delete; every network call shows the shared progress dialog and each reply path dismisses
 * it.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.MyXiaoxiAdapter;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.MyxiaoxiInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MyXiaoXiActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, Handler.Callback {
	private RelativeLayout layout_back;
	private Button btn_edit;
	/** 显示列表 */
	private ListView lv_xiaoxi;
	private LinearLayout layout_empty;
	/**
	 * Each successful load assigns a new list object here, so code must reread the field rather
	 * than keep an earlier reference.
	 */
	private List<MyxiaoxiInfo> mListxiaoxi;
	private MyXiaoxiAdapter adapter;
	private Context mContext;
	/**
	 * Mirrors the adapter's static isDelete flag; onClick sets both together, and updateView also
	 * clears this one when it finds no messages.
	 */
	private boolean mIsDelete;
	/** 加载块 */
	private RelativeLayout loadingLayout;
	private int mLastItem;
	/**
	 * The page number and size go into the query string; mTotalpageNumber is derived from the
	 * server's total and this size.
	 */
	private int mPageNumber = 1;
	private int mPageSize = 20;
	private int mTotalpageNumber;
	public static final int DELETE_ITEM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxiaoxi_list);
		mContext = this;
		mIsDelete = false;
		mTotalpageNumber = 0;
		getAllView();
		getAllData(mPageNumber);

	}

	private void getAllView() {
		layout_back = (RelativeLayout) findViewById(R.id.layout_back);
		btn_edit = (Button) findViewById(R.id.edit_btn);
		lv_xiaoxi = (ListView) findViewById(R.id.lv_xiaoxi);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadmore);
		loadingLayout.setVisibility(View.GONE);

		layout_back.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		mListxiaoxi = new ArrayList<MyxiaoxiInfo>();
		adapter = new MyXiaoxiAdapter(mContext,
                mListxiaoxi, new Handler(this));
		adapter.initData(mListxiaoxi);
		// The flag is static and shared with the adapter, so it is reset here to start every new
		// screen outside edit mode.
		MyXiaoxiAdapter.isDelete = false;
		lv_xiaoxi.setAdapter(adapter);
	}

	private void updateView() {
		// A null or empty list hides the list, the edit button and the loader, shows the empty
		// layout and leaves edit mode.
		if (mListxiaoxi == null || mListxiaoxi.size() == 0) {
			mIsDelete = false;
			btn_edit.setVisibility(View.GONE);
			lv_xiaoxi.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		} else {
			// The list is passed in again because getAllData assigns a new list object on each
			// load, not the one the adapter was built with.
			adapter.initData(mListxiaoxi);
			adapter.notifyDataSetChanged();
			lv_xiaoxi.setOnScrollListener(this);
			lv_xiaoxi.setVisibility(View.VISIBLE);
			btn_edit.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			layout_empty.setVisibility(View.GONE);
		}

	}

	// --------------------网络操作----------------
	/**
	 * 获取我的消息
	 * 
	 * @param pageNumber
	 */
	private void getAllData(int pageNumber) {
		// The user record is dereferenced directly, so one must exist before this screen loads
		// data, even when offline.
		final String userid = PageUtil.getUserinfo(mContext).id;

		if (HttpUtil.haveInternet(mContext)) {
			ProgressDialogUtil.showProgressDialog(mContext);
			String url = "http://www.shop.example/mobile/message/notice.jhtml" + "?memberId=" + userid
					+ "&pageNumber=" + pageNumber + "&pageSize=" + mPageSize;
			MainApplication.client.get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject resultjson) {
					ProgressDialogUtil.dismissProgressDialog();
					try {
						// total is parsed whether or not success is true, so a reply without
						// returnValue or total throws JSONException and ends in the generic
						// failure toast.
						boolean success = resultjson.getBoolean("success");
						JSONObject jsonObject = resultjson
								.getJSONObject("returnValue");
						final int total = jsonObject.getInt("total");
						// Ceiling division: a total of 45 with a page size of 20 leaves 45 % 20 =
						// 5, so 45 / 20 + 1 = 3 pages; a total of 40 gives exactly 2.
						if (total % mPageSize == 0) {

							mTotalpageNumber = total / mPageSize;
						} else {
							mTotalpageNumber = total / mPageSize + 1;
						}
						if (success) {
							if (total != 0) {
								try {
									// The requested page replaces the current list instead of
									// being appended; if parsing throws, the exception is only
									// printed and the view stays as it was.
									mListxiaoxi = JsonAnaUtils.jsonToList(
											MyxiaoxiInfo.class,
											jsonObject.getJSONArray("message"));

									updateView();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A zero total shows the empty layout directly, without going
								// through updateView.
								btn_edit.setVisibility(View.GONE);
								lv_xiaoxi.setVisibility(View.GONE);
								loadingLayout.setVisibility(View.GONE);
								layout_empty.setVisibility(View.VISIBLE);

							}
						} else {
							// On a server rejection, errorReason is shown when it is present and
							// non-empty; otherwise the generic failure toast is shown.
							String msg = resultjson.getString("errorReason");
							if (msg != null && !"".equals(msg)) {
								LogUtil.showTost(msg);
							} else {
								LogUtil.showFailureTost();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.showFailureTost();
					}
				}

				@Override
				public void onFailure(Throwable throwable, String responseString) {
					super.onFailure(throwable, responseString);
					ProgressDialogUtil.dismissProgressDialog();
					throwable.printStackTrace();
					LogUtil.showFailureTost();
				}
			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * 删除消息
	 */
	private void delete(final MyxiaoxiInfo info) {
		final String userId = PageUtil.getUserinfo(mContext).id;

		if (HttpUtil.haveInternet(mContext)) {
			ProgressDialogUtil.showProgressDialog(mContext);
			RequestParams params = new RequestParams();
			// The server identifies the message by its id and checks it against the member id.
			params.put("id", info.getId());
			params.put("memberId", userId);
			MainApplication.client.post("http://www.shop.example/mobile/message/delMessage.jhtml",
					params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject resultjson) {
							ProgressDialogUtil.dismissProgressDialog();
							try {
								boolean success = resultjson
										.getBoolean("success");

								if (success) {
									// remove(Object) uses equals, so the first element equal to
									// the object the adapter sent is dropped.
									mListxiaoxi.remove(info);
									// After the last message is deleted, page 1 is requested again
									// so the server's total can switch the screen to the empty
									// layout.
									if (mListxiaoxi.size() == 0) {
										getAllData(1);
									}
									adapter.notifyDataSetChanged();
									LogUtil.showTost("消息删除成功");
								} else {
									String msg = resultjson
											.getString("errorReason");
									if (msg != null && !"".equals(msg)) {
										LogUtil.showTost(msg);
									} else {
										LogUtil.showFailureTost();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtil.showFailureTost();
							}
						}

						@Override
						public void onFailure(Throwable throwable,
								String responseString) {
							super.onFailure(throwable, responseString);
							ProgressDialogUtil.dismissProgressDialog();
							throwable.printStackTrace();
							LogUtil.showFailureTost();
						}
					});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.edit_btn:
			// Entering edit mode only redraws the rows with delete controls; leaving it also
			// reloads page 1. In both cases updateView then reapplies visibility.
			if (!mIsDelete) {
				mIsDelete = true;
				btn_edit.setText("完成");
				MyXiaoxiAdapter.isDelete = true;
				adapter.notifyDataSetChanged();
			} else {
				mIsDelete = false;
				btn_edit.setText("编辑");
				MyXiaoxiAdapter.isDelete = false;
				adapter.notifyDataSetChanged();
				getAllData(1);
			}
			updateView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DELETE_ITEM:
                // The cast requires msg.obj to be a MyxiaoxiInfo.
                MyxiaoxiInfo info = (MyxiaoxiInfo) msg.obj;
                if (HttpUtil.haveInternet(mContext)) {
                    delete(info);
                } else {
                    LogUtil.showTost("无网络");
                }

                break;
            default:
                break;
        }
		// Returning false lets the Handler's own handleMessage run after this callback, as the
		// Handler.Callback contract defines.
		return false;
	}

}
