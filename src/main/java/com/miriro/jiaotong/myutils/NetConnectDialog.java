package com.miriro.jiaotong.myutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.miriro.jiaotong.common.utils.LogHelper;

public class NetConnectDialog {
	public static AlertDialog.Builder builder;
	public static AlertDialog dialog;
	
	public static void setNetWork(final Context context) {
		// The builder is built once and shared statically; later calls reshow it. Its listener
		// keeps the first caller's context, and dialog holds only the first shown dialog.
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
			builder.setTitle("网络");
			builder.setMessage("您目前暂未开启网络是否要前往设置网络!");
			// This button opens the system wireless settings using that first context.
			builder.setNegativeButton("",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							context.startActivity(intent);
						}
					});
			builder.setPositiveButton("取消", null);
			dialog=builder.show();
			}else {
			builder.show();
		}
	}
	
	public void dismissDialog() {
		if (dialog!=null) {
			dialog.dismiss();
			LogHelper.e("open");
		}
	}

}
