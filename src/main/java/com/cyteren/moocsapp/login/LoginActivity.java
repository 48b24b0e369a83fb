/*
 * Signs a user in and routes them by the result code the server returns. onCreate restores the
 * last typed name and password from SharedPreferences into the inputs. Pressing login saves what
 * is typed, then loginApp posts the name with an MD5 digest of the password. Codes 1 and 2 store
 * the member id, token, child id and display name and open the index or the profile editor; codes
 * 3 and 5 store only the child id and open one of two child-binding screens. Text links lead to
 * registration, password recovery and visitor browsing.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.LoginBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.MD5Util;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
	private EditText loginnameET,logincodeET;
	private Button loginBtn;
	private TextView forgetTV,registerTV, passTV;
	private String URL_LOGIN = "http://203.0.113.1/WisdomMOOC/rest/login/submit.do";
	/**
	 * Last values taken from the inputs on a login press; loginApp sends these, not the current
	 * field text.
	 */
	private String loginName = "", loginPassword= "";
	/**
	 * Values restored from SharedPreferences in onCreate, used only to prefill the inputs.
	 */
	private String name,password;
	private Context context;

	/**
	 * Must run after name and password are loaded, because it copies them into the inputs. Only
	 * passTV and forgetTV get this activity as listener here; register and login get their own
	 * listeners in onCreate.
	 */
	private void assignViews() {
		loginnameET = (EditText)findViewById(R.id.loginnameET);
		logincodeET = (EditText)findViewById(R.id.logincodeET);
		loginnameET.setText(name);
		logincodeET.setText(password);
		forgetTV = (TextView)findViewById(R.id.forgetTV);
		registerTV = (TextView)findViewById(R.id.registerTV);


		passTV = (TextView) findViewById(R.id.passTV);
		loginBtn = (Button)findViewById(R.id.loginBtn);

		//通过游居者登录
		passTV.setOnClickListener(this);
		forgetTV.setOnClickListener(this);

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.add(this);
		context = getApplicationContext();
		// Missing keys come back as the empty default, so a first launch shows blank inputs.
		name = SharedPreferencesUtils.getString(context, "name", "");
		password = SharedPreferencesUtils.getString(context, "password", "");

		setContentView(R.layout.activity_login);
		assignViews();
		// Set after assignViews because registerTV stays null until that call finds it.
		registerTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginName = loginnameET.getText().toString();
				loginPassword = logincodeET.getText().toString();
				// The typed credentials are saved before the request, so they are restored on the
				// next launch whether or not the login succeeds.
				SharedPreferencesUtils.saveString(context, "name", loginName);
				SharedPreferencesUtils.saveString(context, "password", loginPassword);

				loginApp();
			}
		});
}

	/**
	 * The password is sent as its MD5Util digest, and the name goes as typed. Results arrive in
	 * the callback, which shows the exception message on a transport error.
	 */
	public  void loginApp() {
		OkHttpUtils
				.post()
				.url(URL_LOGIN)
				.addParams("name", loginName)
				.addParams("password", MD5Util.MD5(loginPassword))
				.addParams("key", "mooc")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						LoginBean loginBean = null;
						try {
							loginBean = GsonUtils.jsonTobean(response, LoginBean.class);
							if (loginBean.code == 1) {

								// Each value is prefixed with "" so that non-string ids are stored
								// as their text form under these keys.
								SharedPreferencesUtils.saveString(context, "memberId", "" + loginBean.data.memberId);
								SharedPreferencesUtils.saveString(context, "toKen", "" + loginBean.data.toKen);
								SharedPreferencesUtils.saveString(context, "childId", "" + loginBean.data.childId);
								SharedPreferencesUtils.saveString(context, "InformUsername", "" + loginBean.data.name);
								SharedPreferencesUtils.saveBoolean(context, "isFromIdManage", false);

								launchIndex();
							} else if(loginBean.code == 2){
								SharedPreferencesUtils.saveString(context, "memberId", "" + loginBean.data.memberId);
								SharedPreferencesUtils.saveString(context, "toKen", "" + loginBean.data.toKen);
								SharedPreferencesUtils.saveString(context, "childId", "" + loginBean.data.childId);
								SharedPreferencesUtils.saveString(context, "InformUsername", "" + loginBean.data.name);
								SharedPreferencesUtils.saveBoolean(context, "isFromIdManage", false);

								launchEditInfo(loginBean.data);
							} else if(loginBean.code == 3){
								SharedPreferencesUtils.saveString(context, "childId", "" + loginBean.data.childId);
								SharedPreferencesUtils.saveBoolean(context, "isChildrenFirst", true);
								Intent intent = new Intent(LoginActivity.this, BindParentActivity.class);

								startActivity(intent);
							} else if(loginBean.code == 5){
								SharedPreferencesUtils.saveString(context, "childId", "" + loginBean.data.childId);
								SharedPreferencesUtils.saveBoolean(context, "isChildrenFirst", true);
								Intent intent = new Intent(LoginActivity.this, ChildBindActivity.class);

								startActivity(intent);
							} else {
								Toast.makeText(context, loginBean.message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// If parsing succeeded but a later step threw, such as reading a
							// missing data object, the server message is shown; otherwise the
							// exception text is shown.
							if (loginBean != null && loginBean.message != null) {
								Toast.makeText(context, loginBean.message, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forgetTV:
				Intent forgetIntent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(forgetIntent);
				break;
			case R.id.passTV:
				Intent selectIntent = new Intent(LoginActivity.this, SelectPhaseActivity.class);
				startActivity(selectIntent);
				break;

		}
	}

	/**
	 * Marks the session as non-visitor, the opposite of the flag SelectPhaseActivity sets, then
	 * opens the index.
	 */
	private void launchIndex() {
		SharedPreferencesUtils.saveBoolean(this, "isVisitor", false);
		Intent toIndex = new Intent(this, IndexActivity.class);
		startActivity(toIndex);
	}

	/**
	 * Sets the same non-visitor flag as launchIndex, then opens EditInfoActivity.
	 */
	private void launchEditInfo(LoginBean.DataBean data) {
		SharedPreferencesUtils.saveBoolean(this, "isVisitor", false);
		Intent toEditinfo = new Intent(this, EditInfoActivity.class);
		startActivity(toEditinfo);
	}

}
