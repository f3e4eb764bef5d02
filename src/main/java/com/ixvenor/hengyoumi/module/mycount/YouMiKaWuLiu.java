/*
 * Shows the order number received as the "mailno" extra. The back image closes the screen and the
 * exchange button opens RechargeTaocanActivity.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

public class YouMiKaWuLiu extends Activity{
	/** 
	* @Fields mailno : 订单号
	*/ 
	private String mailno;
	
	/** 
	 * @Fields tv_mailno : 订单号显示
	 */ 
	private TextView tv_mailno;
	
	/** 
	 * @Fields img_back : 返回按钮
	 */ 
	private ImageView img_back;
	
	/** 
	 * @Fields btn_duiHuan : 立即兑换按钮
	 */ 
	private Button btn_duiHuan;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youmika_wuliu);
		
		//接收传递过来的参数
		Bundle bundle = getIntent().getExtras();
		// getExtras() must be non-null here; if the key is missing, the string concatenation below
		// displays the literal text "null".
		mailno = bundle.getString("mailno");
		
		tv_mailno = (TextView) findViewById(R.id.tv_mailno);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_duiHuan = (Button) findViewById(R.id.btn_duiHuan);
		tv_mailno.setText("当前的订单号为："+mailno);
		img_back.setOnClickListener(new img_back_Listener());
		btn_duiHuan.setOnClickListener(new btn_duiHuan_Listener());
		
	}
	
	class img_back_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			YouMiKaWuLiu.this.finish();
		}
	}
	
	class btn_duiHuan_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 跳转到充值套餐界面
			Intent intent = new Intent(YouMiKaWuLiu.this, RechargeTaocanActivity.class);
			// This screen is not finished first, so pressing back on the recharge screen returns
			// here.
			YouMiKaWuLiu.this.startActivity(intent);
		}
	}
}
