/*
 * Video record with name, introduction, playback address and two image URLs, a thumbnail and a
 * background picture, all read through getters.
 */
package com.ixvenor.hengyoumi.modle.entity;

/**
 * 视频
 */
public class VideoInfo {

	public String name;
	public String introduction;
	// 播放地址
	public String video;
	public String thumbnail;
	public String videoBgPic;

	public String getName() {
		return name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getVideo() {
		return video;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getVideoBgPic() {
		return videoBgPic;
	}
}
