/*
 * Tests the union-member application screen, opened from the account tab's member-type icon. It
 * covers a fresh application whose unit is chosen from suggestions fetched while typing, a
 * read-only view of an application already made, and a suggestion tapped while a newer query is
 * pending. The two helpers are package-visible so other tests can type with settling and submit
 * through the success dialog. Results are read back from the stub server's members and
 * unionMemberApplies tables.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyCountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.hengyoumi.FragmentMainActivity;
import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.view.ApplyOwnerSuccessDialog;
import com.ixvenor.hengyoumi.common.view.UinonShowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UnionMemberApplyActivityTest {

	/**
	 * Settles after setting the text, so requests the field starts on change, such as unit
	 * suggestions, get their answers before the caller continues.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		AppHost.settle();
	}

	/** Submits the form; the application is confirmed by a dialog, whose OK closes the form. */
	static void submitAndConfirm(Activity form, int submit) {
		form.findViewById(submit).performClick();
		AppHost.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		// A successful submit shows ApplyOwnerSuccessDialog, and only its OK button finishes the
		// form.
		assertTrue(done instanceof ApplyOwnerSuccessDialog);
		done.findViewById(R.id.btn_sure).performClick();
		assertTrue(form.isFinishing());
	}

	/**
	 * lifang has not applied yet. Typing "邮政" yields two unit suggestions, and tapping the second
	 * fills the unit field and hides the list.
	 */
	@Test
	public void applyPickingTheUnitFromTheSuggestionsAsTyped() {
		ActivityController<FragmentMainActivity> main = MyCountFragmentTest.accountTab("lifang");
		main.get().findViewById(R.id.persontype_iv).performClick();
		UnionMemberApplyActivity apply = AppHost.open(UnionMemberApplyActivity.class,
				shadowOf(main.get()).getNextStartedActivity());
		type(apply, R.id.really_name, "李芳");
		type(apply, R.id.unit, "邮政");
		ListView units = (ListView) apply.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, units.getVisibility());
		assertEquals(2, units.getAdapter().getCount());
		shadowOf(units).performItemClick(1);
		assertEquals("市邮政局第一分局", text(apply, R.id.unit));
		assertEquals(View.GONE, units.getVisibility());
		type(apply, R.id.department, "工会办");
		submitAndConfirm(apply, R.id.bt_submit);

		// The member row gets the status "unaudit" and the id of the new application row, which
		// holds the chosen unit and department.
		Map<String, Object> m = AppHost.server.store.byId("members", 2);
		assertEquals("unaudit", m.get("unionMemberApplyStatus"));
		Map<String, Object> a = AppHost.server.store.byId("unionMemberApplies", m.get("unionMemberApplyId"));
		assertEquals("市邮政局第一分局", a.get("unitFullName"));
		assertEquals("工会办", a.get("department"));
		assertEquals("https", AppHost.server.schemes.get("/mobile/member/unionMemberApply.jhtml"));
	}

	/**
	 * zhangwei already has an application, so the form opens filled, disabled and without a submit
	 * button. Once the stored status turns "unaudit", the icon shows a pending-review dialog
	 * instead of opening the form.
	 */
	@Test
	public void anApplicationAlreadyMadeIsShownNotMadeTwice() {
		ActivityController<FragmentMainActivity> main = MyCountFragmentTest.accountTab("zhangwei");
		main.get().findViewById(R.id.persontype_iv).performClick();
		UnionMemberApplyActivity look = AppHost.open(UnionMemberApplyActivity.class,
				shadowOf(main.get()).getNextStartedActivity());
		assertEquals("市第一人民医院", text(look, R.id.unit));
		assertEquals("行政科", text(look, R.id.department));
		assertFalse(look.findViewById(R.id.unit).isEnabled());
		assertEquals(View.GONE, look.findViewById(R.id.bt_submit).getVisibility());

		// The status is changed in the store and the main screen paused and resumed, so the
		// account tab reloads the member before the icon is tapped again.
		AppHost.server.store.byId("members", 1).put("unionMemberApplyStatus", "unaudit");
		main.pause().resume();
		AppHost.settle();
		main.get().findViewById(R.id.persontype_iv).performClick();
		// While the application is under review the icon starts no screen.
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		Dialog onCheck = ShadowDialog.getLatestDialog();
		assertTrue(onCheck instanceof UinonShowDialog);
		assertEquals("您的申请正在审核中，请耐心等待", ((TextView) onCheck.findViewById(R.id.content_tv)).getText().toString());

		// The homeowner application is likewise shown read-only for a member who already applied,
		// with name and city filled in.
		SettingsActivity settings = AppHost.open(SettingsActivity.class);
		settings.findViewById(R.id.layout_aplay_hdoner).performClick();
		ApplyHdOwnerActivity owner = AppHost.open(ApplyHdOwnerActivity.class, shadowOf(settings).getNextStartedActivity());
		assertEquals("张伟", text(owner, R.id.et_name));
		assertEquals("上海市浦东新区", text(owner, R.id.tv_city));
		assertFalse(owner.findViewById(R.id.et_name).isEnabled());
		assertEquals(View.GONE, owner.findViewById(R.id.btn_commit).getVisibility());
	}

	/**
	 * The second setText is not settled, so the list still holds the answers for "邮政" when row 1
	 * is tapped. That row must still be taken as "市邮政局第一分局".
	 */
	@Test
	public void aSuggestionTappedBeforeTheNextOnesComeIsTaken() {
		ActivityController<FragmentMainActivity> main = MyCountFragmentTest.accountTab("lifang");
		main.get().findViewById(R.id.persontype_iv).performClick();
		UnionMemberApplyActivity apply = AppHost.open(UnionMemberApplyActivity.class,
				shadowOf(main.get()).getNextStartedActivity());
		type(apply, R.id.unit, "邮政");
		((EditText) apply.findViewById(R.id.unit)).setText("邮政局");
		shadowOf((ListView) apply.findViewById(R.id.listview)).performItemClick(1);
		assertEquals("市邮政局第一分局", text(apply, R.id.unit));
	}
}
