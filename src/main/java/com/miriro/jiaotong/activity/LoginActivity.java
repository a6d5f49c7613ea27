/*
 * Account login screen. It checks that both fields are filled and the network is up, posts the
 * credentials on a background task, and on success stores id, nickname and username in the app's
 * shared preferences, opens MainTabActivity and closes itself. Registration opens RegistActivity.
 * The Weibo and QQ buttons are handed to LoginThreeParty.
 */
package com.miriro.jiaotong.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.data.LoginThreeParty;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * 用户登录：账号登录、注册入口、第三方登录
 */
public class LoginActivity extends BaseActivity {
	private EditText username, password;
	/**
	 * A blocking dialog shown for the length of one login request; it is dismissed first in
	 * onPostExecute, whatever the outcome.
	 */
	private ProgressDialog dialog;
	private LoginThreeParty mLoginThreeParty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initHeadActionBar();
		myFindViewById();
		myOnClickLisenter();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("用户登录");
	}

	private void myFindViewById() {
		username = (EditText) findViewById(R.id.login_activity_username);
		password = (EditText) findViewById(R.id.login_activity_password);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在登录，请稍候！");
		// Built with this activity so the third-party flows can act on it.
		mLoginThreeParty = new LoginThreeParty(this);
	}

	private void myOnClickLisenter() {
		findViewById(R.id.login_activity_submit).setOnClickListener(this);
		findViewById(R.id.login_activity_regist).setOnClickListener(this);
		findViewById(R.id.login_activity_sina).setOnClickListener(this);
		findViewById(R.id.login_activity_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity.onClick is empty, so this call only keeps the override chain intact.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_activity_submit:
			login();
			break;
		case R.id.login_activity_regist:
			IntentUtils.startActivity(this, RegistActivity.class);
			break;
		case R.id.login_activity_sina:
			mLoginThreeParty.LoginSinaWeibo();
			break;
		case R.id.login_activity_qq:
			mLoginThreeParty.loginQQ();
			break;
		default:
			break;
		}
	}

	private void login() {
		final String name = username.getText().toString();
		final String pwd = password.getText().toString();
		// The check uses the raw text, so a field holding only spaces passes and is sent as is.
		if (name.isEmpty() || pwd.isEmpty()) {
			ToastUtils.showShort(this, "用户名和密码不能为空！");
			return;
		}
		// With no connection it returns without any toast from this method, and the dialog is
		// never shown.
		if (!NetUtil.isNetConnected(this)) {
			return;
		}
		dialog.show();
		// name and pwd are read on the UI thread and captured as finals, so the background thread
		// never touches the EditTexts.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("cx[username]", name);
				requestParams.addBodyParameter("cx[password]", pwd);
				// HttpUtils returns null on an I/O error or on any status other than 200, which
				// onPostExecute reports as a server error.
				return HttpUtils.httpPost(UrlUtils.LoginUrl, requestParams);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Three outcomes: null is a transport failure, an accepted reply is a login, and
				// any other reply is treated as bad credentials.
				if (result == null) {
					ToastUtils.showShort(LoginActivity.this, "服务器错误，请稍候尝试");
				} else if (MyJsonUtils.isGetListSuccess(result)) {
					// 与第三方登录相同：保存id、昵称、用户名，回到主界面
					Map<String, String> dataMap = MyJsonUtils.getListForJson("data", result).get(0);
					SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
					sp.setUid(dataMap.get("id"));
					sp.setNick(dataMap.get("nickname"));
					sp.setUserName(dataMap.get("username"));
					ToastUtils.showShort(LoginActivity.this, "登陆成功，欢迎" + dataMap.get("nickname"));
					IntentUtils.startActivity(LoginActivity.this, MainTabActivity.class);
					// Finishing removes the login screen, so back from the main screen does not
					// return here.
					finish();
				} else {
					ToastUtils.showShort(LoginActivity.this, "用户名或密码错误！");
				}
			}
		}.execute();
	}
}
