/*
 * Runs the account sign-up screen. It reads five text fields and checks them in a fixed order;
 * when all pass, it posts them to the register endpoint and then logs in with the same username
 * and password. A separate button requests an SMS code by GET. Only when the server answers
 * success does it start a 60-second countdown that disables that button. Field values are copied
 * into instance strings by getMessage inside isStrNull, and login() reuses those strings, so login
 * can only follow a registration that passed the checks.
 */
package com.ixvenor.hengyoumi.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.BaseModel;
import com.ixvenor.hengyoumi.modle.entity.RegistePointRulesInfo;
import com.ixvenor.hengyoumi.modle.entity.UserInfo;
import com.ixvenor.hengyoumi.module.mycount.ProtocolActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteActivity extends Activity implements View.OnClickListener {
    private RelativeLayout back_view;
    private Button bt_getcode, bt_sure;
    private MyEditText mUsername_et, mPhonenumber_et, mVerificationcode_et, mPassword_et, mAginPass_et;
    private CheckBox readCheckBox;
    private TextView readXieyi;
    /**
     * Snapshot of the trimmed field texts, filled by getMessage; login() reads username and
     * password from here, not from the views.
     */
    private String username, phonenumber, verificationCode, password, aginpassword;
    private Context context;
    /**
     * Counts down 60 s in 1 s ticks and is started only after the server confirms the code was
     * sent.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {//开始的时候 不可点击
            bt_getcode.setClickable(false);
            bt_getcode.setEnabled(false);
            // Integer division truncates, so 45,500 ms left shows 45秒.
            bt_getcode.setText(millisUntilFinished / 1000 + "秒");
            bt_getcode.setBackgroundResource(R.drawable.shape_bg_rect_gray);
        }

        @Override
        public void onFinish() {
            // Re-enables the button, restores the red background and shows a retry label once the
            // 60 s run out.
            bt_getcode.setClickable(true);
            bt_getcode.setEnabled(true);
            bt_getcode.setText("重新验证");
            bt_getcode.setBackgroundResource(R.drawable.shape_bg_rect_red);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Runs after setContentView because findViewById searches the layout set there.
        initview();
    }

    private void initview() {
        back_view = (RelativeLayout) findViewById(R.id.back_view);
        mUsername_et = (MyEditText) findViewById(R.id.username_view);//用户名
        mPhonenumber_et = (MyEditText) findViewById(R.id.phone_view);//手机号
        mVerificationcode_et = (MyEditText) findViewById(R.id.verification_code_view);//验证码
        mPassword_et = (MyEditText) findViewById(R.id.password_view);//密码
        mAginPass_et = (MyEditText) findViewById(R.id.aginpassword_view);//重复密码
        bt_getcode = (Button) findViewById(R.id.bt_sendphonema);//获取验证码
        bt_sure = (Button) findViewById(R.id.regist_sure);//注册
        readCheckBox = (CheckBox) findViewById(R.id.register_checkBox);
        readXieyi = (TextView) findViewById(R.id.register_protocol);
        //事件
        back_view.setOnClickListener(this);
        bt_getcode.setOnClickListener(this);
        bt_sure.setOnClickListener(this);
        readXieyi.setOnClickListener(this);
        //初始化手机号
        String tel = PageUtil.getTel(context, "register_tel");
        // Prefills the phone field only when a stored value exists and is non-empty; getMessage
        // overwrites phonenumber from the field before registration anyway.
        if (tel != null && !"".equals(tel)) {
            phonenumber = tel;
            mPhonenumber_et.setText(phonenumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.bt_sendphonema:
                getVerificationCode();
                break;
            case R.id.regist_sure:
                registForHttp();
                break;
            case R.id.register_protocol:
                // Opens the protocol page, passing the title and page address as extras for
                // ProtocolActivity to read.
                Intent intent = new Intent(context,ProtocolActivity.class);
                intent.putExtra("title","注册协议");
                intent.putExtra("url","http://www.shop.example/mobile/article/registrationGreement.jhtml");
                startActivity(intent);
                break;


        }
    }

    private void getVerificationCode() {
        String phone = mPhonenumber_et.getText().toString().trim();
        // The trimmed phone is checked for emptiness first, then for format; nothing is sent
        // unless both pass.
        if (!phone.isEmpty()) {
            if (!HelpUtil.isMobile(phone)) {
                LogUtil.showTost("请填写正确的手机号码");
            } else {
                // The number is appended directly to the query string of the GET request.
                String url = "http://www.shop.example/mobile/auth/sendRegisterVerificationCode.jhtml?mobile=" + phone;
                MainApplication.client.get(url, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject resultJson) {
                        super.onSuccess(resultJson);
                        try {
                            boolean success = resultJson.getBoolean("success");
                            if (success) {
                                // The countdown starts only on a success reply, so a rejected or
                                // failed request leaves the button clickable.
                                timer.start();
                                LogUtil.showTost("验证码已发送");

                            } else {
                                String msg = resultJson.getString("errorReason");
                                // org.json getString throws when the key is absent, so a missing
                                // errorReason ends in the catch block without a toast.
                                if (msg != null) {
                                    LogUtil.showTost(msg);

                                } else {
                                    LogUtil.showFailureTost();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String responseString) {
                        super.onFailure(throwable, responseString);

                    }
                });
            }
        } else {
            LogUtil.showTost("请填写手机号码");
        }
    }

    private void registForHttp() {
        // isStrNull returns true when any check fails, so the request is built only after every
        // field is valid; it also fills the instance strings used below.
        if (!isStrNull()) {
            RequestParams params = new RequestParams();
            params.put("username", username);
            params.put("password", password);
            params.put("mobile", phonenumber);
            params.put("code", verificationCode);
            params.put("deviceId", HelpUtil.getDeviceId(context));
            String url = "https://www.shop.example/mobile/auth/register.jhtml";
            // The dialog shown here is dismissed at the start of both callbacks.
            ProgressDialogUtil.showProgressDialog(context);
            MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject resultJson) {
                    super.onSuccess(resultJson);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        // fastjson maps the whole reply into BaseModel; on rejection errorReason
                        // is read from the raw JSON instead.
                        BaseModel baseModel = JSON.parseObject(resultJson.toString(), BaseModel.class);
                        if (baseModel.isSuccess()) {
                            // returnValue is re-serialized and searched for the text typePoint;
                            // only then is it parsed as point rules. Example: a pointValue of 10
                            // shows registe_success formatted with 10, while 0 or a null rules
                            // object shows nothing.
                            String infoString = JSON.toJSONString(baseModel.getReturnValue());
                            if (infoString.contains("typePoint")) {
                                RegistePointRulesInfo registePointRulesInfo
                                        = JSON.parseObject(infoString, RegistePointRulesInfo.class);
                                if (registePointRulesInfo.getPointRules() != null) {
                                    int point = registePointRulesInfo.getPointRules().getPointValue();
                                    if (point > 0) {
                                        LogUtil.showTost(String.format(getString(R.string.registe_success), point));
                                    }
                                }
                            }
                            // Login follows every successful registration, whether or not a points
                            // message was shown.
                            login();
                        } else {
                            String errorMsg = resultJson.getString("errorReason");
                            LogUtil.showTost(errorMsg);
                        }
                    } catch (JSONException e) {
                        // Reached when the errorReason lookup on a rejected reply throws.
                        LogUtil.showTost("注册失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String responseString) {
                    super.onFailure(throwable, responseString);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_failure);
                }
            });


        }
    }


    //检验输入框内容是否完整
    private boolean isStrNull() {
        // Starts as true, meaning invalid, and is cleared only in the innermost branch. Any failed
        // check therefore leaves it true and shows just that first failure's message. The order
        // is: username empty, length 2–20, pattern; phone empty, format; code empty; password
        // empty, length 4–20, all-special; repeat empty, match; agreement checkbox.
        boolean isNull = true;
        // Must run first, because every check below reads the strings it fills.
        getMessage();
        if (!username.isEmpty()) {//用户名不为null
            if (username.length() >= 2 && username.length() <= 20) {

                if (!nameYZ(username)) {//用户名格式
                    LogUtil.showTost("只能输入由数字汉字和26位字母或下划线组成的字符");
                } else {
                    if (!phonenumber.isEmpty()) {//手机号码不为null
                        if (!HelpUtil.isMobile(phonenumber)) {//手机号码格式
                            LogUtil.showTost("请输入正确的手机号码");
                        } else {
                            if (verificationCode.isEmpty()) {//验证码不为null
                                LogUtil.showTost("请输入验证码");
                            } else {
                                if (!password.isEmpty()) {//密码不为null
                                    if (password.length() >= 4 && password.length() <= 20) {
                                        // passwordYZ is true when the password consists only of
                                        // the listed special characters, so true here rejects it.
                                        // For example, "&&<>" is refused, while "a&<>" passes.
                                        if (passwordYZ(password)) {
                                            Toast.makeText(context, "密码不能全部由^空格 &“<>等特殊字符组成", Toast.LENGTH_LONG).show();
                                        } else {

                                            if (!aginpassword.isEmpty()) {//重复密码不为null
                                                // Both values were trimmed, so entries differing
                                                // only by outer spaces count as equal.
                                                if (!password.equals(aginpassword)) {//密码是否一致
                                                    LogUtil.showTost("两次密码不一致");
                                                } else if (!readCheckBox.isChecked()) {//是否同意注册协议
                                                    LogUtil.showTost("请阅读并同意《用户注册协议》");
                                                } else {
                                                    isNull = false;
                                                }
                                            } else {
                                                LogUtil.showTost("请再次输入密码");
                                            }

                                        }
                                    } else {
                                        LogUtil.showTost("密码长度长度为4-20");
                                    }


                                } else {
                                    LogUtil.showTost("请输入密码");
                                }
                            }
                        }


                    } else {
                        LogUtil.showTost("请输入手机号");
                    }
                }
            } else {
                LogUtil.showTost("用户名长度为2-20");
            }

        } else {
            LogUtil.showTost("请输入用户名");
        }


        return isNull;
    }

    //获取输入框内数据
    private void getMessage() {
        // Every field is trimmed, so leading or trailing spaces never reach the checks or the
        // server, passwords included.
        username = mUsername_et.getText().toString().trim();
        phonenumber = mPhonenumber_et.getText().toString().trim();
        verificationCode = mVerificationcode_et.getText().toString().trim();
        password = mPassword_et.getText().toString().trim();
        aginpassword = mAginPass_et.getText().toString().trim();
    }

    private void login() {
        // Connectivity is checked before showing the dialog; with no network only a toast appears
        // and the activity stays open.
        if (HttpUtil.haveInternet(this)) {
            ProgressDialogUtil.showProgressDialog(context);
            RequestParams params = new RequestParams();
            params.put("username", username);
            params.put("password", password);
            params.put("deviceId", HelpUtil.getDeviceId(context));
            MainApplication.client.post("https://www.shop.example/mobile/auth/login.jhtml?", params, new
                    JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            super.onSuccess(jsonObject);
                            ProgressDialogUtil.dismissProgressDialog();
                            try {
                                boolean isSuccess = jsonObject.getBoolean("success");
                                if (isSuccess) {
                                    // id, username and mobile must all be present in returnValue.
                                    // A missing one makes getString throw, which skips saving, the
                                    // broadcast and finish().
                                    JSONObject object = jsonObject.getJSONObject("returnValue");
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.id = object.getString("id");
                                    userInfo.username = object.getString("username");
                                    userInfo.mobile = object.getString("mobile");
                                    // The password stored is the locally entered one; the reply
                                    // does not supply it.
                                    userInfo.password = password;
                                    userInfo.isRemerner = true;
                                    userInfo.type = "0";
                                    //保存用户信息
                                    PageUtil.saveUserInfo(context, userInfo);
                                    //记住用户信息
                                    PageUtil.saveUserRemeberInfo(context, userInfo);
                                    Toast.makeText(RegisteActivity.this, R.string.login_successed, Toast
                                            .LENGTH_SHORT).show();
                                    //发送关闭广播
                                    Intent intent = new Intent("FINISH_RECEIVER");
                                    // Sends the FINISH_RECEIVER action before this screen
                                    // finishes, so any receiver registered for that action is
                                    // notified.
                                    context.sendBroadcast(intent);
                                    finish();
                                } else {
                                    String errorReason = jsonObject.getString("errorReason");
                                    // An empty reason falls back to the generic failure toast.
                                    if (errorReason != null && !errorReason.equalsIgnoreCase("")) {
                                        LogUtil.showTost(errorReason);
                                    } else {
                                        LogUtil.showFailureTost();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, JSONObject jsonObject) {
                            // Both failure overloads dismiss the dialog, since the handler may
                            // report an error with either a JSON or a text body.
                            super.onFailure(throwable, jsonObject);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showFailureTost();
                        }

                        @Override
                        public void onFailure(Throwable throwable, String responseString) {
                            super.onFailure(throwable, responseString);
                            ProgressDialogUtil.dismissProgressDialog();
                            LogUtil.showFailureTost();
                        }
                    });
        } else {
            LogUtil.showTost(R.string.no_internet);
        }

    }
    @Override
    public boolean onTouchEvent(MotionEvent event){
        //隐藏软键盘
        PageUtil.hideSoftKeyboard(event,this);
        // The keyboard is hidden first, then normal touch handling continues.
        return super.onTouchEvent(event);
    }
    private boolean passwordYZ(String password){//密码不能全部由^ 空格 &“<>等特殊字符组成
        // Matches only when every character is ^, whitespace, &, a double quote, < or >. An empty
        // string never gets here because emptiness is checked earlier.
        String yanzheng = "^[\\^\\s&\"<>]+$";
        return password.matches(yanzheng);
    }
    private boolean nameYZ(String username){//用户名只能由数字、汉字、字母或下划线组成
        String yanzheng = "^[0-9a-z_A-Z\u4e00-\u9fa5]+$";
        return username.matches(yanzheng);
    }
}
