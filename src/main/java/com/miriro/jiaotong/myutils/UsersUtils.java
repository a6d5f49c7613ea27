/*
 * User helpers driven by the uid kept in MyApplication's preference store, where an empty uid
 * means logged out. saveStudentIcon uploads an image with the uid on a background AsyncTask. On
 * success it stores the returned msg value as the new icon. isLogin and checkLogin test the same
 * uid, and checkLogin opens LoginActivity when it is empty.
 */
package com.miriro.jiaotong.myutils;

import android.content.Context;
import android.os.AsyncTask;

import com.miriro.jiaotong.activity.LoginActivity;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.Common;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

/**
 * 用户工具类
 *
 */
public class UsersUtils{
	private ImageLoader mImageLoader;
	
	/**
	 * Does nothing, not even a Toast, when the network is disconnected. The upload runs in
	 * doInBackground, and the reply is handled on the UI thread in onPostExecute.
	 */
	public static void saveStudentIcon(final Context context,final String imageurl) 
	{	
		if (NetUtil.isNetConnected(context)) {
			new AsyncTask<Object, Object, String>() {
				
				protected String doInBackground(Object... params) {
					
					String uid =MyApplication.getInstance().getSpUtil().getUid();
					// The uid is sent twice, once in the query string and once as a body
					// parameter.
					String loadUrl = ConfigUtils.baseurl+"index.php?d=android&c=member&m=thumb_save&uid="+uid;
					
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid",MyApplication.getInstance().getSpUtil().getUid());
								
					// Only paths longer than 8 characters attach the file as the thumb part;
					// shorter paths send the uid alone.
					if (imageurl.length()>8&&(new File(imageurl))!=null) {
						requestParams.addBodyParameter("thumb", new File(imageurl));
					}               
					
					return HttpUtils.httpPost(loadUrl, requestParams);
				};

				@Override
				protected void onPostExecute(String result) {
					LogHelper.e(result);
					// A null result counts as failure and is checked first, so the later contains
					// and isEmpty calls never see null.
					if (result == null) {
						ToastUtils.showShort(context, "修改失败！");
					} else {
						Map<String, String> map = Common.str2mapstr(result);  
						// Any response containing "error_code" is a failure, even if it also
						// carries a msg value.
						if (result.contains("error_code")||result.isEmpty()) {
							ToastUtils.showShort(context, "修改失败！");
						} else {															
							ToastUtils.showShort(context, "修改成功！");
							
							if (map.get("msg")!=null) {
								
								// The icon in preferences is updated only when the response map
								// has a non-null msg entry.
								MyApplication.getInstance().getSpUtil().setStudentIcon(map.get("msg"));								
							}						
							
						}
					}
				};
			}.execute();
		}
	}
		
	public static boolean isLogin(){
		if(MyApplication.getInstance().getSpUtil().getUid().isEmpty()){
			return false;
		}
		return true;	
	}
	
	public static void checkLogin(Context context){
		if(MyApplication.getInstance().getSpUtil().getUid().isEmpty()){
			// Opens the login screen but returns nothing, so the caller continues whether or not
			// the user logs in.
			IntentUtils.startActivity(context, LoginActivity.class);			
		}
	}

}
