/*
 * Walks the member profile screen: each row opens an editor activity, the test types a value and
 * saves, and after a resume the profile shows the saved values, which must also reach the server's
 * member row and the stored login info. openProfile must run first in every test: it serves data,
 * logs in, stores the remember-me info and builds the profile with a controller that later pauses
 * and resumes it. edit() returns the editor so a test can tell a refused save, where the editor
 * stays open, from an accepted one. The address editor is driven through its three Spinners with
 * pick().
 */
package com.ixvenor.hengyoumi.module.mycount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvenor.hengyoumi.R;
import com.ixvenor.hengyoumi.common.util.PageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PersonMessageActivityTest {

	private ActivityController<PersonMessageActivity> profile;

	private void openProfile() {
		AppHost.serve();
		AppHost.loginAs("zhangwei");
		PageUtil.saveUserRemeberInfo(AppHost.context(), PageUtil.getUserinfo(AppHost.context()));
		// A controller, not AppHost.open, keeps the handle that pause() and resume() need after
		// each save.
		profile = Robolectric.buildActivity(PersonMessageActivity.class).setup();
		AppHost.settle();
	}

	/** Opens the editor behind a row, types the value and saves; returns the editor. */
	private Activity edit(int row, Class<? extends Activity> editor, int field, String value) {
		profile.get().findViewById(row).performClick();
		Activity e = AppHost.open(editor, shadowOf(profile.get()).getNextStartedActivity());
		((EditText) e.findViewById(field)).setText(value);
		e.findViewById(R.id.save_iv).performClick();
		AppHost.settle();
		// A finishing editor means the save was accepted: the update call must have used https,
		// and removing that entry lets the next save be checked afresh; pausing and resuming then
		// reloads the profile so shown() reads the new value.
		if (e.isFinishing()) {
			assertEquals("https", AppHost.server.schemes.remove("/mobile/member/update.jhtml"));
			profile.pause().resume();
			AppHost.settle();
		}
		return e;
	}

	static void pick(Activity a, int spinner, String name) {
		Spinner s = (Spinner) a.findViewById(spinner);
		// Selects every item whose label equals name, so with duplicates the last match wins and
		// with no match the selection is left unchanged.
		for (int i = 0; i < s.getCount(); i++)
			if (name.equals(s.getItemAtPosition(i)))
				s.setSelection(i);
		// The settle comes after each choice, and pick() is called for province, then city, then
		// district, each choice made only after the previous one has settled.
		AppHost.settle();
	}

	private String shown(int id) {
		return ((TextView) profile.get().findViewById(id)).getText().toString();
	}

	@Test
	public void eachEditorSavesItsFieldAndTheProfileShowsIt() {
		openProfile();
		assertEquals("zhangwei@mail.example", shown(R.id.mail_tv));
		assertEquals("上海市上海市浦东新区张杨路500号", shown(R.id.address_tv));

		edit(R.id.layout_nickname, ModifyNickNameActivity.class, R.id.nickname_et, "weiwei");
		edit(R.id.layout_name, ModifyPersonNameActivity.class, R.id.name_et, "张大伟");
		edit(R.id.layout_mail, ModifyPersonMailActivity.class, R.id.mail_et, "weiwei@mail.example");
		edit(R.id.layout_familycount, ModifyFamilyCountActivity.class, R.id.familycount_et, "4");
		edit(R.id.layout_tuijianren, BindTuijianrenActivity.class, R.id.phonenumber, "13987654321");
		profile.get().findViewById(R.id.layout_address).performClick();
		Activity address = AppHost.open(ModifyPersonAddressActivity.class, shadowOf(profile.get()).getNextStartedActivity());
		// The address editor opens on the member's current district; it is saved by hand below, so
		// the https check and the resume that edit() would do are repeated there.
		assertEquals("浦东新区", ((Spinner) address.findViewById(R.id.tv_person_qu)).getSelectedItem());
		pick(address, R.id.tv_person_sheng, "江苏省");
		pick(address, R.id.tv_person_shi, "南京市");
		pick(address, R.id.tv_person_qu, "鼓楼区");
		((EditText) address.findViewById(R.id.person_address)).setText("中山北路1号");
		address.findViewById(R.id.save_iv).performClick();
		AppHost.settle();
		assertEquals("https", AppHost.server.schemes.get("/mobile/member/update.jhtml"));
		profile.pause().resume();
		AppHost.settle();

		assertEquals("weiwei", shown(R.id.nickname_tv));
		assertEquals("张大伟", shown(R.id.name_tv));
		assertEquals("weiwei@mail.example", shown(R.id.mail_tv));
		assertEquals("4", shown(R.id.familycount_tv));
		assertEquals("13987654321", shown(R.id.tuijianren_tv));
		assertEquals("江苏省南京市鼓楼区中山北路1号", shown(R.id.address_tv));
		// The nickname change also reaches the locally stored user info as its username.
		assertEquals("weiwei", PageUtil.getUserinfo(AppHost.context()).username);
		Map<String, Object> m = AppHost.server.store.byId("members", 1);
		assertEquals("weiwei@mail.example", m.get("email"));
		assertEquals("320106", m.get("areaId"));
	}

	@Test
	public void editorsStopEmptyOrMalformedInput() {
		openProfile();
		// Each refused save keeps its editor open with its own toast: an empty mail, a mail with
		// nothing after the @, a name containing a digit, a seven-digit phone number, and a
		// nickname already taken; since none finishes, edit() skips the https check and the
		// resume.
		assertFalse(edit(R.id.layout_mail, ModifyPersonMailActivity.class, R.id.mail_et, "").isFinishing());
		assertEquals("请输入电子邮箱", ShadowToast.getTextOfLatestToast());
		assertFalse(edit(R.id.layout_mail, ModifyPersonMailActivity.class, R.id.mail_et, "weiwei@").isFinishing());
		assertEquals("请输入正确格式电子邮箱", ShadowToast.getTextOfLatestToast());
		assertFalse(edit(R.id.layout_name, ModifyPersonNameActivity.class, R.id.name_et, "张伟2").isFinishing());
		assertEquals("姓名不能包含数字", ShadowToast.getTextOfLatestToast());
		assertFalse(edit(R.id.layout_tuijianren, BindTuijianrenActivity.class, R.id.phonenumber, "1398765").isFinishing());
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(edit(R.id.layout_nickname, ModifyNickNameActivity.class, R.id.nickname_et, "lifang").isFinishing());
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		// None of the refused values reached the server's member row or the profile screen.
		assertEquals("zhangwei@mail.example", AppHost.server.store.byId("members", 1).get("email"));
		assertEquals("zhangwei", shown(R.id.nickname_tv));
	}

	@Test
	public void theNameEditorOpensOnTheNameSoSavingItAsItIsKeepsIt() {
		openProfile();
		// The name editor opens prefilled with the current name, so saving it untouched writes
		// that same name back to the server.
		profile.get().findViewById(R.id.layout_name).performClick();
		Activity e = AppHost.open(ModifyPersonNameActivity.class, shadowOf(profile.get()).getNextStartedActivity());
		assertEquals("张伟", ((EditText) e.findViewById(R.id.name_et)).getText().toString());
		e.findViewById(R.id.save_iv).performClick();
		AppHost.settle();
		assertEquals("张伟", AppHost.server.store.byId("members", 1).get("name"));
	}
}
