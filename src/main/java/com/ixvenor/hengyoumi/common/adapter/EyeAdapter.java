/*
 * Shows a grid of videos, each with a background image, name and introduction, loaded through the
 * shared Universal Image Loader. A tap on a row's video frame opens ShowVedioActivity with the
 * video and its name as the title. When the active network is not Wi-Fi, a dialog first asks the
 * user to confirm playback. The ConnectivityManager used for that check comes from the application
 * context and is fetched once in the constructor.
 */
package com.ixvenor.hengyoumi.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.modle.entity.VideoInfo;
import com.ixvenor.hengyoumi.module.main.ShowVedioActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class EyeAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoInfo> data;
	/**
	 * This comes from the application context rather than mContext, and it is read on every tap by
	 * isWiFi.
	 */
	private ConnectivityManager connectivityManager;


	protected ImageLoader imageLoader;
	private DisplayImageOptions options;

	public EyeAdapter(Context mContext, List<VideoInfo> data) {
		this.mContext = mContext;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// default_pic is the placeholder while a thumbnail loads. Images are cached in memory and
		// on disc, decoded as RGB_565, and faded in over 1000 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading().showStubImage(R.drawable.default_pic).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(1000)).build();
		connectivityManager= (ConnectivityManager)MainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled. Text, image and click listener are all set again below, so a reused
		// row shows the new position's video.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate( R.layout.item_gv_eye, null);
		}
		FrameLayout flVideo = (FrameLayout) convertView.findViewById(R.id.fl_video);
		ImageView ivVideo = (ImageView) convertView.findViewById(R.id.iv_video);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvDes = (TextView) convertView.findViewById(R.id.tv_des);
		
		if (data != null) {
			// A thumbnail is requested on every bind. resetViewBeforeLoading clears the old image
			// from a recycled row first.
			imageLoader.displayImage(data.get(position).getVideoBgPic(), ivVideo,options);
			tvName.setText(data.get(position).getName());
			tvDes.setText(data.get(position).getIntroduction());
		}
		
		//点击进入视频播放
		flVideo.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// The final position is captured when the listener is created. Each bind installs
				// a new listener, so a recycled row plays the video it currently shows.
				if (data != null && data.get(position)!=null) {
					//如果不是Wifi就弹出提示，选择是否继续播放
					if(!isWiFi()){
						// "取消" has a null listener, so it only closes the dialog. Only "继续播放"
						// starts playback.
						AlertDialog dialog=new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您当前网络为非WIFI，是否选择继续播放？")
								.setNegativeButton("取消", null).setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Starts the same intent as the Wi-Fi branch: extras
										// "video" and "title" taken from the tapped item.
										Intent intent=new Intent();
										intent.setClass(mContext, ShowVedioActivity.class);
										intent.putExtra("video", data.get(position).getVideo());
										intent.putExtra("title",data.get(position).getName());
										mContext.startActivity(intent);
									}
								}).create();
						dialog.show();
					}else {
						Intent intent=new Intent();
						intent.setClass(mContext, ShowVedioActivity.class);
						intent.putExtra("video", data.get(position).getVideo());
						intent.putExtra("title",data.get(position).getName());
						mContext.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 判断当前网络是否为Wifi
	 *
	 * @return true:wifi   false:不是wifi
	 */
	private boolean isWiFi(){
		// With no active network getActiveNetworkInfo returns null, so the result stays false and
		// an offline user also sees the confirmation dialog.
		boolean flag=false;  //默认不是wifi
		NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		if (networkInfo!=null){
			// Only TYPE_WIFI counts; mobile, Ethernet or any other connection type gives false.
			if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
				flag=true;
			}
		}
		return flag;
	}

}
