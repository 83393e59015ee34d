/*
 * Static UI helpers: toasts, progress dialogs kept in a static map keyed by their text so a
 * request can close its dialog by passing the same text, and a two-second click lock for buttons.
 * The map is a plain HashMap, so calls belong on the main thread, where the dialogs are shown.
 */
package com.fenrovex.carlease.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面工具：提示、进度对话框、按钮防重复点击
 */
public class UIUtil {
	private static final String LOGTAG = UIUtil.class.getSimpleName();

	/**
	 * 进度对话框按提示文字登记，同一文字只显示一个
	 */
	private static final Map<String, ProgressDialog> progressDialogs = new HashMap<String, ProgressDialog>();

	/**
	 * 按钮点击后禁用的时间（毫秒）
	 */
	private static final int BTN_WAIT_TIME = 2000;

	public static void showToast(Context context, String message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示进度对话框；message 为 null 时不显示（后台请求），"" 时显示无文字的等待框
	 */
	public static void showProgressDialog(Activity activity, String message) {
		// A second call with the same text while its dialog is registered does nothing. Nested
		// requests sharing one text therefore share one dialog, and the first dismiss closes it
		// for both.
		if (activity == null || activity.isFinishing() || message == null
				|| progressDialogs.containsKey(message)) {
			return;
		}
		try {
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setMessage(message);
			dialog.setCancelable(true);
			dialog.show();
			// Registered only after show succeeds, so a failed show leaves no entry to block later
			// calls.
			progressDialogs.put(message, dialog);
		} catch (Exception e) {
			Log.e(LOGTAG, "showProgressDialog error:" + e.toString());
		}
	}

	/**
	 * 关闭以该提示文字显示的进度对话框
	 */
	public static void dismissProgressDialog(String message) {
		if (message == null) {
			return;
		}
		// remove returns null when nothing is registered under this text, so an extra dismiss does
		// nothing.
		ProgressDialog dialog = progressDialogs.remove(message);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Log.e(LOGTAG, "dismissProgressDialog error:" + e.toString());
			}
		}
	}

	/**
	 * 防止按钮重复点击：点击后禁用，稍后恢复
	 */
	public static void btnWaitControl(final View view) {
		if (view == null) {
			return;
		}
		view.setEnabled(false);
		// The main-looper Handler re-enables the view on the UI thread after 2000 ms, even when
		// called from another thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, BTN_WAIT_TIME);
	}
}
