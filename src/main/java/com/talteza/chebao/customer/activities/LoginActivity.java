/*
 * Implements the login screen. It reads a username and password, posts them as form parameters to
 * the login endpoint through AccountApi, and on a parsed reply saves the user info and cars. It
 * then starts a background login with the saved credentials and leaves the screen according to
 * gotoCode. The register and reset screens are launched for a result with codes 101 and 117, and a
 * successful registration logs in straight away. Requests carry TAG, so onDestroy can cancel any
 * that are still pending.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类功能描述： 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Besides tagging log lines, this is the request tag that onDestroy cancels by, so login
	 * requests must keep being sent with it.
	 */
	String TAG = "LoginActivity";

	private EditText usernameInput, passwordInput;// 用户名, 密码
	private Button loginButton, resetButton, registerButton;// 登录,重置,注册
	private ImageView backButton;// 返回
	private TextView titleView;// 标题
	private String presetUsername;// 传递过来的需要显示的用户名,可能没有
	/**
	 * Defaults to 0 when the extra is absent, and 0 falls into the default branch of
	 * navigateAfterLogin.
	 */
	private int gotoCode;// 去哪里的代码,可能没有

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Intent i = getIntent();
		presetUsername = i.getStringExtra("username");
		gotoCode = i.getIntExtra("gotocode", 0);

		// 初始化控件
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();// 结束请求
		// Drops any login request still pending under TAG once the screen is gone.
		AccountApi.getInstance(this).cancelRequest(TAG);
	}

	// 判断输入框用户名和密码输入是否合法
	private boolean validateInput(String username, String password) {
		boolean canLogin = false;
		// Only exact emptiness is rejected, so whitespace-only input passes. The username is
		// checked first, so at most one toast shows.
		if ("".equals(username))
			CommonUtils2.showToast(LoginActivity.this, getString(R.string.Please_enter_a_username), Toast.LENGTH_LONG);
		else if ("".equals(password))
			CommonUtils2.showToast(LoginActivity.this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_LONG);
		else
			canLogin = true;
		return canLogin;
	}

	// 执行登录
	private void startLogin(final String username, final String password) {
		// No query parameters are appended; the credentials travel only in the params map.
		Uri.Builder uri = Uri.parse(ApiEndpoints.loginUrl).buildUpon();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pwd", password);
		params.put("name", username);
		// Captured so onResponse can log the round-trip time.
		final long startTime = System.currentTimeMillis();
		this.showProgress(this.getString(R.string.doing_operation_waitting, "登录"));
		// 执行登录请求
		AccountApi.getInstance(this).sendPost(TAG, uri.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					LogUtil.logInfo(TAG, "response: " + response.toString(), "");
					long endTime = System.currentTimeMillis();
					LogUtil.logErrorMessage(TAG, "time:" + (endTime - startTime), "");
					// 解析用户信息
					UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
					// When parsing yields null, nothing is saved, the screen stays open and only
					// the progress dialog is cleared below.
					if (userInfo != null) {
						// 保存用户信息
						PreferenceUtils.saveUserInfo(userInfo, password);
						// 导入车辆信息
						if (userInfo.getCars() != null)
							DataCache.cars = userInfo.getCars();
						// 用保存的账号信息在后台登录
						submitSavedCredentials();
						// 登录后的接下来的具体动作
						navigateAfterLogin();
						// Runs after navigateAfterLogin, which has already called finish.
						CommonUtils2.showToast(LoginActivity.this, getString(R.string.user_login_success), Toast.LENGTH_SHORT);
					}
				}
				// Reached on every response path, including a null response or failed parse.
				dismissProgress();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismissed first, so errors without a body, such as a dropped connection, still
				// clear the dialog.
				dismissProgress();
				if (error != null) {
					if (error.networkResponse != null)
						if (error.networkResponse.data != null) {
							// Shows the "message" field of the JSON error body. When
							// networkResponse or its data is null, no toast appears.
							CommonUtils2.showToast(LoginActivity.this,
									JsonUtils.getJsonString(new String(error.networkResponse.data), "message"), Toast.LENGTH_SHORT);
							LogUtil.logErrorMessage(TAG, "statusCode:" + error.networkResponse.statusCode, "");
							LogUtil.logErrorMessage(TAG, "error:" + (error.networkResponse.data == null ? "null"
									: new String(error.networkResponse.data)), "");
						}

				}
			}
		}, params);
	}

	// 初始化控件
	private void initViews() {
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		resetButton = (Button) findViewById(R.id.btn_reset);
		resetButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(this.getResources().getString(R.string.login));
		if (presetUsername != null && !"".equals(presetUsername))
			usernameInput.setText(presetUsername);
	}

	// 在后台线程用保存的账号信息登录
	protected void submitSavedCredentials() {
		// 登录
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread and uses the credentials held by customerManager, not
				// the strings typed on this screen.
				AccountApi.getInstance(LoginActivity.this).login(
						LoginActivity.this,
						CheBao.getInstance().customerManager.savedUsername().get(),
						CheBao.getInstance().customerManager.savedPassword().get());
			}
		}).start();
	}

	// 登录后的接下来的具体动作
	public void navigateAfterLogin() {
		long startTime = System.currentTimeMillis();
		// For example, gotoCode 105 opens SearchActivity, while 0 (no extra) reports RESULT_OK
		// with ISLOGIN=true back to the caller instead.
		switch (gotoCode) {
		case 104:// 养车建议
			this.startActivity(new Intent(this, AdvisoryActivity.class));
			break;
		case 105:// 搜索界面==去搜索
			this.startActivity(new Intent(this, SearchActivity.class));
			break;
		case 108:// 消息界面
			this.startActivity(new Intent(this, MessageActivity.class));
			break;
		case 116:// 配件导购
			// Opens a chat with fixed arguments instead of a new activity.
			this.startChat(this, "8002", "配件导购", "");
			break;
		default:// 其他情况
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putBoolean("ISLOGIN", true);
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			break;
		}
		// Measures how long starting the chosen target took.
		LogUtil.logErrorMessage("start advisory", "time:"
				+ (System.currentTimeMillis() - startTime), "");
		// 登录成功，更新我的界面信息
		this.sendBroadcast(new Intent("updateMineInfo"));
		// Both broadcasts are sent whichever branch ran, so other screens refresh their logged-in
		// data.
		this.sendBroadcast(new Intent("updateOrderInfo"));
		// Every branch ends here, so the login screen leaves the back stack after a successful
		// login.
		finish();// 移除当前登录Activity
	}

	// 根据返回码处理返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 101:// 注册成功返回
			if (resultCode == Activity.RESULT_OK) {
				// Expects the register screen to return username and password extras with
				// RESULT_OK. They are submitted without going through validateInput.
				String registername = data.getStringExtra("username");
				String registerpwd = data.getStringExtra("password");
				// 显示用户名和密码
				usernameInput.setText(registername);
				passwordInput.setText(registerpwd);
				// 执行登录
				startLogin(registername, registerpwd);
			}
			break;
		case 117:// 重置成功返回
			// No result is set here, so the caller receives the default RESULT_CANCELED.
			if (resultCode == Activity.RESULT_OK) {
				// ResetGetVerificodeActivity 回传后关闭自己
				finish();// 移除当前登录Activity
			}
			break;
		}
	}

	// 点击返回键时返回
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		finish();// 移除当前登录Activity
	}

	// 实现按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:// 返回
			// Tells the caller explicitly that no login happened.
			setResult(Activity.RESULT_CANCELED);
			finish();// 移除当前登录Activity
			break;

		case R.id.btn_login:// 登录
			final String username = usernameInput.getText().toString();
			final String password = passwordInput.getText().toString();
			// A request is only sent when both fields are non-empty; each valid click sends
			// another one.
			if (validateInput(username, password)) {
				// 执行登录
				startLogin(username, password);
			}
			break;
		case R.id.btn_reset:// 重置
			// Request code 117 must match the reset case in onActivityResult.
			startActivityForResult(new Intent(this,
					ResetGetVerificodeActivity.class), 117);
			break;
		case R.id.btn_register:// 注册
			// Request code 101 must match the registration case in onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class), 101);
			break;
		}
	}
}
