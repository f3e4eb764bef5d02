/*
 * Update-check result: version, the file name for the downloaded package, release-note lines, the
 * download URL and a force flag.
 */
package com.ixvenor.hengyoumi.modle.entity;

import java.util.List;

/**
 * 版本信息
 */
public class VersionInfo {

	/**
	 * Kept as a string, separate from versionName, which names the downloaded file.
	 */
	public String version;
	// 下载后的apk文件名
	public String versionName;
	// 更新说明
	public List<String> info;
	public String url;
	// y 强制更新
	public String force;

	public String getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public List<String> getInfo() {
		return info;
	}

	public String getUrl() {
		return url;
	}

	public String getForce() {
		return force;
	}
}
