/*
 * Lets the user pick a province, then a city and a district, from three cascading spinners, and
 * hands the choice back to the calling activity as an AreaInfo. onCreate reads an earlier AreaInfo
 * from the intent extra "obj", and initView registers the spinner listeners. initData copies that
 * AreaInfo's names into sheng, shi and qu, and getArea fetches the area tree over HTTP.
 * updateSpinner fills the province spinner, and each selection listener fills the next level from
 * the chosen node's children, using the pending names once to preselect matching entries. Save
 * packs sheng, shi, qu and areaId into a new AreaInfo as the result.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.modle.entity.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HDYzCityActivity extends Activity implements android.view.View.OnClickListener{
	private Button save_bt;
	private Context context;
	private ImageView iv_back;
	private TextView title_tv;			
	private LinearLayout ll_area_edit,ly_person_spinner_shi,ly_person_spinner_qu,ll_person_address;
	private Spinner tv_geren_sheng,tv_geren_shi,tv_geren_qu;
	private EditText person_address;
	/**
	 * Labels for the spinners; index 0 is always a placeholder, so spinner position p maps to list
	 * index p-1.
	 */
	private String[] areaSheng=null,areaShi=null,areaXian=null;
	private List<AreaInfo> areaList_sheng=new ArrayList<AreaInfo>(),listValue_shi=new ArrayList<AreaInfo>(),listValue_qu=new ArrayList<AreaInfo>();
	private AreaInfo info;
	/**
	 * areaId stays empty until a node with no children is chosen. The three names first hold the
	 * entries to preselect, then the current choice.
	 */
	private String areaId="",sheng="",shi="",qu="";
	/**
	 * A value of -1 means no name matched, so setSelection(pos+1) lands on the placeholder at 0.
	 */
	private int shengPos=-1,shiPos=-1,quPos=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_address);
		context=this;
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		info=(AreaInfo)getIntent().getExtras().get("obj");
		initView();
		title_tv.setText("城市选择");
		initData();
		getArea();
	}
	private void initView() {
		iv_back=(ImageView)findViewById(R.id.iv_back);
		title_tv=(TextView)findViewById(R.id.title_tv);
		save_bt=(Button)findViewById(R.id.save_iv);

		ll_area_edit=(LinearLayout)findViewById(R.id.ll_area_edit);
		ly_person_spinner_shi=(LinearLayout)findViewById(R.id.ly_person_spinner_shi);
		ly_person_spinner_qu=(LinearLayout)findViewById(R.id.ly_person_spinner_qu);			
		ll_person_address=(LinearLayout)findViewById(R.id.ll_person_address);
		
		tv_geren_sheng=(Spinner)findViewById(R.id.tv_person_sheng);
		tv_geren_shi=(Spinner)findViewById(R.id.tv_person_shi);
		tv_geren_qu=(Spinner)findViewById(R.id.tv_person_qu);
		
		person_address=(EditText)findViewById(R.id.person_address);
		iv_back.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		// The listeners are attached before any adapter exists; they first fire after
		// updateSpinner sets the province adapter.
		selectCity();
		ll_person_address.setVisibility(View.GONE);
	}
	private void initData() {	
		if(info!=null){
			sheng=info.sheng;
			shi=info.shi;
			qu=info.qu;
			//如果省为null，默认类中最前面的为省
			if(sheng==null){
				sheng=shi;
				shi=qu;
				qu=null;
			}
		}
	}
	/**
	 * Without a connection no request is made, and the spinners are left with no adapters.
	 */
	private void getArea() {
		if (HttpUtil.haveInternet(context)) {
			ProgressDialogUtil.showProgressDialog(context);
			getAreahttp();
		}else{
			LogUtil.showTost(R.string.no_internet);
		}
	}
	public void getAreahttp(){
		String url = "http://www.mall.example/mobile/receiver/area.jhtml";
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject resultjson) {
				// The dialog is dismissed before parsing, so it closes whether the response
				// succeeds or fails.
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean sucess = resultjson.getBoolean("success");
					if (sucess) {
						JSONObject returnValue=resultjson.getJSONObject("returnValue");
						JSONArray areaArry = returnValue.getJSONArray("areaList");
						try {
							// If conversion throws, areaList_sheng keeps its previous value, an
							// empty list at first, and only the placeholder is shown.
							areaList_sheng= JsonAnaUtils.jsonToList(AreaInfo.class, areaArry);
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateSpinner(areaList_sheng);
					} else {
						String msg= resultjson.getString("errorReason");
						// The literal "null" is also rejected because org.json's getString returns
						// "null" for a JSON null value.
						if(msg==null||"".equals(msg)||"null".equals(msg)){
							LogUtil.showFailureTost();
						}else{
							LogUtil.showTost(msg);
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
	/**
	 * Example: a list of [X, Y] with sheng "Y" gives labels [placeholder, X, Y], shengPos 1 and
	 * selection 2. sheng is then cleared, and the province listener sets it again from the actual
	 * selection.
	 */
	private void updateSpinner(List<AreaInfo> areaList_sheng2) {
		areaSheng=new String[areaList_sheng2.size()+1];
		areaSheng[0]="请选择省";
		for(int i=0;i<areaList_sheng2.size();i++){
			if(sheng!=null&&!"".equals(sheng)&&sheng.equals(areaList_sheng2.get(i).getName())){
				shengPos=i;
			}
			areaSheng[i+1]=areaList_sheng2.get(i).getName();
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaSheng);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tv_geren_sheng.setAdapter(aa);
		tv_geren_sheng.setSelection(shengPos+1);
		sheng="";
		shengPos=0;
		ll_area_edit.setVisibility(View.VISIBLE);
		// qu is null only after initData shifted the levels, so that case has no district row.
		if(qu==null){
			ly_person_spinner_qu.setVisibility(View.GONE);
		}
	}
	public void selectCity() {
		tv_geren_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				if (pos == 0) {
					ly_person_spinner_qu.setVisibility(View.GONE);
					ly_person_spinner_shi.setVisibility(View.GONE);
					ll_person_address.setVisibility(View.GONE);
					person_address.setText("");
					areaId="";
				} else {
					sheng= areaList_sheng.get(pos-1).getName();
					//判断省级下面是否有市级
					if (areaList_sheng.get(pos-1).getChildrens()!=null) {
						ly_person_spinner_shi.setVisibility(View.VISIBLE);
						ly_person_spinner_qu.setVisibility(View.GONE);
						ll_person_address.setVisibility(View.GONE);
						listValue_shi=areaList_sheng.get(pos-1).getChildrens();
						areaShi=new String[listValue_shi.size()+1];
						areaShi[0]="请选择市";
						for(int i=0;i<listValue_shi.size();i++){
							if(shi!=null&&!"".equals(shi)&&shi.equals(listValue_shi.get(i).getName())){
								shiPos=i;
							}
							areaShi[i+1]=listValue_shi.get(i).getName();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaShi);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tv_geren_shi.setAdapter(adapter);
						// The pending city name is used only once. It is cleared so that a later
						// province change does not preselect the old city.
						tv_geren_shi.setSelection(shiPos+1);
						shi="";
						// If no city matched, the pending district is dropped too, so no district
						// is preselected under a different city.
						if(shiPos<0)qu="";
						shiPos=-1;
					}else{
						shi="";
						qu="";
						ly_person_spinner_qu.setVisibility(View.GONE);
						ly_person_spinner_shi.setVisibility(View.GONE);
						// A province with no children is the leaf, and its id becomes the saved
						// areaId.
						areaId=areaList_sheng.get(pos-1).getId();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		tv_geren_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int posi, long id) {
				if (posi == 0) {
					ly_person_spinner_qu.setVisibility(View.GONE);
					ll_person_address.setVisibility(View.GONE);
					areaId="";
				} else {
					shi= listValue_shi.get(posi-1).getName();
					//判断市级下面是否有区级
					if (listValue_shi.get(posi-1).getChildrens()!=null) {
						ly_person_spinner_qu.setVisibility(View.VISIBLE);
						listValue_qu=listValue_shi.get(posi-1).getChildrens();
						areaXian=new String[listValue_qu.size()+1];
						areaXian[0]="请选择区县";
						for(int i=0;i<listValue_qu.size();i++){
							if(qu!=null&&!"".equals(qu)&&qu.equals(listValue_qu.get(i).getName())){
								quPos=i;
							}
							areaXian[i+1]=listValue_qu.get(i).getName();
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, areaXian);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tv_geren_qu.setAdapter(adapter);
						// The same one-shot preselection as the city level: the pending qu is
						// used, then cleared, and quPos is reset.
						tv_geren_qu.setSelection(quPos+1);
						qu="";
						quPos=-1;
					}else{
						qu="";
						ly_person_spinner_qu.setVisibility(View.GONE);
						areaId=listValue_shi.get(posi-1).getId();
					}
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		tv_geren_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (position != 0) {
					// A district is always a leaf here, so choosing one sets both areaId and the
					// district name.
					areaId=listValue_qu.get(position-1).getId();
					qu=listValue_qu.get(position-1).getName();
				} else {
					// Choosing the placeholder clears areaId, so saving then returns an empty id.
					ll_person_address.setVisibility(View.GONE);
					person_address.setText("");
					areaId="";
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});	
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Back returns RESULT_FAILED with no data intent.
				setResult(ApplyHdOwnerActivity.RESULT_FAILED);
				finish();
				break;
			case R.id.save_iv:
				AreaInfo infor=new AreaInfo();
				infor.sheng=sheng;
				infor.shi=shi;
				infor.qu=qu;
				// The names are joined with no separator. Example: sheng "A", shi "B", qu "C"
				// gives "ABC"; areaId is empty if no leaf was chosen.
				infor.setName(sheng+shi+qu);
				infor.setId(areaId);
				Intent intent = new Intent();
				intent.putExtra("obj", infor);
				setResult(ApplyHdOwnerActivity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, rather than being consumed by a child view, hides
		// the soft keyboard before the default handling.
		PageUtil.hideSoftKeyboard(event, HDYzCityActivity.this);
		return super.onTouchEvent(event);
	}
}
