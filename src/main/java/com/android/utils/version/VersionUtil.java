/*
 * Fetches the server's latest Version through a BaseEngine request and compares its code with the
 * installed versionCode. A newer version brings up a dialog the user cannot dismiss without
 * choosing a button. An up-to-date result or a failed request goes to onFinish, which calls the
 * finish listener when one is given and otherwise shows a toast. The singleton keeps the context
 * and app name from the latest getInstance call, so getInstance must run before checkUpdate.
 */
package com.android.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.net.BaseEngine;
import com.android.net.parse.NetResult;
import com.android.ui.widget.Toast;

/**
 * 检查更新: 有新版本时弹框提示, 更新则打开下载地址
 */
public class VersionUtil {

	private static VersionUtil instance;
	private Context context;
	private String appName;

	public interface OnCancelButtonListener {
		void onCancel(Version version);
	}

	public interface OnCheckVersionFinishListener {
		void onCheckVersionFinish(Version version);
	}

	/**
	 * Each call overwrites context and appName, so later checks use the values of the most recent
	 * caller.
	 */
	public static VersionUtil getInstance(Context context, String appName) {
		if (instance == null) {
			instance = new VersionUtil();
		}
		instance.context = context;
		instance.appName = appName;
		return instance;
	}

	public void checkUpdate(String url, OnCancelButtonListener cancelListener) {
		// Without a finish listener, an up-to-date or failed check ends in the "already latest"
		// toast.
		checkUpdate(url, cancelListener, null);
	}

	public void checkUpdate(String url, final OnCancelButtonListener cancelListener,
			final OnCheckVersionFinishListener finishListener) {
		// Copied into a local so the callbacks keep this call's context even if getInstance later
		// swaps the field.
		final Context context = this.context;
		new BaseEngine<Version>(context, url, true) {
			@Override
			protected void onSuccess(Object object) {
				super.onSuccess(object);
				Version version = (Version) object;
				// The dialog appears only for a strictly higher code: server 5 against installed 4
				// shows it, while 4 against 4 goes to onFinish. A null version also goes to
				// onFinish.
				if (version != null && version.getVersionCode() > getVersionCode(context)) {
					showDialog(context, version, cancelListener);
				} else {
					onFinish(context, version, finishListener);
				}
			}

			@Override
			protected void onFailure(NetResult state) {
				super.onFailure(state);
				// A failed request passes null to the listener, the same value a null parse result
				// gives.
				onFinish(context, null, finishListener);
			}

			@Override
			protected void onServerFailure(Throwable error) {
				super.onServerFailure(error);
				onFinish(context, null, finishListener);
			}
		}.sendRequest();
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// Returning 0 means any server code above 0 counts as newer.
			return 0;
		}
	}

	private void onFinish(Context context, Version version, OnCheckVersionFinishListener finishListener) {
		if (finishListener != null) {
			finishListener.onCheckVersionFinish(version);
		} else {
			Toast.show(context, "已是最新版本");
		}
	}

	private void showDialog(final Context context, final Version version, final OnCancelButtonListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(appName + " 发现新版本 " + version.getVersionName())
				.setMessage(version.getDescription()).setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the download URL to whichever app handles ACTION_VIEW for it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Called directly, so callers must pass a non-null cancel listener
						// whenever an update may be offered.
						cancelListener.onCancel(version);
					}
				}).show();
	}
}
