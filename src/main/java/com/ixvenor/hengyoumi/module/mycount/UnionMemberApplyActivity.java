/*
 * Collects or shows an application to become a union member (联盟商家). The isLook extra picks the
 * mode. In apply mode the user fills name, unit and department, and the unit field fetches
 * matching unit names into a suggestion list as the user types. On submit, getViewValue reads and
 * checks the fields, then submitValue posts them; success goes through hanler to a dialog whose
 * confirmation finishes the activity. In view mode, initUnionMessage fetches the stored
 * application by id and updateView fills the fields and locks them. unityArray is shared by the
 * text watcher, the search response and the list click, and decides when a new search is sent.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.UnityNameSearchAdapter;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.MyEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为联盟商家
 */
public class UnionMemberApplyActivity extends Activity implements View.OnClickListener {
    private Context context;
    private RelativeLayout memberBackRl;
    private TextView titleTv;
    private MyEditText reallyNameEt;//真实姓名
    private MyEditText unitEt;//所在单位
    private MyEditText departmentEt;//所在部门
    private Button submitBt;//确认提交
    /**
     * Written by getViewValue and read by submitValue and isStrNull, so getViewValue must run
     * before a submit.
     */
    private String name, unitFullName, department, memberId;
    /**
     * True when the unit text equals one of the current suggestions; this stops a new search after
     * a list item is picked.
     */
    private boolean isClickItem;
    /**
     * Message code sent to hanler when the submit request succeeds.
     */
    private static final int SUBMITSUCCESS = 1;
    private ApplyOwnerSuccessDialog dialog;
    /**
     * The latest suggestions from SearchUnit; set to null before each new search and refilled only
     * when the response has at least one unit.
     */
    private String[] unityArray;
    private ListView listview;
    private UnityNameSearchAdapter unityNameSearchAdapter;
    private LinearLayout explain_ly;
    /**
     * True opens the read-only view of an existing application; false opens the empty form.
     */
    private boolean isLook;
    private String unionMemberApplyId = "";//联盟商家列表id


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionmember_apply);
        context = this;
        // Only needed in view mode; in apply mode the key may be absent and the value is unused.
        unionMemberApplyId = getIntent().getExtras().getString("unionMemberApplyId");
        isLook = getIntent().getExtras().getBoolean("isLook");
        initView();
        if (isLook) {
            initUnionMessage(unionMemberApplyId);
        }
    }

    private void initView() {
        explain_ly = (LinearLayout) findViewById(R.id.explain_ly);//说明文字
        titleTv = (TextView) findViewById(R.id.title_view);
        memberBackRl = (RelativeLayout) findViewById(R.id.member_back);
        reallyNameEt = (MyEditText) findViewById(R.id.really_name);//真实姓名
        unitEt = (MyEditText) findViewById(R.id.unit);//所在单位
        departmentEt = (MyEditText) findViewById(R.id.department);//所在部门
        submitBt = (Button) findViewById(R.id.bt_submit);
        listview = (ListView) findViewById(R.id.listview);

        memberBackRl.setOnClickListener(this);
        submitBt.setOnClickListener(this);
        // The text watcher is attached only in apply mode, so the setText calls in updateView
        // never start a search.
        if (!isLook) {
            explain_ly.setVisibility(View.VISIBLE);
            titleTv.setText(getString(R.string.member_apply_title));
            submitBt.setVisibility(View.VISIBLE);
            unitEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = s.toString();
                    // Scans the last suggestions for an exact match; the loop breaks on the first
                    // hit, so isClickItem is true only if some entry equals the text. Example:
                    // with suggestions {"甲公司", "乙公司"}, picking "乙公司" sets the text, matches the
                    // second entry and sends no search.
                    if (unityArray != null && unityArray.length > 0) {
                        for (int i = 0; i < unityArray.length; i++) {
                            if (text.equals(unityArray[i])) {
                                isClickItem = true;
                                break;
                            } else {
                                isClickItem = false;
                            }
                        }
                    } else {
                        isClickItem = false;
                    }
                    // Every non-empty change that matches no suggestion sends a search. Clearing
                    // unityArray first means a reply with no units leaves it null, and the list is
                    // then hidden.
                    if (!"".equals(text) && !isClickItem) {
                        unityArray = null;
                        SearchUnit(text);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            explain_ly.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.member_apply_title_two));
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This setText fires onTextChanged again, where the text now matches a suggestion,
                // so the pick does not start another search.
                unitEt.setText((String) parent.getItemAtPosition(position));
                listview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 赋值
     */
    private void updateView(String name, String unitFullName, String department) {
        reallyNameEt.setText(name);
        unitEt.setText(unitFullName);
        departmentEt.setText(department);
        // Disabling the fields makes the view mode read-only, and the submit button is hidden as
        // well.
        reallyNameEt.setEnabled(false);
        unitEt.setEnabled(false);
        departmentEt.setEnabled(false);
        submitBt.setVisibility(View.GONE);
    }

    /**
     * 从控件中获取并判空
     */
    private boolean getViewValue() {
        boolean isOk = false;
        // The member id comes from the stored user info, not from the form.
        memberId = PageUtil.getUserinfo(context).id;
        name = reallyNameEt.getText().toString();
        unitFullName = unitEt.getText().toString();
        department = departmentEt.getText().toString();

        // Fields are checked in order, so only the first empty one gets a toast; isOk becomes true
        // only when all three are filled.
        if (TextUtils.isEmpty(name)) {
            LogUtil.showTost("请填写真实姓名");
        } else if (TextUtils.isEmpty(unitFullName)) {
            LogUtil.showTost("请填写所在单位");
        } else if (TextUtils.isEmpty(department)) {
            LogUtil.showTost("请填写所在部门");
        } else {
            isOk = true;
        }
        return isOk;
    }

    /**
     * 模糊搜索
     */
    private void SearchUnit(String unitEtValue) {
        // The query text is percent-encoded by Uri.encode, so spaces and Chinese characters fit
        // into the query string.
        String url = "http://www.mall.example/mobile/union_member_unit/unit_select.jhtml" + "?q=" + Uri.encode(unitEtValue);

        MainApplication.client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                try {
                    boolean success = resultJson.getBoolean("success");

                    if (success) {
                        try {
                            JSONObject returValueJsonObj = resultJson.getJSONObject("returnValue");
                            JSONArray unitsJsonArray = returValueJsonObj.getJSONArray("units");
                            if (unitsJsonArray != null && unitsJsonArray.length() > 0) {
                                // A new array is sized to the response, so the adapter shows
                                // exactly the units returned.
                                unityArray = new String[unitsJsonArray.length()];
                                for (int i = 0; i < unitsJsonArray.length(); i++) {
                                    unityArray[i] = unitsJsonArray.getString(i);
                                }
                            }
                            // The list is shown only when there is at least one suggestion;
                            // otherwise it is hidden.
                            if (unityArray != null && unityArray.length > 0) {
                                listview.setVisibility(View.VISIBLE);
                                unityNameSearchAdapter = new UnityNameSearchAdapter(context, unityArray);
                                listview.setAdapter(unityNameSearchAdapter);
                            } else {
                                listview.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // If errorReason is missing, getString throws and the outer catch only
                        // prints the trace, so the user sees nothing.
                        String msg = resultJson.getString("errorReason");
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
            public void onFailure(Throwable arg0, String arg1) {
                // A network failure only calls the superclass, so the suggestion list is left as
                // it was.
                super.onFailure(arg0, arg1);
            }
        });
    }


    private void submitValue() {
        // isStrNull returns true when a required value is empty, and no request is sent in that
        // case.
        if (!isStrNull()) {
            RequestParams params = new RequestParams();
            params.put("memberId", memberId);
            params.put("name", name);
            params.put("unitFullName", unitFullName);
            params.put("department", department);

            String url = "https://www.mall.example/mobile/member/unionMemberApply.jhtml";
            // The progress dialog shown here is dismissed in both callbacks below, before any
            // result handling.
            ProgressDialogUtil.showProgressDialog(context);

            MainApplication.client.post(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject resultJson) {
                    super.onSuccess(resultJson);
                    ProgressDialogUtil.dismissProgressDialog();
                    try {
                        boolean success = resultJson.getBoolean("success");

                        if (success) {
                            // Success is passed on as a message to hanler, whose handleMessage
                            // calls showDialog.
                            hanler.obtainMessage(SUBMITSUCCESS).sendToTarget();
                        } else {
                            String errorMsg = resultJson.getString("errorReason");
                            LogUtil.showTost(errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    ProgressDialogUtil.dismissProgressDialog();
                    LogUtil.showTost(R.string.http_failure);
                }
            });
        }
    }

    /**
     * Created during construction on the main thread, so it is tied to the main looper and
     * handleMessage runs there.
     */
    Handler hanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBMITSUCCESS:
                    showDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取联盟商家信息
     */
    private void initUnionMessage(String unionMemberApplyId) {
        // The progress dialog covers the fetch and is dismissed in both callbacks.
        ProgressDialogUtil.showProgressDialog(context);

        String url = "http://www.mall.example/mobile/member/getUnionMemberApplyInfo.jhtml" + "?unionMemberApplyId=" + unionMemberApplyId;

        MainApplication.client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                ProgressDialogUtil.dismissProgressDialog();
                try {
                    boolean success = resultJson.getBoolean("success");
                    if (success) {
                        try {
                            JSONObject returValueJsonObj = resultJson.getJSONObject("returnValue");
                            // Each getString throws if its key is missing; the inner catch then
                            // only prints the trace and the fields stay empty.
                            String department = returValueJsonObj.getString("department");
                            String name = returValueJsonObj.getString("name");
                            String unitFullName = returValueJsonObj.getString("unitFullName");
                            updateView(name, unitFullName, department);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String msg = resultJson.getString("errorReason");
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
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                // A failed fetch only dismisses the progress dialog, with no message and with the
                // form left empty.
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    private boolean isStrNull() {
        boolean isNull = true;
        if (TextUtils.isEmpty(name)) {
            LogUtil.showTost("真是姓名为必填项");
        } else if (TextUtils.isEmpty(unitFullName)) {
            LogUtil.showTost("所在单位为必填项");
        } else if (TextUtils.isEmpty(unitFullName)) {
            LogUtil.showTost("部门为必填项");
        } else {
            isNull = false;
        }
        return isNull;
    }


    /**
     * 提交成功后弹出提示，确认后关闭页面
     */
    private void showDialog() {
        // Not cancelable, so the only way out is the listener's dimiss(), which also closes the
        // activity.
        dialog = new ApplyOwnerSuccessDialog(UnionMemberApplyActivity.this, false, UnionMemberApplyActivity.this.getResources().getString(R.string.str_apply_owner_success_title), UnionMemberApplyActivity.this.getResources().getString(R.string.member_apply_success), onClickListener);
        dialog.setCancelable(false);
        dialog.show();
    }

    ApplyOwnerSuccessDialog.OnSureDialogListener onClickListener = new ApplyOwnerSuccessDialog.OnSureDialogListener() {

        @Override
        public void dimiss() {
            // Confirming closes the dialog and then the activity, ending the apply flow.
            dialog.dismiss();
            finish();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_back:
                finish();
                break;
            default:
                break;
            // The default case comes before this one, but each case ends in break, so the order
            // does not change which branch runs.
            case R.id.bt_submit:
                // getViewValue fills the shared fields and checks them; submitValue sends the
                // request only if that check passes.
                if (getViewValue()) {
                    submitValue();
                }
                break;
        }
    }

}
