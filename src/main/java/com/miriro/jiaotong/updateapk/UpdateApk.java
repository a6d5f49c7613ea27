package com.miriro.jiaotong.updateapk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.ConfigUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载安装包并交给系统安装
 */
public class UpdateApk {
	private Activity mActivity;
	private ProgressDialog mDialog;

	public UpdateApk(Activity activity) {
		mActivity = activity;
	}

	// 启动时自动检查（mIsCheckApk为false，已是最新版本时不提示）
	public static void checkVersion(MainTabActivity activity) {
		activity.checkVersion();
	}

	// 从服务器下载ConfigUtils.apkName到ConfigUtils.SDcardPath，完成后打开安装界面
	public void doNewVersionUpdate() {
		mDialog = new ProgressDialog(mActivity);
		mDialog.setTitle("正在下载");
		mDialog.setMessage("请稍候...");
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMax(100);
		mDialog.setCancelable(false);
		mDialog.show();
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				File file = new File(ConfigUtils.SDcardPath + ConfigUtils.apkName);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ConfigUtils.baseurl + ConfigUtils.apkName).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					int total = conn.getContentLength();
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							publishProgress((int) (done * 100L / total));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					return file;
				} catch (IOException e) {
					LogHelper.e("download apk: " + e);
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				mDialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				mDialog.dismiss();
				if (file == null) {
					ToastUtils.showShort(mActivity, "下载失败，请稍候尝试！");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mActivity.startActivity(intent);
			}
		}.execute();
	}
}
