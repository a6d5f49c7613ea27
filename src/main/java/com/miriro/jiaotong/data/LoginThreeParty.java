/*
 * Signs a user in with a Sina Weibo or QQ account through ShareSDK, then logs into or registers
 * with the app's own server, using the platform user id. authorize shows a progress dialog and
 * asks the platform for the user's profile. The listener stores the platform id, nickname and
 * avatar in fields and calls AuthorizeLogin, which posts the id with a fixed password. A
 * successful login saves the id, nickname and username through SharePreferenceUtil and opens
 * MainTabActivity. An empty reply or a failed login falls through to AuthorizeRegist, which reads
 * the same fields to create the account, then saves the same values and opens the same screen.
 */
package com.miriro.jiaotong.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.miriro.jiaotong.activity.MainTabActivity;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LoginThreeParty
 * @Description: 第三方或sina登陆获取用户信息
 */
public class LoginThreeParty {
    /**
     * Filled by the listener's onComplete before AuthorizeLogin runs; AuthorizeRegist reads these
     * fields rather than any arguments, so they must be set first; nickname and user_icon stay
     * empty strings for a platform name other than the two handled.
     */
    private String username_id = "";
    private String nickname = "";
    private String user_icon = "";
    private SharePreferenceUtil mSharePreferenceUtil;
    private Context mContext;
    /**
     * One dialog is shared by authorisation, login and registration; it is dismissed on cancel, on
     * authorisation error, on successful login and after the registration reply.
     */
    private ProgressDialog loadingDialog;
    public LoginThreeParty(Context _context){
        this.mContext=_context;
        // The SDK is initialised here, before loginQQ or LoginSinaWeibo obtain a platform, so an
        // instance must exist before either is called.
        ShareSDK.initSDK(mContext);
        loadingDialog=new ProgressDialog(mContext);
        loadingDialog.setMessage("正在授权登陆...");
        mSharePreferenceUtil=MyApplication.getInstance().getSpUtil();
        
    }
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this object, and the listener posts here to show toasts on that thread; what
     * 0 means authorisation failed and also dismisses the dialog, what 1 only toasts and leaves
     * the dialog up for the login that follows.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                loadingDialog.dismiss();
                ToastUtils.showShort(mContext, "授权失败，请重新尝试！");
            }else if(msg.what==1){
                ToastUtils.showShort(mContext, "授权成功，正在登陆！");
            }
        };
    };
    
    public class listener implements PlatformActionListener{
        
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            handler.sendEmptyMessage(0);
            LogHelper.e(throwable.getMessage());
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            LogHelper.e(res.toString());
            handler.sendEmptyMessage(1);
            // The authorised toast is sent for every completion, but only action code 8 reads the
            // profile and goes on to log in.
            if(action==8){
                username_id = plat.getDb().getUserId();
                String PlatformNname= plat.getDb().getPlatformNname();
                // Each platform reports its profile under different keys, so the keys for the
                // nickname and the avatar are chosen by the platform name.
                if(PlatformNname.equals("SinaWeibo")){
                    nickname=res.get("name").toString();
                    user_icon=res.get("avatar_hd").toString();
                }else if(PlatformNname.equals(QQ.NAME)){
                    nickname=res.get("nickname").toString();
                    user_icon=res.get("figureurl_qq_2").toString();
                }
                // The platform user id becomes the server username and the fixed value 1003 the
                // password; AuthorizeRegist registers with the same pair, so a later login by the
                // same platform user matches that account.
                AuthorizeLogin(username_id, "1003",plat);
            }
        }
        
        @Override
        public void onCancel(Platform platform, int i) {
            loadingDialog.dismiss();
            ToastUtils.showShort(mContext, "授权取消！");
        }
        
    }
    
    /**
     * 新浪微博授权
     */
    public void LoginSinaWeibo() {
        authorize(new SinaWeibo(mContext));
    }

    /**
     * QQ授权
     */
    public void loginQQ() {
        authorize(ShareSDK.getPlatform(mContext, QQ.NAME));
    }
    /**
     * @param plat 选择的授权平台
     */
    public void authorize(Platform plat) {
        // Clears a stored authorisation that is still valid before starting, so each call goes
        // through authorisation again.
        if (plat.isValid()) {
            plat.removeAccount();
        }
        loadingDialog.show();
        // The listener is attached before showUser, which requests the profile and reports back
        // through onComplete, onError or onCancel.
        plat.setPlatformActionListener(new listener());
        plat.showUser(null);
        plat.SSOSetting(false);
    }
    
    
    public void AuthorizeLogin(final String name, final String password, final Platform plat) {
        new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object... arg0) {
                // 链接服务器
                RequestParams params = new RequestParams();
                params.addBodyParameter("cx[username]", name);
                params.addBodyParameter("cx[password]", password);
                return HttpUtils.httpPost(UrlUtils.LoginUrl, params);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty reply is treated like an unknown user: registration is
                // attempted, and the server-error toast is shown as well.
                if (result == null || result.isEmpty()) {
                    AuthorizeRegist();// 注册
                    ToastUtils.showShort(mContext, "服务器错误，请稍候尝试");
                } else {
                    LogHelper.e("result:" + result);
                    if (MyJsonUtils.isGetListSuccess(result)) {
                        // Only the first entry of the data list is used; its id, nickname and
                        // username become the stored session values.
                        Map<String, String> dataMap = MyJsonUtils.getListForJson("data", result).get(0);
                        mSharePreferenceUtil.setUid(dataMap.get("id"));
                        mSharePreferenceUtil.setNick(dataMap.get("nickname"));
                        mSharePreferenceUtil.setUserName(dataMap.get("username"));
                        loadingDialog.dismiss();

                        Intent intent = new Intent(mContext, MainTabActivity.class);
                        mContext.startActivity(intent);
                        ToastUtils.showShort(mContext, "登陆成功，欢迎" + dataMap.get("nickname"));
                    } else {
                        // Any reply that MyJsonUtils does not report as a success leads to
                        // registration, with no toast at this step.
                        AuthorizeRegist();
                    }
                    super.onPostExecute(result);
                }
            }
        }.execute();
    }

    public void AuthorizeRegist() {
        new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object... arg0) {
                RequestParams params = new RequestParams();
                // Sends the fields captured by the listener; tel and email are sent as single
                // spaces rather than left out.
                params.addBodyParameter("value[username]", username_id);
                params.addBodyParameter("value[password]", "1003");
                params.addBodyParameter("value[nickname]", nickname);
                params.addBodyParameter("value[tel]", " ");
                params.addBodyParameter("value[email]", " ");
                return HttpUtils.httpPost(UrlUtils.RegisterUrl, params);
            }

            @Override
            protected void onPostExecute(String result) {
                loadingDialog.setMessage("正在注册信息，请稍候...");
                loadingDialog.dismiss();
                LogHelper.e("register:" + result);
                // A null reply toasts a failure after the dialog closes; an empty string is not
                // null, so it goes on to the success check instead.
                if (result == null) {
                    ToastUtils.showShort(mContext, "授权登陆失败，请重新尝试！");
                } else {
                    if (MyJsonUtils.isGetListSuccess(result)) {
                        Map<String, String> dataMap = MyJsonUtils.getListForJson("data", result).get(0);
                        mSharePreferenceUtil.setUid(dataMap.get("id"));
                        mSharePreferenceUtil.setNick(dataMap.get("nickname"));
                        mSharePreferenceUtil.setUserName(dataMap.get("username"));
                        IntentUtils.startActivity(mContext, MainTabActivity.class);
                        ToastUtils.showShort(mContext, "注册成功！欢迎"+dataMap.get("nickname")+"的到来！");
                    } else {
                        ToastUtils.showShort(mContext, "注册失败，请稍候尝试！");
                    }
                    super.onPostExecute(result);
                }
            }
        }.execute();

    }
    
}
