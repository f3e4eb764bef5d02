/*
 * Lets the user edit their nickname and sends it to the member update endpoint. The rest of the
 * profile is resent unchanged from the PersonMessageInfo that the launching intent carries under
 * "obj". onCreate reads that extra before initView, because initView fills the edit text from it.
 * The save button checks connectivity, shows a progress dialog and calls postMessage, whose
 * callbacks dismiss the dialog. On success the trimmed nickname is written into the stored user
 * info and the screen closes; if the server sets "success" to false, its errorReason is shown
 * instead.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyEditText;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.UserInfo;

import org.json.JSONObject;

public class ModifyNickNameActivity extends Activity{
    private Context context;
    private ImageView iv_back;
    private MyEditText nickname_et;
    private Button save_bt;
    private PersonMessageInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        context=this;
        // getExtras() must be non-null and "obj" must hold a PersonMessageInfo, or this throws
        // before any view is set up.
        info=(PersonMessageInfo)getIntent().getExtras().get("obj");
        initView();
    }

    private void initView() {
        iv_back=(ImageView) findViewById(R.id.iv_back);
        save_bt=(Button) findViewById(R.id.save_iv);
        nickname_et=(MyEditText) findViewById(R.id.nickname_et);
        nickname_et.setText(info.username);
        // Move the cursor to the end of the current nickname
        CharSequence text = nickname_et.getText();  
        // Only a Spannable can carry a selection. Setting it to text.length() leaves an empty
        // selection at the end, so "Alice" puts the cursor at offset 5.
        if (text instanceof Spannable) {  
           Spannable spanText = (Spannable) text;  
           Selection.setSelection(spanText, text.length());  
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });
        save_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The dialog is shown only when a request is actually sent, so both callbacks in
                // postMessage must dismiss it.
                if (HttpUtil.haveInternet(context)) {
					ProgressDialogUtil.showProgressDialog(context);
					postMessage();
				}else {
                    LogUtil.showTost(R.string.no_internet);
				}
            }
        });
        
    }

    private void postMessage() {
        RequestParams params = new RequestParams();
        // Every field except username comes from info as it was loaded, so the update keeps those
        // values. The area key is sent as "areId", spelled as the server call uses it.
        params.put("memberId",PageUtil.getUserinfo(context).id);
        params.put("email", info.email);
        params.put("name", info.name);
        params.put("address",info.address);
        params.put("areId", info.areaId);
        params.put("gender",info.gender);
        params.put("username",nickname_et.getText().toString().trim());
        params.put("familyMember",info.familyMember);
        String url="https://www.mall.example/mobile/member/update.jhtml";
        MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
        	@Override
        	public void onSuccess(JSONObject resultjson) {
        		ProgressDialogUtil.dismissProgressDialog();
        		try {
        			// getBoolean throws if the reply lacks "success", which lands in the catch
        			// below.
        			boolean success=resultjson.getBoolean("success");
        			if (success) {
        				// The stored UserInfo gets the same trimmed text that was posted and is
        				// written back through both PageUtil save calls before the screen closes.
        				UserInfo userinfo=PageUtil.isRemeber(context);
        				userinfo.username=nickname_et.getText().toString().trim();
			    		  PageUtil.saveUserInfo(context,userinfo);
			    		  PageUtil.saveUserRemeberInfo(context, userinfo);
						finish();
					}else { 
						LogUtil.showTost(resultjson.getString("errorReason"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.http_failure, Toast.LENGTH_SHORT).show();
				}
        	}
        	
        	@Override
        	public void onFailure(Throwable arg0, String arg1) {
        		super.onFailure(arg0, arg1);
        		ProgressDialogUtil.dismissProgressDialog();
        		arg0.printStackTrace();
        		LogUtil.showFailureTost();
        	}
        });
        
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches that reach the activity itself go to PageUtil.hideSoftKeyboard before the
    	// default handling.
    	PageUtil.hideSoftKeyboard(event, this);
    	return super.onTouchEvent(event);
    }
}
