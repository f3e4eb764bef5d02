/*
 * Tests the address book as reached from the account tab. It covers marking a default, deleting in
 * edit mode, adding and editing through the save screen, refusing incomplete input, and a city
 * that has no districts. The save screen is opened from the intent the book records, and its
 * result is handed back to the book by hand before the book's list is read. Checks go against the
 * receivers table in the stub server's store.
 */
package com.ixvenor.hengyoumi.module.shopbasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static shopstub.ShopServer.map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AddressListActivityTest {

	/** The address book, as the account tab opens it. */
	private static AddressListActivity book(String username) {
		// The MYACCOUNT extra opens the book in account mode, where tapping a row marks it as
		// default rather than choosing it for an order.
		AppHost.loginAs(username);
		return AppHost.open(AddressListActivity.class,
				new Intent(AppHost.context(), AddressListActivity.class).putExtra("ADDRESS_FROM", "MYACCOUNT"));
	}

	/**
	 * Builds a fresh view for row i from the adapter, with no recycled view, so it shows the
	 * adapter's current data.
	 */
	private static View row(AddressListActivity book, int i) {
		ListView rows = (ListView) book.findViewById(R.id.lv_address);
		return rows.getAdapter().getView(i, null, rows);
	}

	/**
	 * Clicks the item with a freshly built view as the clicked view and settles so the server
	 * reply is applied.
	 */
	private static void tapRow(AddressListActivity book, int i) {
		ListView rows = (ListView) book.findViewById(R.id.lv_address);
		rows.performItemClick(row(book, i), i, i);
		AppHost.settle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		AppHost.settle();
	}

	/**
	 * Opens the save screen from the intent the book last started; the caller must have tapped
	 * add, or a row in edit mode, just before.
	 */
	private static SaveAddressActivity saveScreen(AddressListActivity book) {
		return AppHost.open(SaveAddressActivity.class, shadowOf(book).getNextStartedActivity());
	}

	/**
	 * Presses save, then passes the save screen's request intent, result code and result intent
	 * back to the book, which reloads its list.
	 */
	private static void save(AddressListActivity book, SaveAddressActivity save) {
		click(save.findViewById(R.id.tv_address_edit));
		shadowOf(book).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		AppHost.settle();
	}

	/**
	 * zhangwei's row 0 is his default. Tapping row 1 moves the default to receiver 2 and clears it
	 * on receiver 1. In edit mode, the delete button on row 0 removes receiver 1. lifang, who has
	 * no addresses, sees the empty view.
	 */
	@Test
	public void addressBookSetsTheDefaultAndDeletes() {
		AppHost.serve();
		AddressListActivity book = book("zhangwei");
		assertEquals("张伟", text(row(book, 0), R.id.shouhuo_name));
		assertEquals("上海市浦东新区", text(row(book, 0), R.id.shouhuo_town));
		assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.iv_default).getVisibility());
		assertEquals("江苏省南京市鼓楼区", text(row(book, 1), R.id.shouhuo_town));

		tapRow(book, 1);
		assertEquals(true, AppHost.server.store.byId("receivers", 2).get("isDefault"));
		assertEquals(false, AppHost.server.store.byId("receivers", 1).get("isDefault"));
		assertEquals(View.VISIBLE, row(book, 1).findViewById(R.id.iv_default).getVisibility());

		// Pressing tv_address_edit in the book switches it to edit mode, where each row shows its
		// delete button.
		click(book.findViewById(R.id.tv_address_edit));
		click(row(book, 0).findViewById(R.id.del_sure));
		assertNull(AppHost.server.store.byId("receivers", 1));
		assertEquals(1, ((ListView) book.findViewById(R.id.lv_address)).getAdapter().getCount());

		assertEquals(View.VISIBLE, book("lifang").findViewById(R.id.ly_noinfo).getVisibility());
	}

	/**
	 * A new address is listed as the second of three rows and stored as receiver 4. Editing
	 * zhangwei's first row updates receiver 1 in place, so the table still holds four rows.
	 */
	@Test
	public void anAddressAddedOrEditedIsSavedAndListed() {
		AppHost.serve();
		AddressListActivity book = book("zhangwei");
		click(book.findViewById(R.id.tv_addnew));
		SaveAddressActivity add = saveScreen(book);
		((EditText) add.findViewById(R.id.tv_content_name)).setText("张伟");
		((EditText) add.findViewById(R.id.tv_content_tel)).setText("13812345678");
		FromInitActivityTest.select(add, R.id.tv_content_sheng, "江苏省");
		FromInitActivityTest.select(add, R.id.tv_content_shi, "南京市");
		FromInitActivityTest.select(add, R.id.tv_content_town, "玄武区");
		((EditText) add.findViewById(R.id.tv_content_address)).setText("北京东路41号");
		((EditText) add.findViewById(R.id.tv_content_postcode)).setText("210018");
		save(book, add);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ListView) book.findViewById(R.id.lv_address)).getAdapter().getCount());
		assertEquals("江苏省南京市玄武区", text(row(book, 1), R.id.shouhuo_town));
		assertEquals("210018", AppHost.server.store.byId("receivers", 4).get("zipCode"));

		click(book.findViewById(R.id.tv_address_edit));
		tapRow(book, 0);
		SaveAddressActivity edit = saveScreen(book);
		EditText address = (EditText) edit.findViewById(R.id.tv_content_address);
		assertEquals("张杨路500号", address.getText().toString());
		assertEquals("上海市", ((Spinner) edit.findViewById(R.id.tv_content_sheng)).getSelectedItem());
		// Robolectric's spinner reports a selection at once and again after layout, which clears the city the
		// screen picked from the address; pick it as a device shows it
		FromInitActivityTest.select(edit, R.id.tv_content_shi, "上海市");
		FromInitActivityTest.select(edit, R.id.tv_content_town, "浦东新区");
		address.setText("张杨路600号");
		save(book, edit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张杨路600号", AppHost.server.store.byId("receivers", 1).get("address"));
		// 310115 is the id of the district picked for the edited row, stored as a Long.
		assertEquals(310115L, AppHost.server.store.byId("receivers", 1).get("areaId"));
		assertEquals(4, AppHost.server.store.table("receivers").size());
	}

	/**
	 * Checks that save refuses in the form's order: name, a full mobile, province, city and
	 * district, street, then a 6-digit postcode. The 4-digit postcode "1000" triggers the last
	 * one. No receiver is stored for member 2.
	 */
	@Test
	public void anIncompleteAddressIsNotSaved() {
		AppHost.serve();
		AddressListActivity book = book("lifang");
		click(book.findViewById(R.id.bottom_add));
		SaveAddressActivity add = saveScreen(book);
		View save = add.findViewById(R.id.tv_address_edit);
		click(save);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_content_name)).setText("李芳");
		((EditText) add.findViewById(R.id.tv_content_tel)).setText("1398765");
		click(save);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_content_tel)).setText("13987654321");
		click(save);
		assertEquals("请选择省市区", ShadowToast.getTextOfLatestToast());
		FromInitActivityTest.select(add, R.id.tv_content_sheng, "北京市");
		FromInitActivityTest.select(add, R.id.tv_content_shi, "北京市");
		FromInitActivityTest.select(add, R.id.tv_content_town, "朝阳区");
		click(save);
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.tv_content_address)).setText("建国路1号");
		((EditText) add.findViewById(R.id.tv_content_postcode)).setText("1000");
		click(save);
		assertEquals("邮编应为6位数字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppHost.server.store.where("receivers", "memberId", 2).size());
	}

	/**
	 * Adds a province with one city that has a district and one city that has none. Picking the
	 * district-less city after a district was chosen hides the district spinner row, and the saved
	 * address stops at the city, with the city's id 441900 as its area.
	 */
	@Test
	public void aCityWithoutDistrictsTakesAwayTheDistrictsOfTheCityBefore() {
		AppHost.serve();
		List<Map<String, Object>> areas = AppHost.server.store.table("areas");
		areas.add(map("id", 440000L, "name", "广东省", "parentId", 0L));
		areas.add(map("id", 440100L, "name", "广州市", "parentId", 440000L));
		areas.add(map("id", 440106L, "name", "天河区", "parentId", 440100L));
		areas.add(map("id", 441900L, "name", "东莞市", "parentId", 440000L));
		AddressListActivity book = book("lifang");
		click(book.findViewById(R.id.bottom_add));
		SaveAddressActivity add = saveScreen(book);
		((EditText) add.findViewById(R.id.tv_content_name)).setText("李芳");
		((EditText) add.findViewById(R.id.tv_content_tel)).setText("13987654321");
		FromInitActivityTest.select(add, R.id.tv_content_sheng, "广东省");
		FromInitActivityTest.select(add, R.id.tv_content_shi, "广州市");
		FromInitActivityTest.select(add, R.id.tv_content_town, "天河区");
		FromInitActivityTest.select(add, R.id.tv_content_shi, "东莞市");
		assertEquals(View.GONE, add.findViewById(R.id.ly_address_spinner_qu).getVisibility());
		((EditText) add.findViewById(R.id.tv_content_address)).setText("东城大道1号");
		save(book, add);
		assertEquals("广东省东莞市", text(row(book, 0), R.id.shouhuo_town));
		// Receiver 4 is the first new row, since three receivers already exist in the store.
		assertEquals(441900L, AppHost.server.store.byId("receivers", 4).get("areaId"));
	}
}
