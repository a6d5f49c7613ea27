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
	private static Context builderContext;
	
	public static void setNetWork(final Context context) {
		// The builder is shared statically and built again for each new caller, so the dialog and
		// its listener always use the calling screen's context; the same screen reshows it.
		if (builder == null || builderContext != context) {
			builderContext = context;
			builder = new AlertDialog.Builder(context);
			builder.setTitle("网络");
			builder.setMessage("您目前暂未开启网络是否要前往设置网络!");
			// This button opens the system wireless settings from the calling screen.
			builder.setNegativeButton("设置",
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
