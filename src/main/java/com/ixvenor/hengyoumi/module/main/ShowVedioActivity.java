/*
 * Plays a video full-screen in landscape from the path in the launching intent's "video" extra,
 * with the "title" extra shown above it. onCreate sets up the window first, then initData copies
 * the extras into url and title, initview binds the views and player listeners, and playVideo
 * hands url to the video view. A placeholder frame covers the player until it reports prepared or
 * an error, and tapping the video shows or hides the top bar. getData is a second route that
 * fetches JSON from url and plays the "path" of the first returned entry.
 */
package com.ixvenor.hengyoumi.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.view.MyVideoView;
import com.ixvenor.hengyoumi.modle.entity.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowVedioActivity extends Activity{
	private Context context;
	private VideoInfo objectInfo;
	private FrameLayout frameLayout;
	private RelativeLayout backlayout;
	private TextView tvTitle;
	private String url="",title="";
	private ConnectivityManager connectivityManager;
	private boolean isshow=true;
	private RelativeLayout titleBar;
	private TranslateAnimation popUpAnimation,popDownAnimation;
	
	private MyVideoView videoView;
	private MediaController mediaController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws, so all window
		// setup stays ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_video);
		context=this;
		
		// Order matters: initData must fill url and title first, because initview writes title
		// into the label and playVideo needs both url and the bound videoView.
		initData();
		initview();
		playVideo(url);
	}

	/**
	 * Both fields start as "", so with no extras they stay empty; a bundle without a key makes
	 * getString return null, and that null then reaches setText and setVideoPath.
	 */
	private void initData() {
		Bundle bundle=getIntent().getExtras();
		if (bundle!=null) {
			url=bundle.getString("video");
		}
		if (bundle!=null) {
			title=bundle.getString("title");
		}
	}

	private boolean isWiFi(){
		android.net.NetworkInfo info=connectivityManager.getActiveNetworkInfo();
		return info.getType()==ConnectivityManager.TYPE_WIFI;
	}
	
	private void initview() {
		tvTitle=(TextView) findViewById(R.id.tv_title);
		titleBar=(RelativeLayout) findViewById(R.id.title_layout);
		
		backlayout=(RelativeLayout) findViewById(R.id.rl_top);
		frameLayout=(FrameLayout) findViewById(R.id.placeholder);
		videoView=(MyVideoView) findViewById(R.id.videoview);
		tvTitle.setText(title);
		backlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mediaController = new MediaController(context);
		videoView.setMediaController(mediaController);
		// The placeholder stays over the player while it loads and is hidden only once the media
		// is prepared; start is called here again so playback begins on preparation.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				frameLayout.setVisibility(View.GONE);
				mediaplayer.start();
			}
		});
		// On error both the placeholder and the video view are hidden; returning false marks the
		// error as unhandled, so VideoView still runs its own default error handling.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				frameLayout.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				return false;
			}
		});
		videoView.setFocusable(true);
		// Each touch flips the top bar between GONE and VISIBLE (an INVISIBLE bar is left alone).
		// Returning false lets the view's own touch handling run, so the MediaController still
		// reacts.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(backlayout.getVisibility()==View.GONE)
					backlayout.setVisibility(View.VISIBLE);
				else if(backlayout.getVisibility()==View.VISIBLE)
					backlayout.setVisibility(View.GONE);
				return false;
			}
		});
	}

	
	/**
	 * Plays something only when "success" is true and "returnValue" is a non-empty array, using
	 * element 0's "path". An empty array gives a no-data toast, and JSON errors are only printed.
	 */
	private void getData() {
		if (HttpUtil.haveInternet(context)) {
			MainApplication.client.get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject jsonObj) {
					super.onSuccess(jsonObj);
					try {
						boolean success = jsonObj.getBoolean("success");
						if (success == true) {
							JSONArray array=jsonObj.getJSONArray("returnValue");
							if(array.length()>0){
								JSONObject object=array.getJSONObject(0);
								String video_url=object.getString("path");
								playVideo(video_url);
							}else {
								LogUtil.showTost(R.string.str_no_data);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable arg0, String arg1) {
					super.onFailure(arg0, arg1);
				}
			});
		} else {
			LogUtil.showTost(R.string.no_internet);
		}
	}

	/**
	 * requestFocus works because initview made the view focusable, so key events reach the player
	 * and its controller.
	 */
	private void playVideo(String path) {
		videoView.setVideoPath(path);
		videoView.start();
		videoView.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
