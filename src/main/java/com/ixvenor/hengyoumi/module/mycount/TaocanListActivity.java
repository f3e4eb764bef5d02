/*
 * Lets the user pick one package from a TaocanList passed in the intent. updateView binds the list
 * to TaocanListAdapter and shows the package count, with the number in red. A row tap marks a
 * single entry as checked and remembers its index. The confirm button shows MyListDialog with that
 * package's item list, and the dialog's callback opens ExchangeActivity with the card password,
 * card number and index. A receiver for the FINISH action is registered in onCreate and
 * unregistered in onDestroy, so another screen can close this one by broadcasting that action.
 */
package com.ixvenor.hengyoumi.module.mycount;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.adapter.TaocanListAdapter;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.view.MyListDialog;
import com.ixvenor.hengyoumi.tool.TaocanList;

/**
 * 套餐列表
 */
public class TaocanListActivity extends Activity implements View.OnClickListener{
    private Context context;
    private RelativeLayout mBackRl;
    private ListView mTaocanlistLv;
    private Button mSureBt;
    private TextView mNumTv;
    /**
     * Broadcast action that finishes this activity; any Intent sent with it reaches the receiver
     * at the bottom.
     */
    public static final String FINISH="finish";
    private static final int LISTVIEW_ITEM = 0;
    private TaocanListAdapter taocanListAdapter;
    private TaocanList taocanList;
    private MyListDialog dialog;
    private String cardStr="",pswStr="";
    /**
     * -1 means no row has been tapped yet; the confirm handler only acts on values >= 0.
     */
    private int positionIndex=-1;
    private String payCardNo;
    private SpannableString exsitTwo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taocan_list);
        context=this;
        taocanList=new TaocanList();
        cardStr = getIntent().getExtras().getString("cardStr");
        pswStr = getIntent().getExtras().getString("pswStr");
        payCardNo = getIntent().getExtras().getString("payCardNo");
        // Replaces the instance created above with the extra cast to TaocanList; the extra must be
        // present and of that type, since updateView reads exchangeData straight away.
        taocanList= (TaocanList) getIntent().getExtras().get("taocanList");
        IntentFilter filter=new IntentFilter();
        filter.addAction(FINISH);
        // Registered before the views are built and paired with unregisterReceiver in onDestroy,
        // so the receiver lives exactly as long as the activity.
        registerReceiver(receiver, filter);
        initView();
        updateView();
    }
    private void updateView() {
        taocanListAdapter = new TaocanListAdapter(context,taocanList);
        mTaocanlistLv.setAdapter(taocanListAdapter);
        taocanListAdapter.notifyDataSetChanged();
        // The count is the size of exchangeData, the same list the adapter shows.
        String tishi = "本卡共有"+taocanList.exchangeData.size()+"种套餐，请选择心动的一款进行兑换。";
        exsitTwo = new SpannableString(tishi);
        // Example with 3 packages: "本卡共有3种套餐…" has 有 at index 3 and 种 at index 5, so the span
        // covers [4, 5) and only "3" turns red; a count of 12 puts 种 at 6 and colours both digits.
        int start = tishi.indexOf("有");
        int startTwo = tishi.indexOf("种");
        exsitTwo.setSpan(new ForegroundColorSpan(Color.RED),start+1,startTwo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNumTv.setText(exsitTwo);
        mNumTv.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mBackRl=(RelativeLayout)findViewById(R.id.back_rl);
        mNumTv=(TextView)findViewById(R.id.num_tv);
        mTaocanlistLv=(ListView)findViewById(R.id.taocanlist_lv);
        mSureBt=(Button)findViewById(R.id.sure_bt);
        mBackRl.setOnClickListener(this);
        mSureBt.setOnClickListener(this);
        mTaocanlistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is cleared before the tapped row is set, so at most
                // one entry has isCheck true.
                for (int i=0;i<taocanList.exchangeData.size();i++){
                    taocanList.exchangeData.get(i).isCheck=false;
                }
                taocanList.exchangeData.get(position).isCheck=true;
                // Redraws the rows from the updated flags.
                taocanListAdapter.notifyDataSetChanged();
                // Used later to index exchangeData for the dialog and passed on to
                // ExchangeActivity.
                positionIndex=position;
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_rl:
                finish();
                break;
            case R.id.sure_bt://确定
                if (positionIndex>=0){
                    // The dialog receives the chosen package's itemList; its back() callback is
                    // the only path to ExchangeActivity.
                    dialog = new MyListDialog((Activity)context, new MyListDialog.OnCustomDialogListener() {
                        @Override
                        public void back() {
                            // Dismissing first keeps the dialog from leaking once the next
                            // activity takes over; this activity stays on the stack until finished
                            // or a FINISH broadcast arrives.
                            dialog.dismiss();
                            Intent intent=new Intent(context,ExchangeActivity.class);
                            intent.putExtra("payCardSecrt",pswStr);
                            intent.putExtra("payCardNo", payCardNo);
                            // Sent as a string, so position 2 arrives as "2" and the receiver must
                            // read it as a String extra.
                            intent.putExtra("itemIndex", positionIndex + "");
                            startActivity(intent);
                        }
                    }, taocanList.exchangeData.get(positionIndex).itemList);
                    // Not cancelable, so the dialog can only be closed through its own controls.
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    LogUtil.showTost("请选择套餐");
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Any FINISH broadcast closes this screen, whatever the intent carries.
            TaocanListActivity.this.finish();
        }
    };
}
