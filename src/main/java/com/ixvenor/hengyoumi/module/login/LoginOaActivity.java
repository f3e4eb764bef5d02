/*
 * OA account login screen that mirrors LoginActivity but posts to a separate OA login endpoint and
 * saves the user as type 1. Creation reads the from and base extras, may prefill remembered
 * credentials, and fetches the prompt message. The login button checks the trimmed fields and
 * sends them with the device id. It registers the same two broadcast action strings as
 * LoginActivity, so one finish or close broadcast reaches every open login screen of either kind.
 * Result 101 means logged in and 102 means closed when opened from main.
 */
package com.ixvenor.hengyoumi.module.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.LoginProgressDialogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.modle.entity.UserInfo;
import com.ixvenor.hengyoumi.module.mycount.MyYouMiKaActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOaActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layout_close;
    private EditText et_name;
    private EditText et_password;
    private CheckBox cb_savepwd;
    private TextView tv_forgetpass;
    private String username;
    private String password;
    private Button bt_login;
    private TextView vip_login_tv;
    private Context mContext;
    public static final String LOGIN_PREFERENCE="LOGIN_PREFERENCE";
    private String from="";
    /**
     * Stays false when the intent has no extras, which sends close and back through the broadcast
     * path.
     */
    private boolean isBase=false;
    private String authMsg="";
    public static final String FINISH_RECEIVER="FINISH_RECEIVER";
    public static final String CLOSE_RECEIVER="CLOSE_RECEIVER";
    public static UserInfo userInfoObj;
    private UserInfo userInfo;
    
    /**
     * Shares action strings with LoginActivity, so a finish or close sent from either screen is
     * handled here too: finish sets result 101, and close runs closeView with this screen's own
     * from.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        public void onReceive(Context mContext, android.content.Intent intent) {
            if (FINISH_RECEIVER.equals(intent.getAction())){
                LoginOaActivity.this.setResult(101);
                finish();
            }else if (CLOSE_RECEIVER.equals(intent.getAction())){
            	closeView();
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_oa);
        mContext = this;
        // A missing from extra can make from null, which the equals calls on constants below
        // handle.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
        	from=bundle.getString("from");
        	isBase=bundle.getBoolean("base");
        }
        
        initView();
        setview();
        IntentFilter filter = new IntentFilter();
    	 filter.addAction(FINISH_RECEIVER);
    	 filter.addAction(CLOSE_RECEIVER);
        registerReceiver(receiver, filter);
        // Refreshed on each creation and after each rejected login.
        getMsg();
        
    }


	private void initView() {
        layout_close = (RelativeLayout) findViewById(R.id.close_view);
        et_name = (EditText) findViewById(R.id.username_view);
        et_password = (EditText) findViewById(R.id.user_pwd);
        cb_savepwd = (CheckBox) findViewById(R.id.check_savepwd);
        tv_forgetpass = (TextView) findViewById(R.id.forget_password_view);
        bt_login = (Button) findViewById(R.id.login_view);
        vip_login_tv = (TextView) findViewById(R.id.vip_login_tv);

        layout_close.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_forgetpass.setOnClickListener(this);
        vip_login_tv.setOnClickListener(this);
       
        
    }
	/**
	 * Prefill happens only for base screens, and only when isRemerner is true in the stored
	 * UserInfo, so the checkbox starts checked exactly when credentials are filled in.
	 */
	private void setview(){
		if(isBase){
			UserInfo userInfo=PageUtil.isRemeber(mContext);
			if(userInfo.isRemerner){
				et_name.setText(userInfo.username);
				et_password.setText(userInfo.password);
				cb_savepwd.setChecked(true);
			}
		}
	}

    /**
	 * 获取提示信息
	 * 
	 */
    private void getMsg() {
		String url = "http://www.store.example/mobile/auth/getMsg.jhtml";
		// A true success flag stores returnValue through PageUtil.saveAuthMsg. A false flag shows
		// errorReason, or the generic failure toast when errorReason is empty. A JSONException is
		// only printed, and a network failure shows nothing.
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// 获取相应result状态值
					boolean isSuccess = jsonObject.getBoolean("success");// success
					if (isSuccess) {
						authMsg=jsonObject.getString("returnValue");
						PageUtil.saveAuthMsg(mContext, authMsg);
					} else {
						String errorReason = jsonObject.getString("errorReason");//返回值为错误信息
						if (errorReason!=null&&!errorReason.equalsIgnoreCase("")) {
						    LogUtil.showTost(errorReason);
						} else {
							LogUtil.showFailureTost();
						}
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String response) {
				super.onFailure(arg0, response);
			}
		});	
	}
    
    /**
	 * 登录检测
	 */
	private void loginForHttp(){
		// Trimming means surrounding spaces never reach the server, and an all-space entry
		// triggers the prompt. The account check runs before the password check.
		username = et_name.getText().toString().trim();
        password = et_password.getText().toString().trim();
        
        if (username.isEmpty()){
        	LogUtil.showTost("请输入OA账号");
        }else if (password.isEmpty()){
        	LogUtil.showTost("请输入密码");
        }else{
        	login();
        }
	}

    /**
     * 登录操作
     */
    private void login(){
    	
    	// When there is no connection, no dialog opens and only the no_internet string is shown.
    	if(HttpUtil.haveInternet(this)){
    		LoginProgressDialogUtil.showProgressDialog(mContext);
    		//设置参数
    		RequestParams params = new RequestParams();
    		params.put("username", username);
    		params.put("password", password);
    		// username and password must already be set by loginForHttp.
    		params.put("deviceId", HelpUtil.getDeviceId(mContext));
    		String URL="https://www.store.example/mobile/auth/emsLogin.jhtml";
    		MainApplication.client.post(URL, params, new JsonHttpResponseHandler(){
    			@Override
    			public void onSuccess(JSONObject jsonObject) {
    				super.onSuccess(jsonObject);
    				// Dismissed first in every callback so the dialog cannot stay open after any
    				// outcome.
    				LoginProgressDialogUtil.dismissProgressDialog();
    				try {
    					boolean isSuccess=jsonObject.getBoolean("success");
    					if(isSuccess){
    						JSONObject object=jsonObject.getJSONObject("returnValue");
    						UserInfo userInfo =new UserInfo();
    						userInfo.id=object.getString("id");
							userInfo.username=object.getString("username");
							userInfo.mobile=object.getString("mobile");
							// The saved password is the local trimmed input. birth is optional,
							// but id, username and mobile are required, or the JSONException skips
							// saving and finishing.
							userInfo.password=password;
							userInfo.isRemerner=cb_savepwd.isChecked();
							if(object.has("birth")){
								userInfo.birth=object.getString("birth");
							}
							// Type 1 marks an OA login, in contrast to 0 from LoginActivity.
							userInfo.type="1";
							PageUtil.saveUserInfo(mContext, userInfo);
							PageUtil.saveUserRemeberInfo(mContext, userInfo);
						    Toast.makeText(LoginOaActivity.this, R.string.login_successed, Toast.LENGTH_SHORT).show();
						    // A base screen reports 101 itself. A non-base screen broadcasts, and
						    // every registered login screen, including this one, then sets 101 and
						    // finishes.
						    if (isBase){
						    	setResult(101);
						    }else {
						    	Intent intent=new Intent(FINISH_RECEIVER);
						    	sendBroadcast(intent);
						    }
						    
						    // Starting MyYouMiKaActivity after finish still works, because finish
						    // only schedules the teardown.
						    finish();
						    if ("MyYoumiKa".equals(from)){
						    	Intent intent = new Intent();
				        		intent.setClass(LoginOaActivity.this, MyYouMiKaActivity.class);//跳转页面
				        		intent.putExtra("type", "1");//0为会员,1为oa
								startActivity(intent);
						    }
						}else {
							
							// Unlike member login, a rejected OA login saves no phone number; it
							// shows the reason or the generic failure toast, then fetches the
							// message again.
							String errorReason=jsonObject.getString("errorReason");//返回值为错误信息
							if (errorReason!=null&&!errorReason.equalsIgnoreCase("")) {
								LogUtil.showTost(errorReason);
							}else {
								LogUtil.showFailureTost();
							}
							getMsg();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				
    			}
    			// Both failure overloads, for JSON and plain-text error bodies, end the same way:
    			// dialog dismissed and the generic failure toast shown.
    			@Override
    			public void onFailure(Throwable throwable, JSONObject jsonObject) {
    				super.onFailure(throwable, jsonObject);
    				LoginProgressDialogUtil.dismissProgressDialog();
    				LogUtil.showFailureTost();
    			}
    			@Override
    			public void onFailure(Throwable throwable, String content) {
    				super.onFailure(throwable, content);
    				LoginProgressDialogUtil.dismissProgressDialog();
    				LogUtil.showFailureTost();
    			}
    		});
    	} else {
    		LogUtil.showTost(R.string.no_internet);
    	}
    }
    
    
	/**
	 * From main it returns 102. From setting it opens FragmentMainActivity with a left push
	 * animation. Any other from, including null, only finishes.
	 */
	private void closeView() {
		if ("main".equals(from)) {
			setResult(102);
			finish();
		} else if ("setting".equals(from)) {
			Intent intenthome = new Intent(LoginOaActivity.this,
					FragmentMainActivity.class);
			startActivity(intenthome);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			finish();
		}

	}
    
   
    /**
     * In base mode close runs closeView directly and the member link opens LoginActivity. In
     * non-base mode close broadcasts CLOSE_RECEIVER to all login screens, and the member link just
     * finishes.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_view:
                if (isBase) {
                    closeView();
                }else {
                    Intent intent=new Intent(CLOSE_RECEIVER);
                    sendBroadcast(intent);
                }
                break;
            case R.id.btn_regist:{
                Intent intent = new Intent(LoginOaActivity.this,RegisteActivity.class);
    			startActivity(intent);
            }
                break;
            case R.id.forget_password_view:{
            	Intent intent_find = new Intent(LoginOaActivity.this, FindPasswordActivity.class);
    			startActivity(intent_find);
            }
                break;
            case R.id.login_view:
            	loginForHttp();
                break;
            case R.id.vip_login_tv:
                if (isBase) {
                    Intent intent_viplogin  =  new Intent(LoginOaActivity.this,LoginActivity.class);
                    startActivity(intent_viplogin);
                }else {
                    finish();
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * The close logic runs before the default back handling, whose result is still returned.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBase) {
				closeView();
			}else {
				Intent intent=new Intent(CLOSE_RECEIVER);
				sendBroadcast(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Touches that no child view handles hide the soft keyboard through PageUtil before the
     * default processing.
     */
    public boolean onTouchEvent(MotionEvent event) {
        PageUtil.hideSoftKeyboard(event,this);
        return super.onTouchEvent(event);
    }

}
