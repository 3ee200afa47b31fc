package com.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.master.R;

/**
 * 全局共用的加载对话框
 */
public class LoadingDialog {
	private static Dialog dialog;

	public static void showLoadingDialog(Context context, String text) {
		dismissLoadingDialog();
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.tv_loading_text)).setText(text);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
