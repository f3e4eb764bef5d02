/*
 * Lets the user pick a region through three cascaded spinners (province, city, district) and edit
 * the street address, then posts both with the rest of the profile from the intent's "obj"
 * PersonMessageInfo. initView wires the spinner listeners. PersonMessageInfoUser then records the
 * saved names and fetches the whole area tree, and updateSpinner fills the province list.
 * Selecting a province fills the city list, and selecting a city fills the district list; each
 * level preselects the saved name once. Position 0 of every spinner is a prompt, so list index
 * equals position minus 1. The chosen leaf area's id is kept in areaId, which postMessage sends.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.AreaInfo;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonAddressActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ImageView iv_back; 
	private LinearLayout ll_area_edit,ly_person_spinner_shi,ly_person_spinner_qu;
	private LinearLayout ll_person_address;// 地址
	private Spinner tv_geren_sheng;// 省
	private Spinner tv_geren_shi;
	private Spinner tv_geren_qu;
	private EditText person_address; 
	/**
	 * Display arrays for the spinners; each is one longer than its list, with the prompt at index
	 * 0.
	 */
	private String[] areaSheng = null;
	private String[] areaShi = null;// 选择市
	private String[] areaXian = null;// 选择区县
	/**
	 * The fetched area tree. getChildrens() gives the next level, or null when the entry is a
	 * leaf.
	 */
	private List<AreaInfo> areaList_sheng = new ArrayList<AreaInfo>(); 
	private List<AreaInfo> listValue_shi = new ArrayList<AreaInfo>();
	private List<AreaInfo> listValue_qu = new ArrayList<AreaInfo>(); 
	private PersonMessageInfo info;
	private Button save_bt;
	/**
	 * sheng, shi and qu hold the saved names to preselect. After a spinner has been filled they
	 * are blanked, so later fills no longer match.
	 */
	private String sheng;
	private String shi;
	private String qu;
	/**
	 * areaId holds the id of the selected leaf area and is reset to "" whenever a prompt entry is
	 * chosen.
	 */
	private String address,areaId="";
	/**
	 * -1 means no match, so setSelection(pos+1) falls back to the prompt at position 0.
	 */
	private int shengPos=-1,shiPos=-1,quPos=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		context=this;
		info=(PersonMessageInfo)getIntent().getExtras().get("obj");
		initView();
		// Runs after initView, so the listeners already exist when the fetched list fills the
		// province spinner and triggers them.
		PersonMessageInfoUser(info);
	}
	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		save_bt=(Button) findViewById(R.id.save_iv);
		ll_area_edit=(LinearLayout) findViewById(R.id.ll_area_edit);
		ly_person_spinner_shi=(LinearLayout) findViewById(R.id.ly_person_spinner_shi);
		ly_person_spinner_qu=(LinearLayout) findViewById(R.id.ly_person_spinner_qu);
		ll_person_address=(LinearLayout) findViewById(R.id.ll_person_address);
		tv_geren_sheng = (Spinner) findViewById(R.id.tv_person_sheng);
		tv_geren_shi = (Spinner) findViewById(R.id.tv_person_shi);
		tv_geren_qu = (Spinner) findViewById(R.id.tv_person_qu);
		person_address=(EditText) findViewById(R.id.person_address);
		iv_back.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		selectCity();
	}
	private void PersonMessageInfoUser(PersonMessageInfo info) {
		sheng=info.provinceName;
		  shi=info.cityName;
		  qu=info.areaName ;
		  address=info.address;
		  // Without a province level, shift city/district up one level
		  if(sheng==null||"".equals(sheng)){
			  // For example, a record with no province, city "A" and district "B" is matched as
			  // province "A" and city "B", with no district.
			  sheng=shi;
			  shi=qu;
			  qu=null;
		  }
		  getArea();
		  person_address.setText(address); 
	}
	private void getArea() {
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			getAreahttp();
		}else {
			LogUtil.showTost(R.string.no_internet);
		}
		
	}
	public void getAreahttp() {
		String url = "http://www.mall.example/mobile/receiver/area.jhtml";
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultjson) {
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = resultjson.getBoolean("success");
					if (success) {
						// The whole tree arrives in one reply under returnValue.areaList. If
						// converting it throws, the earlier list is kept and updateSpinner still
						// runs.
						JSONObject returnValue = resultjson.getJSONObject("returnValue");
						JSONArray areaArry = returnValue.getJSONArray("areaList");
						try { 
							areaList_sheng = JsonAnaUtils.jsonToList(
									AreaInfo.class, areaArry); 
							
						} catch (Exception e) {
							e.printStackTrace(); 
						}
						updateSpinner(areaList_sheng);
					} else { 
						String msg = resultjson.getString("errorReason");
						// An empty or literal "null" reason falls back to the generic failure
						// toast.
						if (msg!=null&&!"".equals(msg)&&!"null".equals(msg)) {
							LogUtil.showTost(msg);
						}else {
							LogUtil.showFailureTost();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.showFailureTost();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				ProgressDialogUtil.dismissProgressDialog();
				LogUtil.showFailureTost();
			}

		});
	}
	private void updateSpinner(List<AreaInfo> areaList_sheng) {
		// Three provinces give an array of four. If the saved name matches list index 1, shengPos
		// is 1 and the spinner selects position 2.
		areaSheng = new String[areaList_sheng.size()+1];
		areaSheng[0] = "请选择省";
		for (int i = 0; i < areaList_sheng.size(); i++) { 
			if (sheng!=null&&!"".equals(sheng)) {
				if (sheng.equals(areaList_sheng.get(i).getName())) {
					shengPos=i;
				}
			} 
			areaSheng[i+1] = areaList_sheng.get(i).getName();
		}
		ArrayAdapter<String> shengAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, areaSheng);
		shengAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tv_geren_sheng.setAdapter(shengAdapter); 
		// Selecting a position fires the province listener, which builds the city level from this
		// choice.
		tv_geren_sheng.setSelection(shengPos+1);
		sheng="";
		shengPos=0;
		ll_area_edit.setVisibility(View.VISIBLE);
		// qu is null when the record has no district name or when the province shift above ran, so
		// the district row starts hidden.
		if (qu==null) {
			 ly_person_spinner_qu.setVisibility(View.GONE);
		}
		
	}
	
	
	public void selectCity() {

		tv_geren_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The prompt hides every lower row, clears the address text and empties areaId, so
				// saving sends no region.
				if (position == 0) {
					ly_person_spinner_qu.setVisibility(View.GONE);
					ly_person_spinner_shi.setVisibility(View.GONE);
					ll_person_address.setVisibility(View.GONE);
					person_address.setText("");
					areaId="";
				} else {
					// A province with children opens the city spinner. A province without children
					// is itself the leaf, so its id becomes areaId and the address row shows
					// directly.
					if (areaList_sheng.get(position-1).getChildrens() != null) {
						ly_person_spinner_shi.setVisibility(View.VISIBLE);
						ly_person_spinner_qu.setVisibility(View.GONE);
						ll_person_address.setVisibility(View.GONE);
						listValue_shi = areaList_sheng.get(position-1)
								.getChildrens();
						areaShi = new String[listValue_shi.size()+1];
						areaShi[0] = "请选择市";
						for (int i = 0; i < listValue_shi.size(); i++) {
							if (shi!=null&&!"".equals(shi)) {
								if(shi.equals(listValue_shi.get(i).getName())){
									shiPos=i;
								}
							}
							areaShi[i+1] = listValue_shi.get(i).getName();
						}
						ArrayAdapter<String> bb = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item,
								areaShi);
						bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tv_geren_shi.setAdapter(bb);
						// The saved city is preselected only on the first fill. shi is then
						// blanked and shiPos reset to -1, so later province changes start the city
						// spinner at its prompt.
						tv_geren_shi.setSelection(shiPos+1);
						shi="";
						shiPos=-1;
					} else {
						ly_person_spinner_qu.setVisibility(View.GONE);
						ly_person_spinner_shi.setVisibility(View.GONE);
						ll_person_address.setVisibility(View.VISIBLE);
						areaId=areaList_sheng.get(position-1).getId();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		tv_geren_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					ly_person_spinner_qu.setVisibility(View.GONE);
					ll_person_address.setVisibility(View.GONE);
					areaId="";
				} else {
					// A city with children opens the district spinner; a city without children
					// supplies areaId itself.
					if (listValue_shi.get(position-1).getChildrens() != null) {
						ly_person_spinner_qu.setVisibility(View.VISIBLE);
						listValue_qu = listValue_shi.get(position-1).getChildrens();
						areaXian = new String[listValue_qu.size()+1];
						areaXian[0] = "请选择区县";
						for (int j = 0; j < listValue_qu.size(); j++) { 
							if (qu!=null&&!"".equals(qu)) {
								if (qu.equals(listValue_qu.get(j).getName())) {
									quPos=j;
								}
							}
							areaXian[j+1] = listValue_qu.get(j).getName();
						}
						ArrayAdapter<String> bb = new ArrayAdapter<String>(
								context, android.R.layout.simple_spinner_item,
								areaXian);
						bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tv_geren_qu.setAdapter(bb);
						// Same one-time preselection as the city level: qu is blanked and quPos
						// reset afterwards.
						tv_geren_qu.setSelection(quPos+1);
						qu="";
						quPos=-1;
					} else {
						ll_person_address.setVisibility(View.VISIBLE);
						areaId=listValue_shi.get(position-1).getId();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		tv_geren_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
					ll_person_address.setVisibility(View.GONE);
					person_address.setText("");
					areaId="";
				}else{
					ll_person_address.setVisibility(View.VISIBLE);
					// The district level is always treated as a leaf, so its id goes straight into
					// areaId.
					areaId=listValue_qu.get(position-1).getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	private void postMessage() {
        RequestParams params = new RequestParams();
        params.put("memberId",PageUtil.getUserinfo(context).id);
        params.put("email", info.email);
        params.put("name", info.name);
        // Only the address text and areaId come from this screen; the other fields are resent from
        // info as loaded.
        params.put("address",person_address.getText().toString().trim());
        params.put("areId", areaId);
        params.put("gender",info.gender);
        params.put("familyMember",info.familyMember);
        String url="https://www.mall.example/mobile/member/update.jhtml";
        MainApplication.client.post(url, params, new JsonHttpResponseHandler() {
        	@Override
        	public void onSuccess(JSONObject resultjson) {
        		ProgressDialogUtil.dismissProgressDialog();
        		try {
        			boolean success=resultjson.getBoolean("success");
        			// On success the screen just closes, and no stored user info is changed here.
        			if (success) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.save_iv: 
			// The dialog is shown only when a request is sent, and both postMessage callbacks
			// dismiss it.
			if (HttpUtil.haveInternet(context)) {
				ProgressDialogUtil.showProgressDialog(context);
				postMessage();
			}else {
				LogUtil.showTost(R.string.no_internet);
			}
			break;
		default:
			break;
		}
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches that reach the activity itself go to PageUtil.hideSoftKeyboard before the
    	// default handling.
    	PageUtil.hideSoftKeyboard(event, this);
    	return super.onTouchEvent(event);
    }
	
}
