/*
 * Wraps the ShareSDK library to post text or images to WeChat friends, WeChat Moments, Sina Weibo,
 * Tencent Weibo, QQ and QZone, and to authorize or clear Weibo accounts. Most share methods build
 * a platform ShareParams, attach a PlatformActionListener and call share. The Weibo dialog
 * variants go through showShare, which uses the OnekeyShare UI instead. Both listener classes turn
 * share outcomes into integer message codes posted to the shared handler, which shows a Toast
 * using mContext. The constructor initializes the SDK before any platform lookup, so an instance
 * must exist before any share method runs.
 */
package com.miriro.jiaotong.myutils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.LogHelper;

import java.util.HashMap;

public class ShareUtils {
	Context mContext;
	/**
	 * shareDialog is created by getAuth and dismissed from inside its own click handlers, so it
	 * must be assigned before the dialog is shown.
	 */
	Dialog shareDialog,ShareWeChatDialog;
	static ShareUtils mShareUtils;
	private static HashMap<String, Object> reqMap;
	
	@SuppressWarnings("static-access")
	public static void getInstance() {
		if (mShareUtils == null) {
			mShareUtils = new ShareUtils(MyApplication.getInstance().getApplicationContext());
		}
	}
	
	public ShareUtils(Context _context) {
		super();
		// ShareSDK must be initialized before the getPlatform lookups in the share methods, so
		// this runs before anything else in the object.
		ShareSDK.initSDK(_context);
		mContext = _context;
	}

	/** 微信好友 */
	public void ShareWeChat(String text) {
		// 标题，内容，消息类型
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// SHARE_TEXT makes WeChat send the text field as the message content; the title is the
		// fixed prefix set below.
		sp.shareType = Platform.SHARE_TEXT;	
		sp.title = "示例电台分享： ";		
		sp.text = text;
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.setPlatformActionListener(new WeChatShareCallback());// 设置分享事件回调
		platform.share(sp);	 
	}
	
	/** 微信好友 */
	public void ShareWeChatForImagePath(String text,String imagepath) {
		// 标题，内容，消息类型
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// For image shares the text argument is not placed into the params; only the title and the
		// image path are sent.
		sp.shareType = Platform.SHARE_IMAGE;	
		sp.title = "示例电台分享： ";		
		sp.imagePath= imagepath;
			
		Platform platform = ShareSDK.getPlatform(Wechat.NAME);
		platform.setPlatformActionListener(new WeChatShareCallback());// 设置分享事件回调
		platform.share(sp);	 
	}
	
	/** 微信朋友圈 */
	public void ShareWeChatMonmonts(String text) {
		// 标题，内容，消息类型
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = "示例电台分享： ";			
		// Appending "" turns a null text into the literal string "null" instead of passing null to
		// the SDK.
		sp.text =text+"";
		sp.shareType = Platform.SHARE_TEXT;		
		Platform platform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		platform.setPlatformActionListener(new WeChatShareCallback());// 设置分享事件回调
		platform.share(sp);
	}
	
	/** 微信朋友圈 */
	public void ShareWeChatMonmontsForImagePath(String text,String imagepath){
		// 标题，内容，消息类型
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = "示例电台分享： ";		
	
		
		sp.text =text+"";
		sp.imagePath  = imagepath;
		sp.shareType = Platform.SHARE_IMAGE;		
		Platform platform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		platform.setPlatformActionListener(new WeChatShareCallback());// 设置分享事件回调
		platform.share(sp);
	}

	/** 新浪微博 */
	public void ShareSinaWeiBo(String text) {	
		// The image path is "" rather than null because showShare calls isEmpty() on it, which
		// would throw a NullPointerException on null.
		showShare(true, SinaWeibo.NAME,text,"");
	}

	/** 新浪微博 */
	public void ShareSinaWeiBoForImagePath(String text,String imgApath) {
		// imgApath must not be null here, since showShare calls isEmpty() on it.
		showShare(true, SinaWeibo.NAME,text,imgApath);
	}

	/** 新浪微博 无窗口*/
	public void ShareSinaWeiBoNoInterface(String text,String imgApath) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setTitle("分享：");
	
