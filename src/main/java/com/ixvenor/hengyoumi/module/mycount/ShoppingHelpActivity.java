/*
 * Static help menu: initViews binds four rows to listener fields. Back finishes the activity, and
 * the shopping-help row opens MessageHelpActivity with a title and the shop-help article address
 * as extras.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvenor.hengyoumi.R;

public class ShoppingHelpActivity extends Activity{
    private RelativeLayout rlBack,rlRefund,rlSendOnTime,rlShoppingHelp;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_shopping_help);
	    initViews();
	}
	private void initViews(){
		rlBack = (RelativeLayout) findViewById(R.id.protocol_back);
		rlRefund = (RelativeLayout) findViewById(R.id.rl_refund);
		rlSendOnTime= (RelativeLayout) findViewById(R.id.rl_send_ontime);
		rlShoppingHelp = (RelativeLayout) findViewById(R.id.rl_shopping_help);
		
		// The listeners are instance fields initialized at construction, before onCreate runs, so
		// they are non-null when assigned here.
		rlBack.setOnClickListener(backListener);
		rlRefund.setOnClickListener(refundListener);
		rlSendOnTime.setOnClickListener(sendOnTimeListener);
		rlShoppingHelp.setOnClickListener(shoppingHelpListener);
	}
    
    View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	};

	View.OnClickListener refundListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	View.OnClickListener sendOnTimeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	View.OnClickListener shoppingHelpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the same title and url extras pair that SettingsActivity passes for its about
			// row.
			Intent intent = new Intent(ShoppingHelpActivity.this,MessageHelpActivity.class);
			intent.putExtra("title", "购物帮助");
			intent.putExtra("url", "http://www.shop.example/mobile/article/shopHelp.jhtml");
			startActivity(intent);
		}

	};

}
