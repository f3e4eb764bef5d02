/*
 * Runs the app's main screen. Five radio buttons act as a bottom tab bar, and each checked button
 * swaps one lazily created fragment into R.id.id_content through setTabSelection. The basket and
 * account tabs need a logged-in user; without one, a login activity is started for result and
 * onActivityResult reopens the requested tab. Broadcasts, onResume and onNewIntent refresh two
 * badge counters over HTTP and switch tabs. At start-up a version check can open an update dialog;
 * the download then runs on DownloadApkThread and reports through handler until the package
 * installer is launched.
 */
package com.ixvenor.hengyoumi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvenor.hengyoumi.common.util.HelpUtil;
import com.ixvenor.hengyoumi.common.util.HttpUtil;
import com.ixvenor.hengyoumi.common.util.JsonAnaUtils;
import com.ixvenor.hengyoumi.common.util.LogUtil;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.common.util.ProgressDialogUtil;
import com.ixvenor.hengyoumi.common.view.MyRadioButtonNoText;
import com.ixvenor.hengyoumi.common.view.MyRadioButtonWithText;
import com.ixvenor.hengyoumi.common.view.UpdateAppDialog;
import com.ixvenor.hengyoumi.modle.entity.PersonMessageInfo;
import com.ixvenor.hengyoumi.modle.entity.VersionInfo;
import com.ixvenor.hengyoumi.module.find.FindFragment;
import com.ixvenor.hengyoumi.module.login.LoginActivity;
import com.ixvenor.hengyoumi.module.login.LoginOaActivity;
import com.ixvenor.hengyoumi.module.main.MainFragment;
import com.ixvenor.hengyoumi.module.mycount.MyCountFragment;
import com.ixvenor.hengyoumi.module.product.ProductionFragment;
import com.ixvenor.hengyoumi.module.shopbasket.ShopBasketFragment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to all five tab buttons itself, so onCheckedChanged is the single path from a tap to a
 * tab switch.
 */
