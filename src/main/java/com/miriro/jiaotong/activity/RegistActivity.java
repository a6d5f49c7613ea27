/*
 * Collects registration fields, checks them on the UI thread and, once they pass, posts them to
 * the registration endpoint in an AsyncTask. The submit click shows a progress dialog before
 * post() runs, so every path out of post() has to dismiss it again. The background callback
 * restores the button and, on a success reply, saves the returned id, nickname and username into
 * shared preferences before opening MainTabActivity and closing itself. The order of the checks
 * decides which message the user sees when several fields are wrong.
 */
package com.miriro.jiaotong.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miriro.jiaotong.R;
import com.miriro.jiaotong.application.MyApplication;
import com.miriro.jiaotong.common.utils.HttpUtils;
import com.miriro.jiaotong.common.utils.IntentUtils;
import com.miriro.jiaotong.common.utils.LogHelper;
import com.miriro.jiaotong.common.utils.NetUtil;
import com.miriro.jiaotong.common.utils.StringUtils;
import com.miriro.jiaotong.common.utils.ToastUtils;
import com.miriro.jiaotong.myutils.ConfigUtils;
import com.miriro.jiaotong.myutils.MyJsonUtils;
import com.miriro.jiaotong.myutils.SharePreferenceUtil;
import com.miriro.jiaotong.myutils.UrlUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class RegistActivity extends BaseActivity {
	private Button submit;
	private ProgressDialog dialog;
	private TextView tips;
	private EditText username, emailText, password, password2, nickname, tel;
	private String url;
	/**
	 * Taken once from the application singleton when the activity is constructed; the registration
	 * result is written through it so later screens can read the signed-in user.
	 */
	private SharePreferenceUtil sharePreferenceUtil = MyApplication
			.getInstance().getSpUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		initHeadActionBar();
	}

	@Override
	public void initHeadActionBar() {
		super.initHeadActionBar();
		head_action_title.setText("用户注册");

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		tips = (TextView) findViewById(R.id.tips);
		username = (EditText) findViewById(R.id.username);
		emailText = (EditText) findViewById(R.id.emailText);
		password = (EditText) findViewById(R.id.password);
		password2 = (EditText) findViewById(R.id.password2);
		nickname = (EditText) findViewById(R.id.nickname);
		tel = (EditText) findViewById(R.id.tel);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交注册信息，请稍候！");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.submit:
			// The dialog is shown before validation, which is why each failing branch in post()
			// dismisses it.
			dialog.show();
			post();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks stop at the first failure, so a one-character username is reported even if the email
	 * is also invalid. With no network the dialog closes with no toast and no tip text. The tel
	 * field has no check, so an empty phone number is sent as it is.
	 */
	public void post() {
		if (username.getText().length() < 2) {
			ToastUtils.showShort(RegistActivity.this, "用户名不能少于两个字");
			tips.setText("用户名不能少于两个字");
			dialog.dismiss();
		} else if (!NetUtil.isNetConnected(RegistActivity.this)) {
			dialog.dismiss();
			return;
		} else if (!StringUtils
				.isEmail(emailText.getText().toString())) {
			ToastUtils.showShort(RegistActivity.this,
					"邮箱地址不符合规范，请填写正确地址！");
			tips.setText("邮箱地址不符合规范！");
			dialog.dismiss();
		} else if (password.getText().length() == 0) {
			ToastUtils.showShort(RegistActivity.this,
					"密码不能为空！");
			tips.setText("密码不能为空！");
			dialog.dismiss();
		} else if (!password.getText().toString()
				.equals(password2.getText().toString())) {
			ToastUtils.showShort(RegistActivity.this,
					"两次输入密码必需相同！");
			tips.setText("两次输入密码必需相同！");
			dialog.dismiss();
		} else if (nickname.getText().length() < 1) {
			ToastUtils.showShort(RegistActivity.this,
					"昵称不能为空！");
			tips.setText("昵称不能为空！");
			dialog.dismiss();
		} else {
			tips.setText("请稍等，提交中...");
			// Disabled so a second tap cannot start another request while this one runs;
			// onPostExecute enables it again on every outcome.
			submit.setEnabled(false);

			new AsyncTask<Object, String, String>() {

				@Override
				protected String doInBackground(Object... params) {
					url = ConfigUtils.baseurl
							+ "cpi.php?d=android&c=api&m=saveMenber";
					RequestParams requestParams = new RequestParams();
					// Field text is read when the background task runs, after the checks above
					// have passed.
					requestParams.addBodyParameter("value[username]", username
							.getText().toString());
					requestParams.addBodyParameter("value[password]", password
							.getText().toString());
					requestParams.addBodyParameter("value[nickname]", nickname
							.getText().toString());
					requestParams.addBodyParameter("value[tel]", tel.getText()
							.toString());
					requestParams.addBodyParameter("value[email]", emailText.getText()
							.toString());
					return HttpUtils.httpPost(UrlUtils.RegisterUrl,
							requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs back on the UI thread; the button and dialog are restored before the
					// result is examined, so a null reply leaves the form usable, though with no
					// message.
					submit.setEnabled(true);
					LogHelper.e(result);
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (result != null) {
						// On success the first entry of the "data" list describes the new account;
						// its id, nickname and username are saved before navigating, so
						// MainTabActivity starts with them already stored.
						if (MyJsonUtils.isGetListSuccess(result)) {
							ToastUtils.showShort(RegistActivity.this,
									"注册成功!");
							Map<String, String> map = MyJsonUtils
									.getListForJson("data", result).get(0);
							sharePreferenceUtil.setUid(map.get("id"));
							sharePreferenceUtil.setNick(map.get("nickname"));
							sharePreferenceUtil.setUserName(map.get("username"));
							IntentUtils.startActivity(RegistActivity.this,
									MainTabActivity.class);
							// Finishing removes the registration screen from the back stack.
							finish();
						} else {
							ToastUtils.showShort(RegistActivity.this,
									"注册失败!");
						}
						super.onPostExecute(result);
					}

				}
			}.execute();
		}
	}
}
