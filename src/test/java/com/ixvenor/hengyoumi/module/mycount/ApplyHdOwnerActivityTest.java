/*
 * Tests the owner application form: a first filing, refiling after a refusal, the tick that copies
 * the home into the address book, and the city picker dropping its district level. applyWith fills
 * the form and opens HDYzCityActivity for a result, where it picks province, city and district. It
 * then hands the picker's result back through receiveResult before typing the address and
 * submitting. Results are checked on the members and hdOwners rows of the store and on the scheme
 * each request used. Every test starts from the account tab of lifang, member 2.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyCountFragmentTest.text;
import static com.ixvenor.hengyoumi.module.mycount.UnionMemberApplyActivityTest.submitAndConfirm;
import static com.ixvenor.hengyoumi.module.mycount.UnionMemberApplyActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.module.shopbasket.AddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopstub.AppHost;
import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyHdOwnerActivityTest {

	/** Fills the form, the city through the city picker, and commits it. */
	private static void applyWith(ApplyHdOwnerActivity apply, String house) {
		type(apply, R.id.et_name, "李芳");
		type(apply, R.id.et_phone, "13987654321");
		apply.findViewById(R.id.tv_city).performClick();
		// The picker is started for a result, so its intent is taken from the started-for-result
		// queue.
		ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		HDYzCityActivity city = AppHost.open(HDYzCityActivity.class, pick.intent);
		PersonMessageActivityTest.pick(city, R.id.tv_person_sheng, "江苏省");
		PersonMessageActivityTest.pick(city, R.id.tv_person_shi, "南京市");
		PersonMessageActivityTest.pick(city, R.id.tv_person_qu, "鼓楼区");
		city.findViewById(R.id.save_iv).performClick();
		// receiveResult delivers the picker's own result code and intent to the form, as the
		// system would when the picker finishes; the city label is checked only after that.
		shadowOf(apply).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("江苏省南京市鼓楼区", text(apply, R.id.tv_city));
		type(apply, R.id.et_livearea, "金陵小区");
		type(apply, R.id.et_door, house);
		submitAndConfirm(apply, R.id.btn_commit);
	}

	@Test
	public void applyAndAfterARefusalApplyAgain() {
		FragmentMainActivity main = MyCountFragmentTest.accountTab("lifang").get();
		main.findViewById(R.id.gradeone_iv).performClick();
		ApplyHdOwnerActivity apply = AppHost.open(ApplyHdOwnerActivity.class, shadowOf(main).getNextStartedActivity());
		apply.findViewById(R.id.btn_commit).performClick();
		// Submitting the empty form stops at the name check, with its toast.
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
		applyWith(apply, "1栋101");
		Map<String, Object> m = AppHost.server.store.byId("members", 2);
		assertEquals("unaudit", m.get("hdOwnerStatus"));
		Map<String, Object> owner = AppHost.server.store.byId("hdOwners", m.get("hdOwnerId"));
		// areaId holds the deepest area picked, and the request went over https.
		assertEquals("320106", owner.get("areaId"));
		assertEquals("1栋101", owner.get("houseNumber"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/member/ownerApply.jhtml"));

		// The status is set to unpass by hand so that the settings entry opens the form again for
		// a new filing.
		m.put("hdOwnerStatus", "unpass");
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		settings.findViewById(R.id.layout_aplay_hdoner).performClick();
		apply = AppHost.open(ApplyHdOwnerActivity.class, shadowOf(settings).getNextStartedActivity());
		// The second form starts blank instead of filled from the first filing.
		assertEquals("", text(apply, R.id.et_name));
		applyWith(apply, "2栋202");
		// Refiling goes through updateOwnerApply: the same hdOwners row, the map read earlier, now
		// holds the new house number, the status is back to unaudit, and the table still has 2
		// rows.
		assertEquals("unaudit", m.get("hdOwnerStatus"));
		assertEquals("2栋202", owner.get("houseNumber"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/member/updateOwnerApply.jhtml"));
		assertEquals(2, AppHost.server.store.table("hdOwners").size());
	}

	@Test
	public void theTickAddsTheApplicantsHomeToTheAddressBook() {
		FragmentMainActivity main = MyCountFragmentTest.accountTab("lifang").get();
		main.findViewById(R.id.gradeone_iv).performClick();
		ApplyHdOwnerActivity apply = AppHost.open(ApplyHdOwnerActivity.class, shadowOf(main).getNextStartedActivity());
		((CheckBox) apply.findViewById(R.id.cb_choice)).setChecked(true);
		// With the tick set, an address is built from the form: the name, the picked area as the
		// town, and the typed estate joined directly to the house number.
		applyWith(apply, "1栋101");

		main.findViewById(R.id.layout_address).performClick();
		AddressListActivity book = AppHost.open(AddressListActivity.class, shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) book.findViewById(R.id.lv_address);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("李芳", ((TextView) row.findViewById(R.id.shouhuo_name)).getText().toString());
		assertEquals("江苏省南京市鼓楼区", ((TextView) row.findViewById(R.id.shouhuo_town)).getText().toString());
		assertEquals("金陵小区1栋101", ((TextView) row.findViewById(R.id.shouhuo_address)).getText().toString());
	}

	@Test
	public void aCityWithoutDistrictsHidesTheDistrictsOfTheCityPickedBefore() {
		FragmentMainActivity main = MyCountFragmentTest.accountTab("lifang").get();
		// 无锡市 is added under 320000 with no districts of its own, before the form opens, so the
		// picker meets a city with an empty district level.
		AppHost.server.store.table("areas").add(ShopServer.map("id", 320200L, "name", "无锡市", "parentId", 320000L));
		main.findViewById(R.id.gradeone_iv).performClick();
		ApplyHdOwnerActivity apply = AppHost.open(ApplyHdOwnerActivity.class, shadowOf(main).getNextStartedActivity());
		apply.findViewById(R.id.tv_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
		HDYzCityActivity city = AppHost.open(HDYzCityActivity.class, pick.intent);
		PersonMessageActivityTest.pick(city, R.id.tv_person_sheng, "江苏省");
		PersonMessageActivityTest.pick(city, R.id.tv_person_shi, "南京市");
		assertEquals(View.VISIBLE, city.findViewById(R.id.ly_person_spinner_qu).getVisibility());
		PersonMessageActivityTest.pick(city, R.id.tv_person_shi, "无锡市");
		// Switching to that city hides the district spinner left over from 南京市, and the result
		// then carries only province and city.
		assertEquals(View.GONE, city.findViewById(R.id.ly_person_spinner_qu).getVisibility());
		city.findViewById(R.id.save_iv).performClick();
		shadowOf(apply).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("江苏省无锡市", text(apply, R.id.tv_city));
	}
}
