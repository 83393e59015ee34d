/*
 * App-wide constants. Loading this class tries to create the camera directory; mkdirs returns
 * false without throwing when it exists or cannot be made.
 */
package com.fenrovex.carlease.service;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constant {

	/**
	 * 当前安装的版本号，服务器版本更高时提示升级
	 */
	public static final long APP_VERSION = 1L;

	/**
	 * 拍照图片保存目录，不存在时创建
	 */
	public static final String APP_IMG_CAMERA_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/carlease/camera/";

	static {
		new File(APP_IMG_CAMERA_DIR).mkdirs();
	}
}