public class FragmentMainActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	/** touch main */
	private RadioButton mMainRadioButton;
	/** touch shop */
	private MyRadioButtonWithText mShopBasketRadioButton;
	/** touch find */
	private RadioButton mFindRadioButton;
	/** touch my account */
	private MyRadioButtonNoText mMyAccountRadioButton;
	/** touch production */
	private RadioButton mProductRadioButton;

	/**
	 * Each tab fragment is created on first selection and kept, so switching back reuses the same
	 * instance.
	 */
	private MainFragment mMainFragment = null;
	private ShopBasketFragment mShopBasketFragment = null;
	private FindFragment mFindFragment = null;
	private MyCountFragment mMyAccountFragment = null;
	private ProductionFragment mProductFragment = null;

	/**
	 * Assigned in onCreate before the first setTabSelection call, which needs it to begin a
	 * transaction.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Cleared when toastTimer's toast view leaves the window.
	 */
	private boolean isExit = false;

	private Context context;

	/**
	 * RESULT_OK here is 101 and hides Activity.RESULT_OK, so onActivityResult compares against
	 * 101, while RESULT_CANCELED there is still the inherited value. TAB_* are the indexes
	 * setTabSelection switches on, and UPDATE_OK is the handler message that starts a download.
	 */
	public static final int RESULT_OK = 101, RESULT_FAILED = 102,
			REQUEST_CODE_BASKET = 104, REQUEST_CODE_MYACCOUNT = 106,
			RESULT_REGISTE = 108, TAB_MAIN = 0, TAB_FIND = 1,
			TAB_BASKET = 2, TAB_PRODUCT = 3, TAB_MYACCOUNT = 4,
			RESULT_SHOPBASKET = 109, UPDATE_OK = 1;
	/**
	 * Last tab index passed to setTabSelection; resetBtn unchecks based on it, and
	 * onActivityResult re-applies it for unknown result codes.
	 */
	private int selectTab;
	/**
	 * Created only by handler's UPDATE_OK case, before the download thread starts, so the progress
	 * and failure messages find it set.
	 */
	ProgressDialog downloadProcessing = null;
	/**
	 * Filled by getVersionData's callback; its version name is the file name that the download
	 * thread writes and the installer intent opens.
	 */
	VersionInfo verInfo = null;
	/**
	 * Download address chosen in getPathData and read by DownloadApkThread.
	 */
	String tempPath;
	private String fromActivity = "";
	private String birth;
	private PopupWindow window;
	/**
	 * Point value from the birthday response, shown by showpopupwindow.
	 */
	private String ponit;
	private RelativeLayout title_layout;
	private PersonMessageInfo info;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = FragmentMainActivity.this;
		// The version check is asynchronous; its callback runs later on the main thread, after the
		// views and the first tab are set up.
		checkVersion();
		initViews();
		fragmentManager = getFragmentManager();
		setTabSelection(TAB_MAIN);
		IntentFilter filter = new IntentFilter();
		filter.addAction("back_home");
		filter.addAction("back_basket");
		filter.addAction("update_cartnumb");
		filter.addAction("update_message");
		// Paired with unregisterReceiver in onDestroy; the actions match the branches of receiver.
		registerReceiver(receiver, filter);

		// Only a logged-in user has the stored birth date and id that showPopWindow reads.
		if (PageUtil.isLogined(context)) {
			showPopWindow();
		}
	}

	private void initViews() {
		title_layout = (RelativeLayout) findViewById(R.id.toptitle_line);
		mMainRadioButton = (RadioButton) findViewById(R.id.rb_main);
		mShopBasketRadioButton = (MyRadioButtonWithText) findViewById(R.id.rb_shopbasket);
		mFindRadioButton = (RadioButton) findViewById(R.id.rb_find);
		mMyAccountRadioButton = (MyRadioButtonNoText) findViewById(R.id.rb_mycount);
		mProductRadioButton = (RadioButton) findViewById(R.id.rb_product);

		// Every button routes to onCheckedChanged, including changes made by setChecked in code.
		mMainRadioButton.setOnCheckedChangeListener(this);
		mShopBasketRadioButton.setOnCheckedChangeListener(this);
		mFindRadioButton.setOnCheckedChangeListener(this);
		mMyAccountRadioButton.setOnCheckedChangeListener(this);
		mProductRadioButton.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (PageUtil.isLogined(context))
			getCartNub();
		// A "back_basket" action opens the basket tab; any other intent returns to the home tab.
		if ("back_basket".equals(intent.getAction())) {
			setTabSelection(TAB_BASKET);
			// Called directly with true so the login check in onCheckedChanged runs even when the
			// button was already checked, since setChecked on a checked button fires no callback.
			onCheckedChanged(mShopBasketRadioButton, true);
			mShopBasketRadioButton.setChecked(true);
		} else {
			setTabSelection(TAB_MAIN);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both badges are refreshed on every return to the screen, but only for a logged-in user,
		// because the requests carry the stored member id.
		if (PageUtil.isLogined(context)) {
			getCartNub();
			getMessageNotify();
		}

		// A one-shot flag in MainApplication: it is cleared before use, so the product tab is
		// forced only once per setting.
		if (MainApplication.isXiaJia) {
			MainApplication.isXiaJia = false;
			setTabSelection(TAB_PRODUCT);

		}

	}

	/** display UI */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Every tab switch also refreshes the basket count.
		if (PageUtil.isLogined(context))
			getCartNub();

		selectTab = index;
		// Checking a button below can fire onCheckedChanged, which calls this method again for the
		// same tab before this transaction commits; both transactions replace with the same cached
		// fragment.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (index) {
		// homepage
		case TAB_MAIN:
			mMainRadioButton.setChecked(true);
			if (mMainFragment == null) {
				mMainFragment = new MainFragment();
			}
			transaction.replace(R.id.id_content, mMainFragment);
			break;
		// shop basket
		case TAB_BASKET:
			mShopBasketRadioButton.setChecked(true);
			if (mShopBasketFragment == null) {
				mShopBasketFragment = new ShopBasketFragment();
			}
			transaction.replace(R.id.id_content, mShopBasketFragment);
			break;
		// find
		case TAB_FIND:
			mFindRadioButton.setChecked(true);
			if (mFindFragment == null) {
				mFindFragment = new FindFragment();
			}
			transaction.replace(R.id.id_content, mFindFragment);
			break;
		// my account
		case TAB_MYACCOUNT:
			mMyAccountRadioButton.setChecked(true);
			if (mMyAccountFragment == null) {
				mMyAccountFragment = new MyCountFragment();
			}
			transaction.replace(R.id.id_content, mMyAccountFragment);
			break;
		// production
		case TAB_PRODUCT:
			mProductRadioButton.setChecked(true);
			if (mProductFragment == null) {
				mProductFragment = new ProductionFragment();
			}
			transaction.replace(R.id.id_content, mProductFragment);
			break;
		}
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored; only the newly checked button leads to action.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_main:
				setTabSelection(TAB_MAIN);
				break;
			case R.id.rb_shopbasket:
				// Without a login the tab is not switched here; the login screen opens, and
				// onActivityResult switches once it returns.
				if (PageUtil.isLogined(FragmentMainActivity.this)) {
					setTabSelection(TAB_BASKET);
				} else {

					// A remembered login of type "0" opens LoginActivity, any other remembered
					// type opens LoginOaActivity, and no remembered login falls back to
					// LoginActivity. All three pass from=main and base=true.
					if (PageUtil.isRemeber(context).isRemerner) {
						if ("0".equals(PageUtil.isRemeber(context).type)) {

							Intent intent = new Intent(
									FragmentMainActivity.this,
									LoginActivity.class);
							intent.putExtra("from", "main");
							intent.putExtra("base", true);
							// REQUEST_CODE_BASKET tells onActivityResult to open the basket tab
							// afterwards.
							startActivityForResult(intent, REQUEST_CODE_BASKET);
						} else {
							Intent intent = new Intent(
									FragmentMainActivity.this,
									LoginOaActivity.class);
							intent.putExtra("from", "main");
							intent.putExtra("base", true);
							startActivityForResult(intent, REQUEST_CODE_BASKET);
						}

					} else {
						Intent intent = new Intent(FragmentMainActivity.this,
								LoginActivity.class);
						intent.putExtra("from", "main");
						intent.putExtra("base", true);
						startActivityForResult(intent, REQUEST_CODE_BASKET);
					}

				}

				break;
			case R.id.rb_find:
				setTabSelection(TAB_FIND);
				break;
			case R.id.rb_mycount:
				// Same login routing as the basket case, but with REQUEST_CODE_MYACCOUNT so the
				// account tab opens afterwards.
				if (PageUtil.isLogined(FragmentMainActivity.this)) {
					setTabSelection(TAB_MYACCOUNT);
				} else {
					if (PageUtil.isRemeber(context).isRemerner) {
						if ("0".equals(PageUtil.isRemeber(context).type)) {
							Intent intent = new Intent(
									FragmentMainActivity.this,
									LoginActivity.class);
							intent.putExtra("from", "main");
							intent.putExtra("base", true);
							startActivityForResult(intent,
									REQUEST_CODE_MYACCOUNT);
						} else {
							Intent intent = new Intent(
									FragmentMainActivity.this,
									LoginOaActivity.class);
							intent.putExtra("from", "main");
							intent.putExtra("base", true);
							startActivityForResult(intent,
									REQUEST_CODE_MYACCOUNT);
						}

					} else {
						Intent intent = new Intent(FragmentMainActivity.this,
								LoginActivity.class);
						intent.putExtra("from", "main");
						intent.putExtra("base", true);
						startActivityForResult(intent, REQUEST_CODE_MYACCOUNT);
					}

				}
				break;
			case R.id.rb_product:
				setTabSelection(TAB_PRODUCT);
				break;
			default:
				break;
			}
		}
	}

	/** reset unchecked button */
	private void resetBtn() {
		// Only the three tabs that a broadcast can leave are unchecked; the home and find buttons
		// are left alone.
		switch (selectTab) {
		case TAB_BASKET:
			mShopBasketRadioButton.setChecked(false);
			break;
		case TAB_MYACCOUNT:
			mMyAccountRadioButton.setChecked(false);
			break;
		case TAB_PRODUCT:
			mProductRadioButton.setChecked(false);
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent.getAction().equals("back_home")) {
				// The previous tab's button is unchecked before home is selected, using selectTab
				// before setTabSelection overwrites it.
				resetBtn();
				setTabSelection(TAB_MAIN);
			} else if (intent.getAction().equals("back_basket")) {
				setTabSelection(TAB_BASKET);
			} else if (intent.getAction().equals("update_cartnumb")) {
				if (PageUtil.isLogined(context))
					getCartNub();
			} else if (intent.getAction().equals("update_message")) {
				// The flag is stored statically on MyRadioButtonNoText, and invalidate makes the
				// account button redraw with the new badge state.
				boolean isshow = intent.getExtras().getBoolean("isShow");

				MyRadioButtonNoText.setNumber(isshow);
				mMyAccountRadioButton.invalidate();

			}
		}
	};

	/**
	 * Fetches the member's cart item count, stores it statically on MyRadioButtonWithText and
	 * redraws the basket button so its badge shows the number. A reply with success false resets
	 * the badge to "0". A missing field ends in the printed JSONException and leaves the old
	 * badge, and a network failure changes nothing.
	 */
	private void getCartNub() {
		String url = "http://www.mall.example/mobile/cart/countCartItem.jhtml?memberId="
				+ PageUtil.getUserinfo(context).id;
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonResult) {
				super.onSuccess(jsonResult);
				try {
					boolean success = jsonResult.getBoolean("success");
					if (success) {
						String numb = jsonResult
								.getJSONObject("returnValue")
								.getString("countCartItem");
						MyRadioButtonWithText.setNumber(numb);
						mShopBasketRadioButton.invalidate();

					} else {
						MyRadioButtonWithText.setNumber("0");
						mShopBasketRadioButton.invalidate();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable throwable, String errorMsg) {
				super.onFailure(throwable, errorMsg);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 101 counts as success here; it also triggers the birthday check
		// before the requested tab opens.
		if (resultCode == RESULT_OK) {
			showPopWindow();
			if (requestCode == REQUEST_CODE_MYACCOUNT) {
				setTabSelection(TAB_MYACCOUNT);
				onCheckedChanged(mMyAccountRadioButton, true);
				mMyAccountRadioButton.setChecked(true);
			} else if (requestCode == REQUEST_CODE_BASKET) {
				setTabSelection(TAB_BASKET);
				onCheckedChanged(mShopBasketRadioButton, true);
				mShopBasketRadioButton.setChecked(true);
			}

		} else if (resultCode == RESULT_CANCELED) {
			// A cancelled login still selects the requested tab through the same path as a
			// success, but skips the birthday check.
			if (requestCode == REQUEST_CODE_MYACCOUNT) {
				setTabSelection(TAB_MYACCOUNT);
				onCheckedChanged(mMyAccountRadioButton, true);
				mMyAccountRadioButton.setChecked(true);
			} else if (requestCode == REQUEST_CODE_BASKET) {
				setTabSelection(TAB_BASKET);
				onCheckedChanged(mShopBasketRadioButton, true);
				mShopBasketRadioButton.setChecked(true);
			}

		} else if (resultCode == RESULT_SHOPBASKET) {
			// RESULT_SHOPBASKET opens the basket whatever the request code was.
			setTabSelection(TAB_BASKET);
			onCheckedChanged(mShopBasketRadioButton, true);
			mShopBasketRadioButton.setChecked(true);
		} else {
			// Any other result redraws the tab that was selected last.
			setTabSelection(selectTab);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes this screen at once; the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a short toast and sets isExit back to false once the toast view is detached from its
	 * window, that is, after the toast is gone.
	 */
	private void toastTimer(String messg) {

		Toast toast = Toast.makeText(MainApplication.mContext, messg,
				Toast.LENGTH_SHORT);
		View view = toast.getView();
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewDetachedFromWindow(View v) {
				isExit = false;
			}

			@Override
			public void onViewAttachedToWindow(View v) {
			}
		});
		toast.show();
	}

	/**
	 * Each call resets the Resources configuration to defaults, so values such as the user's font
	 * scale are replaced before any text size or layout value is read.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Downloads the package at tempPath to external storage under verInfo's version name. It posts
	 * what 5 with arg1 as the percent, or what 6 on any failure. It runs off the main thread, so
	 * it reaches the UI only through these messages.
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			InputStream is = null;
			try {
				// Without mounted external storage there is nowhere to write, so failure is
				// reported at once.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					long totalSize = 0;
					int updateTotalSize = 0;
					int rate = 0;
					URL url = new URL(tempPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Only 404 is checked here; other failures throw later, and the catch turns
					// them into message 6 too.
					if (conn.getResponseCode() == 404) {
						throw new Exception("fail!");
					}

					// This can be -1 when the server sends no length; the step after the loop
					// covers completion in that case.
					updateTotalSize = conn.getContentLength();

					is = conn.getInputStream();
					File file = new File(Environment
							.getExternalStorageDirectory(),
							verInfo.getVersionName());
					// createNewFile keeps an existing file, and FileOutputStream then truncates
					// it, so an older download with the same name is overwritten.
					file.createNewFile();
					fos = new FileOutputStream(file);
					bis = new BufferedInputStream(is);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, len);

						// Increase the total number of downloads
						totalSize += len;

						// rate rises by at most one per read, and only while it is behind the real
						// percent. For a 10240-byte file read in 1024-byte chunks, the first read
						// gives 10% and sends 1, and the second gives 20% and sends 2, so the bar
						// lags. With a length of -1 the percent is negative, so only the first
						// read sends anything.
						if (rate == 0 || (int) (totalSize * 100 / updateTotalSize) > rate) {
							rate++;
							Message msg = handler.obtainMessage();
							msg.what = 5;
							msg.arg1 = rate;
							handler.sendMessage(msg);

						}

					}
					// A stream that ends without a single byte counts as a failure.
					if (totalSize == 0) {
						throw new Exception("empty!");
					}
					// 文件长度未知（-1）或文件较小时进度到不了100，读完即下载完成
					if (rate < 100) {
						handler.obtainMessage(5, 100, 0).sendToTarget();
					}

				} else {
					handler.sendEmptyMessage(6);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(6);

			} finally {
				// Each close is null-checked because an exception may come before that stream
				// exists.
				try {
					if (fos != null) {
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs on the main thread and owns every UI step of the update. Message 1 (UPDATE_OK) shows a
	 * non-cancellable progress dialog with max 100 and starts the download, 5 moves the bar, and 6
	 * closes it with a failure toast. handler is also handed to UpdateAppDialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_OK:
				downloadProcessing = new ProgressDialog(
						FragmentMainActivity.this);
				downloadProcessing
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				downloadProcessing.setCanceledOnTouchOutside(false);
				downloadProcessing.setCancelable(false);
				downloadProcessing.setMax(100);
				downloadProcessing.show();
				new DownloadApkThread().start();
				break;
			case 5:
				int rate = msg.arg1;
				// Any value of 100 or more means the file is complete: the dialog closes, the
				// installer opens the downloaded file and this activity finishes.
				if (rate < 100) {
					downloadProcessing.setProgress(rate);
				} else {
					downloadProcessing.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);  
					// Rebuilt from the same directory and name that the download thread used, so
					// the installer opens exactly that file.
					File fileExist = new File(Environment.getExternalStorageDirectory(),verInfo.getVersionName());
                    intent.setDataAndType(Uri.fromFile(fileExist),  
                            "application/vnd.android.package-archive");  
                    // The installer starts in a new task because this activity finishes right
                    // after.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(intent);
					finish();
				}
				break;
			case 6:
				downloadProcessing.dismiss();
				LogUtil.showTost("下载失败");
				break;
			}
		}
	};

	private void checkVersion() {
		// Without a connection no request is made, and only a possibly open progress dialog is
		// closed.
		if (HttpUtil.haveInternet(this)) {
			getVersionData();
		}

		else {
			ProgressDialogUtil.dismissProgressDialog();

		}

	}

	/**
	 * get match version
	 */
	private void getVersionData() {
		// Sends the installed version name; the reply's "android" object is mapped to VersionInfo.
		String url = "https://www.mall.example/mobile/version/getVersionInfo.jhtml?currentVersionId="
				+ HelpUtil.getVersionName(context);
		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				// The dialog is closed before parsing, so it also closes when parsing fails.
				ProgressDialogUtil.dismissProgressDialog();
				try {
					JSONObject obj = jsonObj.getJSONObject("android");
					verInfo = JsonAnaUtils.jsonToObject(VersionInfo.class, obj);
					if (verInfo != null) {
						// Only a strictly newer server version opens the update dialog; equal or
						// older versions do nothing.
						if (compareVersion(verInfo.getVersion(),
								HelpUtil.getVersionName(context)) > 0) {
							getPathData();
						}
					} else {
						LogUtil.showTost("检查更新失败");

					}

				} catch (JSONException e) {

					e.printStackTrace();
					LogUtil.showTost("检查更新失败");
				} catch (Exception e) {
					// Catches anything else the mapping or comparison throws, such as a
					// NumberFormatException from a non-numeric version part, and reports a failed
					// check.
					e.printStackTrace();
					LogUtil.showTost("检查更新失败");
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.showFailureTost();
				ProgressDialogUtil.dismissProgressDialog();
			}

		});

	}

	/** 按数字逐段比较版本号（1.10 新于 1.9） */
	private static int compareVersion(String a, String b) {
		// split takes a regex, so the dot is escaped. A missing part counts as 0, so "1.2" against
		// "1.2.0" gives 0, while "1.10" against "1.9" stops at the second part with 10 - 9 = 1.
		// Callers use only the sign of the result.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i].trim()) : 0)
					- (i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private void getPathData() {
		// Each release note becomes one line ending in a newline; with no notes, a default prompt
		// is shown instead.
		StringBuffer sb = new StringBuffer();
		if (verInfo.getInfo() != null && verInfo.getInfo().size() > 0) {
			for (int i = 0; i < verInfo.getInfo().size(); i++) {
				sb.append(verInfo.getInfo().get(i)).append("\n");
			}
		}
		String msg = sb.toString();
		if (TextUtils.isEmpty(msg))
			msg = "点击确定下载更新";

		// An empty update URL falls back to a fixed package address.
		tempPath = verInfo.getUrl().isEmpty() ? "https://appd.mall.example/mallapp/down/package/android/mall.apk"
				: verInfo.getUrl();
		boolean isForce = false;
		// Only the exact value "y" makes the update forced, and a forced dialog cannot be
		// cancelled.
		if (verInfo.getForce() != null && "y".equals(verInfo.getForce())) {
			isForce = true;
		}
		UpdateAppDialog updateAppDialog = new UpdateAppDialog(context, msg,
				tempPath, handler, isForce);
		updateAppDialog.setCancelable(!isForce);
		updateAppDialog.show();
	}
	private void getMessageNotify() {
		// With no connection, a toast explains why and no progress dialog is opened.
		if (!HttpUtil.haveInternet(context)) {
			LogUtil.showTost(R.string.no_internet);
			return;
		}
		// Shown here and dismissed in both callbacks, so every path closes it.
		ProgressDialogUtil.showProgressDialog(context);

		String url = "http://www.mall.example/mobile/member/info.jhtml?memberId="
				+ PageUtil.getUserinfo(context).id;

		MainApplication.client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonObj) {
				super.onSuccess(jsonObj);
				ProgressDialogUtil.dismissProgressDialog();
				try {
					boolean success = jsonObj.getBoolean("success");

					if (success) {
						JSONObject jsonObject = jsonObj
								.getJSONObject("returnValue");
						info=new PersonMessageInfo();
						try {
							info = JsonAnaUtils.jsonToObject(
									PersonMessageInfo.class, jsonObject);

							// The account badge shows when any one of three things is pending: an
							// unread message, updated points or an updated virtual coupon.
							MyRadioButtonNoText.setNumber(!info.isMessageRead
									|| info.isPointUpdated
									|| info.isVirtualCouponUpdated);

							mMyAccountRadioButton.invalidate();

						} catch (Exception e) {
							// A mapping failure leaves the badge as it was.
							e.printStackTrace();
						}

					} else {
						// A reply with success false shows the server's errorReason.
						String errorMsg = jsonObj
								.getString("errorReason");
						LogUtil.showTost(errorMsg);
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
	 * Sends a request only when the stored birth date contains today's date string from
	 * HelpUtil.getDate; an empty birth date skips it. Only an isPop value of "0" in the reply
	 * leads to the popup.
	 */
	private void showPopWindow() {

		birth = PageUtil.getUserinfo(context).birth;
		if (!"".equals(birth)) {
			if (birth.contains(HelpUtil.getDate())) {

				String url = "http://www.mall.example/mobile/member/birthPointPush.jhtml?memberId="
						+ PageUtil.getUserinfo(context).id;
				MainApplication.client.get(url, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject reaultJson) {
						super.onSuccess(reaultJson);
						try {
							boolean success = reaultJson.getBoolean("success");
							if (success) {
								JSONObject jsonObject = reaultJson
										.getJSONObject("returnValue");
								String isPop = jsonObject.getString("isPop");
								// The point value is stored in ponit before showpopupwindow reads
								// it.
								if ("0".equals(isPop)) {
									ponit = jsonObject
											.getJSONObject("pointRules")
											.getString("pointValue");
									showpopupwindow();

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}
				});

			}
		}

	}

	private void showpopupwindow() {
		// Acts as a toggle: a popup already on screen is dismissed instead of a second one being
		// created.
		if (window != null && window.isShowing()) {
			window.dismiss();
		} else {
			View contentView = LayoutInflater.from(context)
					.inflate(R.layout.popupwindow_birth, null);
			TextView textView = (TextView) contentView
					.findViewById(R.id.birth_jifen_tv);
			textView.setText(ponit + "积分");
			// full-screen popup (MATCH_PARENT in both directions)
			window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Focusable, so the popup takes input ahead of the activity below it.
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.dismiss();
				}
			});
			// Dropped below the title bar, with title_layout from initViews as the anchor.
			window.showAsDropDown(title_layout);
		}
	}
}
