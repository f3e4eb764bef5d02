/*
 * Shows product reviews, one row per ReviewItemInfo: the reviewer's avatar, their display name,
 * the review date and the text. Avatars load asynchronously through the shared Universal Image
 * Loader instance, with options built once in the constructor. Rows are recycled through
 * convertView, and their child views are found again on each bind. The username is shown either as
 * given or passed through EvaluateJudge.NameJiaMi, depending on what EvaluateJudge.JudgeName
 * returns for it.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.EvaluateJudge;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.view.CircalImageView;
import com.ixvenor.hengyoumi.modle.entity.ReviewItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商品评价适配器
 */
public class EvaluateAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReviewItemInfo> infoList;
	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public EvaluateAdapter(Context mContext, List<ReviewItemInfo> infoList) {
		this.mContext = mContext;
		this.infoList = infoList;
		imageLoader = ImageLoader.getInstance();
		// The user drawable is shown while an avatar loads. Images are cached in memory and on
		// disc, decoded as RGB_565, and faded in over 1000 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.showStubImage(R.drawable.user).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(1000)).build();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(mContext));
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so getView is not asked for rows in that case.
		return infoList == null ? 0 : infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList == null ? null : infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only an empty slot is inflated; a recycled row keeps its views, and every field below is
		// overwritten so no old review shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_goods_evaluate, null);
		}
		CircalImageView ivUserHead = (CircalImageView) convertView
				.findViewById(R.id.iv_user_head);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tvContent = (TextView) convertView
				.findViewById(R.id.tv_content);

		if (infoList != null) {
			// Null or empty avatar URLs fall back to tab_wode_person. Setting the image here also
			// replaces any avatar left on a recycled row.
			if(infoList.get(position).getHeadPic()!=null&&!"".equals(infoList.get(position).getHeadPic())){
				imageLoader.displayImage(infoList.get(position).getHeadPic(), ivUserHead,options);
			}else{
				ivUserHead.setImageResource(R.drawable.tab_wode_person);
			}
			tvTime.setText(HelpUtil.long2Date(infoList.get(position).getReviewDate()));
			tvContent.setText(infoList.get(position).getContent());
			// JudgeName decides whether the name is replaced by NameJiaMi's output before display;
			// otherwise the raw username is shown.
			if (EvaluateJudge.JudgeName(infoList.get(position).getUsername())) {
				tvName.setText(EvaluateJudge.NameJiaMi(infoList.get(position).getUsername()));
			} else {
				tvName.setText(infoList.get(position).getUsername());
			}
		}
		return convertView;
	}
}