		sp.setText(text);
		// A null or empty path leaves the Weibo post as text only; only a non-empty path is
		// attached.
		if(imgApath!=null&&!imgApath.equals("")){
			sp.setImagePath(imgApath);
		}		
		
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// Uses the general listener, so results map to handler codes 0 (error), 1 (complete) and 2
		// (cancel).
		weibo.setPlatformActionListener(new listener());
		weibo.share(sp);
	}
	
	/** 腾讯微博 */
	public void ShareTencentWeiBo(String text) {		
		showShare(true, TencentWeibo.NAME,text,"");
	}
	
	/** 腾讯微博 */
	public void ShareTencentWeiBoForImagePath(String text,String imagepath) {
		showShare(true, TencentWeibo.NAME,text,imagepath);
	}

	/** QQ */
	public void ShareQQ(String text) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(text);
		sp.setTitle("分享");
		sp.setTitleUrl("http://radio.example/"); // 标题的超链接
		Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);
		platform.setPlatformActionListener(new listener());
		platform.share(sp);
	}
	
	/** QQ */
	public void ShareQQ(String text, String imagePath) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(text);
		sp.setTitle("分享");
		sp.setTitleUrl("http://radio.example/"); // 标题的超链接
		sp.setImagePath(imagePath);
		Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);
		platform.setPlatformActionListener(new listener());
		platform.share(sp);
	}

	/** QQ */
	public void ShareQQForImagePath(String text,String imagepath) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(text);
		sp.setTitle("分享");
		sp.setTitleUrl("http://radio.example/"); // 标题的超链接	
		sp.setImagePath(imagepath);  //资源图片	
		
		Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);		
		platform.setPlatformActionListener(new listener());
		platform.share(sp);
	}
	
	/** QZONE 空间*/
    public void ShareQZone(String text) {
		 // QZone uses the generic Platform.ShareParams and adds a site name and site URL on top of
		 // the title link.
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.text=text;
		 sp.setTitle("分享");
         sp.setTitleUrl("http://radio.example/"); // 标题的超链接 
         sp.setSite("示例电台");
		 sp.setSiteUrl("http://radio.example/");
		 
		Platform platform = ShareSDK.getPlatform(mContext, QZone.NAME);					
		platform.setPlatformActionListener(new listener());
		platform.share(sp);
	}
    
    /** QZONE 空间*/
    public void ShareQZoneForImagePath(String text,String imagepath) {
	 Platform.ShareParams sp = new Platform.ShareParams();
	 sp.text=text;
	 sp.setTitle("分享");
     sp.setTitleUrl("http://radio.example/"); // 标题的超链接 
     sp.setSite("示例电台");
     sp.setImagePath(imagepath);
	 sp.setSiteUrl("http://radio.example/");
			
	Platform platform = ShareSDK.getPlatform(mContext, QZone.NAME);				
	platform.setPlatformActionListener(new listener());
	platform.share(sp);
    }

	// 分享回调监听类
	public class listener implements PlatformActionListener {

		@Override
		public void onError(Platform arg0, int arg1, Throwable throwable) {
			Message msg = new Message();
			msg.what = 0;
			// The failure message is queued before the stack trace and log output, so the Toast is
			// shown even if logging fails afterwards.
			handler.sendMessage(msg);
			throwable.printStackTrace();
			LogHelper.e(throwable.getMessage());
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	// 分享结果提示
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 0 is failure, 1 and 4 are success, and 5 is the WeChat-missing notice; 2 and 3
			// (the cancel codes) fall to default and show nothing.
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(mContext, "目前您的微信版本过低或未安装微信，需要安装微信才能使用", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The WeChat callback uses its own codes: 3 for cancel, 4 for success and 5 (the WeChat notice) for an error.
	 */
	public class WeChatShareCallback implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(4);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(5);
		}
		
		
		
	}

	// 聚合分享带窗口分享方式
	private void showShare(boolean silent, String platform,String text,String imgPath) {			
		OnekeyShare oks = new OnekeyShare();
		
		oks.setNotification(R.drawable.logo, "分享！");
		oks.setText(text);
		// imgPath must not be null, because isEmpty() would throw; text-only callers pass "" to
		// skip the image.
		if(!imgPath.isEmpty())
		{
			oks.setImagePath(imgPath);
		}		
		oks.setSilent(silent);
		// When platform is null, no platform is fixed and OnekeyShare is left to its default
		// choice.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setCallback(new listener());
		oks.show(mContext);
	}
	
	/**
	 * Shows a dialog with three actions. The Sina and Tencent rows start authorization for that
	 * platform and close the dialog. The cancel button removes any stored authorization for both
	 * platforms. Each action dismisses shareDialog itself.
	 */
	public void getAuth() {
		shareDialog = new Dialog(mContext, R.style.MyDialogStyle);
		shareDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(mContext).inflate(R.layout.share_oauth_dialog, null);
		LinearLayout sinaLayout = (LinearLayout) view.findViewById(R.id.share_oauth_dialog_layout_sina);
		LinearLayout tecentLayout = (LinearLayout) view.findViewById(R.id.share_oauth_dialog_layout_tecent);
		Button cancelButton = (Button) view.findViewById(R.id.share_oauth_dialog_layout_cancel);
		sinaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				sina.authorize();
				shareDialog.dismiss();
			}
		});
		tecentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform tecentWeibo = ShareSDK.getPlatform(mContext, TencentWeibo.NAME);
				tecentWeibo.authorize();
				shareDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform sinaPlatform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				// removeAccount is called only when isValid reports existing authorization, so an
				// unauthorized platform is left alone.
				if (sinaPlatform.isValid()) {
					sinaPlatform.removeAccount();
				}
				Platform tecentPlatform = ShareSDK.getPlatform(mContext, TencentWeibo.NAME);
				if (tecentPlatform.isValid()) {
					tecentPlatform.removeAccount();
				}
				// The confirmation Toast appears whether or not any account was actually removed.
				Toast.makeText(mContext, "清除授权信息成功！", Toast.LENGTH_LONG).show();
				shareDialog.dismiss();
			}
		});
		// The inflated view must be set as content before show(), or the dialog would open empty.
		shareDialog.setContentView(view);
		shareDialog.show();
	}
}
