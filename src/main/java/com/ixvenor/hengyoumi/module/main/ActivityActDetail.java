/*
 * Shows one promotion: its first image, title, end date, its paragraphs joined into one text
 * block, and its products in a grid. If the opening Intent carries an ActInfo, bindData2Views
 * draws it at once. Otherwise getData fetches the promotion by the id extra and binds the first
 * record returned. initViews must run before either path, because binding writes into the views it
 * looks up.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.ActDetailAdapter;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyGridView;
import com.ixvenor.hengyoumi.modle.entity.ActInfo;
import com.ixvenor.hengyoumi.modle.entity.ActPromotionParagraphInfo;
import com.ixvenor.hengyoumi.modle.entity.ProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情
 */
public class ActivityActDetail extends Activity {

	private ScrollView scrollView;
	
	private ImageView ivBack;
	private MyGridView gvAct;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvContent;
	private ImageView ivAct;
	protected ImageLoader imageLoader;

	private BaseAdapter adapter;

	/**
	 * These lists are only filled by getData; the direct path reads everything from actInfo.
	 */
	private List<ActInfo> actList;
	private List<ProductInfo> productList;
	private List<ActPromotionParagraphInfo> paragraphList;

	private ActInfo actInfo;
	private String id;

	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_detail);
		context = this;
		// Both extras are optional; a missing ActInfo sends the screen down the network path.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			actInfo = (ActInfo) bundle.get("actInfo");
		}
		initViews();
		if (actInfo != null) {
			bindData2Views();
		} else {
			getData();
		}
	}

	private void getData() {
		// Fresh lists on each fetch, so products and paragraphs from an earlier result are not
		// kept.
		actList = new ArrayList<ActInfo>();
		productList = new ArrayList<ProductInfo>();
		paragraphList = new ArrayList<ActPromotionParagraphInfo>();
		ProgressDialogUtil.showProgressDialog(this);
		String url;
		if (PageUtil.isLogined(context)) {
			url = "http://www.shop.example/mobile/promotion/detail.jhtml?id=" + id + "&memberId="
					+ PageUtil.getUserinfo(context).id;
		} else {
			url = "http://www.shop.example/mobile/promotion/detail.jhtml?id=" + id + "&memberId=";
		}
		MainApplication.client.get(url,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObj) {
						super.onSuccess(jsonObj);
						// The dialog closes as soon as any reply arrives, before parsing.
						ProgressDialogUtil.dismissProgressDialog();
						try {
							boolean success = jsonObj.getBoolean("success");
							JSONArray productArr = jsonObj
									.getJSONArray("returnValue");
							if (success) {
								actList = JsonAnaUtils.jsonToList(ActInfo.class,
										productArr);
								// Only the first promotion in returnValue is shown; an empty array
								// leaves the screen unbound and shows no message.
								if ((actList != null) && (actList.size() > 0)) {
									actInfo = actList.get(0);
									productList.addAll(actInfo.getProducts());
									paragraphList.addAll(actInfo.getPromotionParagraphs());
									bindData2Views();
								}
							} else {
								String errorMsg = jsonObj
										.getString("errorReason");
								LogUtil.showTost(errorMsg);
							}
						} catch (JSONException e) {
							ProgressDialogUtil.dismissProgressDialog();
							e.printStackTrace();
							LogUtil.showFailureTost();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String errorMsg) {
						super.onFailure(throwable, errorMsg);
						ProgressDialogUtil.dismissProgressDialog();
						LogUtil.showFailureTost();
					}
				});
	}

	private void bindData2Views() {
		// Starts the shared ImageLoader with default settings before displaying; this runs on
		// every bind.
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(ActivityActDetail.this));

		// Only the first promotion image is shown; with none, ivAct keeps what the layout gives
		// it.
		if (actInfo.getPromotionImages() != null
				&& actInfo.getPromotionImages().size() > 0) {
			imageLoader.displayImage(actInfo.getPromotionImages().get(0)
					.getSource(), ivAct);
		}
		tvTitle.setText(actInfo.getTitle());
		// The end date is stored as a long and turned into display text by HelpUtil.long2Date.
		tvTime.setText(HelpUtil.long2Date(actInfo.getEndDate()));
		paragraphList = actInfo.getPromotionParagraphs();
		StringBuffer sb = new StringBuffer();
		// Each paragraph is followed by a newline, e.g. paragraphs "A" and "B" give "A\nB\n"; with
		// no paragraphs the text is empty.
		if (paragraphList != null && paragraphList.size() > 0) {
			for (int i = 0; i < paragraphList.size(); i++) {
				sb.append(paragraphList.get(i).getParagraph()).append("\n");
			}
		}
		String content = sb.toString();
		tvContent.setText(content);

		if (actInfo != null) {
			gvAct.setFocusable(true);
			// The grid takes its product list straight from actInfo and is made focusable.
			adapter = new ActDetailAdapter(this, actInfo.getProducts());
			gvAct.setAdapter(adapter);
		} else {
			gvAct.setFocusable(false);
			adapter = new ActDetailAdapter(this, productList);
			gvAct.setAdapter(adapter);
		}
		
		// Posted so it runs after the current layout pass and puts the scroll view back at the top
		// once the grid has been filled; called directly, it would run before the new content is
		// measured.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvContent = (TextView) findViewById(R.id.tv_content);
		ivAct = (ImageView) findViewById(R.id.iv_act);
		gvAct = (MyGridView) findViewById(R.id.gv_act);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
