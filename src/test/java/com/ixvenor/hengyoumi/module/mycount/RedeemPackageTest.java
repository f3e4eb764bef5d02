/*
 * Drives the package-card redemption screens end to end against the stub shop server, from card
 * entry through package choice and the receiver form. Each test starts the server with
 * AppHost.serve and logs a member in before opening any screen. Every started screen is opened by
 * hand from the intent its predecessor recorded. Results are checked both on screen (toasts, field
 * values, spinner selections) and in the server's store, where the order and member rows are
 * written. The helpers type into fields, pick spinner items by label, and press submit expecting a
 * refusal toast.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.row;
import static com.ixvenor.hengyoumi.module.mycount.MyYouMiKaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import shopstub.AppHost;
import shopstub.ShopServer;

/** Redeeming a package card: the card, the package, the receiver, the order. */
@RunWith(RobolectricTestRunner.class)
public class RedeemPackageTest {

	/**
	 * Walks the whole redemption: card and password, a package, the confirm dialog listing its
	 * goods, and the prefilled receiver form. It then checks the stored order, the member's card
	 * count and that both server calls arrived over https.
	 */
	@Test
	public void aPackageCardIsRedeemedForTheChosenPackage() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("zhangwei");
		RechargeTaocanActivity card = AppHost.open(RechargeTaocanActivity.class);
		type(card, R.id.card_edit, "O2O80000002");
		type(card, R.id.password_edit, "948372");
		card.findViewById(R.id.btn_chongzhi).performClick();
		AppHost.settle();
		// The card screen only records the intent it starts, so the package list is opened from
		// that intent after the server reply has settled.
		TaocanListActivity packs = AppHost.open(TaocanListActivity.class, shadowOf(card).getNextStartedActivity());
		assertEquals("本卡共有2种套餐，请选择心动的一款进行兑换。", text(packs, R.id.num_tv));
		// Pressing confirm before any package is chosen must refuse with a toast and open nothing.
		packs.findViewById(R.id.sure_bt).performClick();
		assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());

		((ListView) packs.findViewById(R.id.taocanlist_lv)).performItemClick(null, 1, 1);
		// The item click just before it chose position 1, the second package, which the stored
		// order later records as xh "2".
		packs.findViewById(R.id.sure_bt).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		ListView goods = (ListView) confirm.findViewById(R.id.product_listview);
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("压榨一级花生油 5L", text(row(goods, 0), R.id.tv_mingcheng));
		assertEquals("x 1", text(row(goods, 1), R.id.tv_num));
		confirm.findViewById(R.id.btn_chongzhi_sure).performClick();

		// The address and the province and district spinners come prefilled from the member's own
		// receiver data, so only name and phone are typed.
		ExchangeActivity form = AppHost.open(ExchangeActivity.class, shadowOf(packs).getNextStartedActivity());
		assertEquals("张杨路500号", text(form, R.id.edt_address));
		assertEquals("上海市", ((Spinner) form.findViewById(R.id.sp_sheng)).getSelectedItem());
		assertEquals("浦东新区", ((Spinner) form.findViewById(R.id.sp_xian)).getSelectedItem());
		type(form, R.id.edt_user, "张伟");
		type(form, R.id.edt_tel, "13812345678");
		form.findViewById(R.id.btn_duiHuan).performClick();
		AppHost.settle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// A successful redemption closes the form, the package list and the card screen together.
		assertTrue(form.isFinishing() && packs.isFinishing() && card.isFinishing());

		// The order is looked up by the card number that was redeemed; district holds the area id
		// and address joins province, city and district names.
		Map<String, Object> order = server.store.find("exchangeOrders", "payCardNo", "O2O80000002");
		assertEquals("2", order.get("xh"));
		assertEquals("张伟", order.get("buyerName"));
		assertEquals("310115", order.get("district"));
		assertEquals("上海市上海市浦东新区", order.get("address"));
		assertEquals("2", server.store.byId("members", 1).get("o2oYouMiKaCount"));
		assertEquals("https", server.schemes.get("/mobile/exchangeYouMiKa/payCardAvaliable.jhtml"));
		assertEquals("https", server.schemes.get("/mobile/exchangeYouMiKa/orderCreate.jhtml"));
	}

	/**
	 * Presses submit after each step so every refusal appears in the form's own order: name,
	 * province, city, district, street, mobile, then an 11-digit mobile. The 10-digit number
	 * 1398765432 triggers the last one.
	 */
	@Test
	public void theRedeemFormAsksForReceiverZonesAndMobile() {
		ShopServer server = AppHost.serve();
		AppHost.loginAs("lifang");
		ExchangeActivity form = AppHost.open(ExchangeActivity.class, new Intent(AppHost.context(), ExchangeActivity.class)
				.putExtra("payCardNo", "O2O80000002").putExtra("payCardSecrt", "948372").putExtra("itemIndex", "0"));
		assertRefused(form, "请输入姓名");
		type(form, R.id.edt_user, "李芳");
		assertRefused(form, "请选择省/直辖市");
		select(form, R.id.sp_sheng, "江苏省");
		assertRefused(form, "请选择市");
		select(form, R.id.sp_shi, "南京市");
		assertRefused(form, "请选择区县");
		select(form, R.id.sp_xian, "鼓楼区");
		assertRefused(form, "请输入详细地址");
		type(form, R.id.edt_address, "中山北路88号");
		assertRefused(form, "请输入手机号码");
		type(form, R.id.edt_tel, "1398765432");
		assertRefused(form, "手机号码必须为11位");
		// None of the refusals may have reached the server, so member 2 has no exchange order.
		assertTrue(server.store.where("exchangeOrders", "memberId", 2).isEmpty());
	}

	/**
	 * Checks that typed fields and picked zones survive a stop and restart, and that zones picked
	 * later replace earlier ones. It uses two extra areas: a city placed under parentId 320000,
	 * which then shows among 江苏省's cities, and a province with no cities under it.
	 */
	@Test
	public void theFormKeepsWhatWasTypedAndZonesPickedAgainReplaceTheEarlierOnes() {
		ShopServer server = AppHost.serve();
		String wuxi = server.store.insert("areas", new LinkedHashMap<String, Object>(Map.of("name", "无锡市", "parentId", 320000)));
		server.store.insert("areas", new LinkedHashMap<String, Object>(Map.of("name", "台湾省", "parentId", 0)));
		AppHost.loginAs("lifang");
		ActivityController<ExchangeActivity> c = Robolectric.buildActivity(ExchangeActivity.class, new Intent(AppHost.context(),
				ExchangeActivity.class).putExtra("payCardNo", "O2O80000002").putExtra("payCardSecrt", "948372").putExtra("itemIndex", "0"));
		ExchangeActivity form = c.setup().get();
		AppHost.settle();
		type(form, R.id.edt_user, "李芳");
		type(form, R.id.edt_address, "中山北路88号");
		type(form, R.id.edt_tel, "13987654321");
		select(form, R.id.sp_sheng, "江苏省");
		select(form, R.id.sp_shi, "南京市");
		select(form, R.id.sp_xian, "鼓楼区");
		// Runs the activity through pause, stop, restart, start and resume, so any state the form
		// keeps must outlive that cycle.
		c.pause().stop().restart().start().resume();
		AppHost.settle();
		assertEquals("中山北路88号", text(form, R.id.edt_address));
		assertEquals("鼓楼区", ((Spinner) form.findViewById(R.id.sp_xian)).getSelectedItem());

		// 台湾省 has no cities in the store, so the city spinner has nothing to pick and submit is
		// refused at the city step without storing an order.
		select(form, R.id.sp_sheng, "台湾省");
		assertRefused(form, "请选择市");
		assertTrue(server.store.where("exchangeOrders", "memberId", 2).isEmpty());
		select(form, R.id.sp_sheng, "江苏省");
		select(form, R.id.sp_shi, "南京市");
		select(form, R.id.sp_xian, "鼓楼区");
		// Changing the city after a district was picked: 无锡市 has no districts, so the stored
		// district becomes the city's own id and the address stops at "江苏省无锡市".
		select(form, R.id.sp_shi, "无锡市");
		form.findViewById(R.id.btn_duiHuan).performClick();
		AppHost.settle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> order = server.store.find("exchangeOrders", "memberId", 2);
		assertEquals(wuxi, order.get("district"));
		assertEquals("江苏省无锡市", order.get("address"));
	}

	/**
	 * Presses redeem, waits for any server reply, and expects the given text as the latest toast.
	 */
	private static void assertRefused(ExchangeActivity form, String toast) {
		form.findViewById(R.id.btn_duiHuan).performClick();
		AppHost.settle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Selects every position whose item equals the label, so the last match wins; a label that is
	 * absent leaves the spinner unchanged without failing.
	 */
	private static void select(Activity a, int id, String item) {
		Spinner sp = (Spinner) a.findViewById(id);
		for (int i = 0; i < sp.getCount(); i++)
			if (item.equals(sp.getItemAtPosition(i)))
				sp.setSelection(i);
		AppHost.settle();
	}

	/**
	 * Sets the text without settling, so nothing the field triggers on change has run when this
	 * returns.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
