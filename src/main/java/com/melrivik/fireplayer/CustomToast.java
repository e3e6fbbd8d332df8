/*
 * Shows a long-duration toast whose view is inflated from R.layout.toast, with the text in its
 * message TextView at size 15 and fake bold. Each call inflates a fresh view and overwrites the
 * static TextView reference.
 */
package com.melrivik.fireplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

//自定义消息提示框
public class CustomToast {
	private static ImageView mImageView;
	private static TextView mTextView;

	public static void showToast(Context context, String text) {
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast,
				null);
		mTextView = toastRoot.findViewById(R.id.message);
		mTextView.setText(text);
		mTextView.setTextSize(15);
		// 加粗
		mTextView.getPaint().setFakeBoldText(true);
		// 弹出消息
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastRoot);
		toast.show();
	}
}
