/*
 * Member login screen. It reads the from and base extras, may prefill remembered credentials, and
 * fetches a prompt message from the server. On the login button it checks the trimmed fields,
 * posts them with the device id, and saves the returned user as type 0. Closing and finishing are
 * shared with LoginOaActivity through two broadcast actions that both classes register under
 * identical strings, so a non-base screen asks every open login screen, itself included, to close
 * or finish. Result code 101 means logged in, and 102 means closed when opened from main.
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

public class LoginActivity extends Activity implements View.OnClickListener {

    private RelativeLayout layout_close;
    private Button bt_regist;
    private EditText et_name;
    private EditText et_password;
    private CheckBox cb_savepwd;
    private TextView tv_forgetpass;
    private String username;
    private String password;
    private Button bt_login;
    private TextView tv_regist;
    private Context mContext;
    public static final String LOGIN_PREFERENCE="LOGIN_PREFERENCE";
    private String from="";
    private TextView tv_loginOa;
    private String authMsg="";
    public static final String FINISH_RECEIVER="FINISH_RECEIVER";
    public static final String CLOSE_RECEIVER="CLOSE_RECEIVER";
    private boolean isBase;
    public static UserInfo userInfoObj;
    private UserInfo userInfo;

    /**
     * Registered in onCreate and unregistered in onDestroy. FINISH_RECEIVER sets result 101 before
     * finishing, and CLOSE_RECEIVER runs the same caller-specific exit as the base close button.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        public void onReceive(Context mContext, android.content.Intent intent) {
            if (FINISH_RECEIVER.equals(intent.getAction())){
                LoginActivity.this.setResult(101);
                finish();
            }else if (CLOSE_RECEIVER.equals(intent.getAction())){
            	closeView();
            }

        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        // Without extras, from stays empty and isBase stays false, so the screen acts as a
        // non-base one. getString can return null when the extra is missing; the later comparisons
        // call equals on the constant, so a null from simply matches nothing.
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
        // Fetched on every creation and again after each rejected login, so the stored message
        // follows the latest server reply.
        getMsg();
        
    }


	private void initView() {
        layout_close = (RelativeLayout) findViewById(R.id.close_view);
        bt_regist = (Button) findViewById(R.id.btn_regist);
        et_name = (EditText) findViewById(R.id.username_view);
        et_password = (EditText) findViewById(R.id.user_pwd);
        cb_savepwd = (CheckBox) findViewById(R.id.check_savepwd);
        tv_forgetpass = (TextView) findViewById(R.id.forget_password_view);
        bt_login = (Button) findViewById(R.id.login_view);
        tv_loginOa = (TextView) findViewById(R.id.hdoa_tv);

        layout_close.setOnClickListener(this);
        bt_regist.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_forgetpass.setOnClickListener(this);
        tv_loginOa.setOnClickListener(this);
       
        
    }
	/**
	 * Only base screens prefill. The fields and checkbox are filled only when the stored UserInfo
	 * has isRemerner true, so a login made with the box unchecked leaves them blank.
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
		// On a true success flag the returnValue string goes into authMsg and
		// PageUtil.saveAuthMsg. A false flag passes errorReason to showTost, or uses the generic
		// failure toast when errorReason is empty. A missing key throws JSONException, which is
		// only printed. A transport failure is left to the base handler, so the user sees nothing.
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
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
		// Both fields are trimmed, so "  abc " is sent as "abc" and a password of only spaces
		// counts as empty. The username is checked first, so with both fields empty only the
		// username prompt appears.
		username = et_name.getText().toString().trim();
        password = et_password.getText().toString().trim();
        
        if (username.isEmpty()){
        	LogUtil.showTost("请输入用户名/手机号");
        }
        else if (password.isEmpty()){
        	LogUtil.showTost("请输入密码");
        }
        else{
        	login();
        }
	}

    /**
     * 登录操作
     */
    private void login(){
    	
    	// Without a connection no request is sent and only the no_internet string is shown.
    	if(HttpUtil.haveInternet(this)){
    		LoginProgressDialogUtil.showProgressDialog(mContext);
    		//设置参数
    		String URL = "https://www.store.example/mobile/auth/login.jhtml?";
    		RequestParams params = new RequestParams();
    		params.put("username", username);
    		params.put("password", password);
    		// username and password come from the fields set by loginForHttp, which must run
    		// first.
    		params.put("deviceId", HelpUtil.getDeviceId(mContext));
    		
    		MainApplication.client.post(URL, params, new JsonHttpResponseHandler(){
    			@Override
    			public void onSuccess(JSONObject jsonObject) {
    				super.onSuccess(jsonObject);
    				// Every callback dismisses the progress dialog first, so it closes whether the
    				// reply is accepted, rejected or fails.
    				LoginProgressDialogUtil.dismissProgressDialog();
    				try {
    					boolean isSuccess=jsonObject.getBoolean("success");
    					if(isSuccess){
    						JSONObject object=jsonObject.getJSONObject("returnValue");
    						UserInfo userInfo =new UserInfo();//保存登录信息
    						userInfo.id=object.getString("id");
    						userInfo.username=object.getString("username");
							userInfo.mobile=object.getString("mobile");
							// The stored password is the trimmed local input. birth is optional
							// and stays unset when the key is absent. id, username and mobile must
							// be present, or the JSONException skips saving and finishing.
							userInfo.password=password;
							userInfo.isRemerner=cb_savepwd.isChecked();
							if(object.has("birth")){
								userInfo.birth=object.getString("birth");
							}
							// Type 0 marks a member login; LoginOaActivity writes 1 for the same
							// object.
							userInfo.type="0";
							PageUtil.saveUserInfo(mContext, userInfo);
							PageUtil.saveUserRemeberInfo(mContext, userInfo);
						    Toast.makeText(LoginActivity.this, R.string.login_successed, Toast.LENGTH_SHORT).show();
						    // A base screen returns 101 to its caller directly. Otherwise the
						    // broadcast makes every registered login screen, this one included,
						    // set 101 and finish.
						    if (isBase){
						    	setResult(101);
						    }else {
						    	Intent intent=new Intent(FINISH_RECEIVER);
								sendBroadcast(intent);
						    }
						    
						    // finish only schedules teardown, so the activity can still start
						    // MyYouMiKaActivity afterwards when it was opened from MyYoumiKa.
						    finish();
						    if ("MyYoumiKa".equals(from)){
						    	Intent intent = new Intent();
				        		intent.setClass(LoginActivity.this, MyYouMiKaActivity.class);//跳转页面
				        		intent.putExtra("type", "0");//0为会员,1为oa
								startActivity(intent);
						    }
						    
						}else {
							String errorReason=jsonObject.getString("errorReason");//返回值为错误信息
							if (errorReason!=null&&!errorReason.equalsIgnoreCase("")) {
								// When the username is a mobile number, the message text decides
								// where it is saved: text containing 用户 stores it as register_tel,
								// and text containing 密码 stores it as findPD_tel. A message
								// containing both takes the first branch.
								if (errorReason.contains("用户")&&HelpUtil.isMobile(username)) {
									PageUtil.saveTel(mContext, "register_tel", username);
								} else if (errorReason.contains("密码")&&HelpUtil.isMobile(username)) {
									PageUtil.saveTel(mContext,"findPD_tel", username);
								}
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
    			// The two failure overloads cover error bodies parsed as JSON and as plain text,
    			// and both show the same generic toast.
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
	 * Picks the exit by caller: from main it returns 102, from setting it starts
	 * FragmentMainActivity with a left push animation, and in any other case, null included, it
	 * just finishes.
	 */
	private void closeView() {
    		if ("main".equals(from)) {
    			setResult(102);
    			finish();
			}else if ("setting".equals(from)) {
				Intent intenthome=new Intent(LoginActivity.this,FragmentMainActivity.class);
	    		startActivity(intenthome);
	    		finish();
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				finish();
			}
    		
    	
	}
    
   
    /**
     * Close and the OA link depend on isBase. A base screen closes itself or opens
     * LoginOaActivity. A non-base one broadcasts CLOSE_RECEIVER, or simply finishes for the OA
     * link.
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
                Intent intent = new Intent(LoginActivity.this,RegisteActivity.class);
    			startActivity(intent);
            }
                break;
            case R.id.forget_password_view:{
            	Intent intent_find = new Intent(LoginActivity.this, FindPasswordActivity.class);
    			startActivity(intent_find);
            }
                break;
            case R.id.login_view:
            	loginForHttp();
                break;
            case R.id.hdoa_tv:
                if (isBase) {
                    Intent intent_oa  =  new Intent(LoginActivity.this,LoginOaActivity.class);
                    startActivity(intent_oa);
                }else {
                    finish();
                }
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it out would leak the receiver after
        // the activity is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * The back key first runs the same logic as the close button, then returns the default
     * handling's result, so the default back behaviour still happens.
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
     * Called for touches that no child view consumed, so tapping empty space hides the soft
     * keyboard through PageUtil before the default handling.
     */
    public boolean onTouchEvent(MotionEvent event) {
        PageUtil.hideSoftKeyboard(event,this);
        return super.onTouchEvent(event);
    }
	
}
