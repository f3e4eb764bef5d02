/*
 * Serves the app's sign-in, registration, password and mobile-number calls from the shared
 * in-memory Store. A verification code is only put in the server's sms map, keyed by mobile
 * number, and is never sent as a text message. A successful register, reset, check or mobile
 * change removes that code, so a code passes codeOk just once.
 */
package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;

/** The stand-in shop server's paths for logging in, registering and the member's password and mobile number. */
class AuthRoutes {

	private static final Random RANDOM = new Random();

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/auth/getMsg.jhtml", req -> ok(st.setting("authMsg")));
		s.route("/mobile/auth/login.jhtml", req -> login(st, req, "0"));
		s.route("/mobile/auth/emsLogin.jhtml", req -> login(st, req, "1"));
		s.route("/mobile/auth/loginOut.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			m.put("deviceId", "");
			return ok(null);
		});
		s.route("/mobile/auth/sendRegisterVerificationCode.jhtml", req -> {
			if (st.find("members", "mobile", req.get("mobile")) != null)
				return fail("该手机号已注册");
			return send(s, req.get("mobile"));
		});
		s.route("/mobile/auth/register.jhtml", req -> {
			if (!codeOk(s, req))
				return fail("验证码错误");
			if (st.find("members", "username", req.get("username")) != null)
				return fail("用户名已存在");
			if (st.find("members", "mobile", req.get("mobile")) != null)
				return fail("该手机号已注册");
			Map<String, Object> rule = st.find("pointRules", "typePoint", "register");
			Map<String, Object> m = map("username", req.get("username"), "password", req.get("password"), "type", "0",
					"name", "", "mobile", req.get("mobile"), "birth", "", "gender", "", "email", "", "provinceName", "",
					"cityName", "", "areaName", "", "areaId", "", "address", "", "familyMember", "", "recommended", "",
					"headPic", "", "point", rule == null ? 0L : rule.get("pointValue"), "youMiKaBalance", "0",
					"o2oYouMiKaCount", "0", "virtualCouponItems", "0", "categoryList",
					new ArrayList<Object>(Arrays.asList("normal")), "hdOwnerId", "", "hdOwnerStatus", "unapply",
					"unionMemberApplyId", "", "unionMemberApplyStatus", "unapply", "isPointUpdated", rule != null,
					"isVirtualCouponUpdated", false, "deviceId", req.get("deviceId"));
			st.insert("members", m);
			s.sms.remove(req.get("mobile"));
			return ok(rule == null ? null : map("pointRules", rule));
		});
		s.route("/mobile/auth/sendResetPasswordVerificationCode.jhtml", req -> {
			if (st.find("members", "mobile", req.get("mobile")) == null)
				return fail("该手机号未注册");
			return send(s, req.get("mobile"));
		});
		s.route("/mobile/auth/resetPassword.jhtml", req -> {
			Map<String, Object> m = st.find("members", "mobile", req.get("mobile"));
			if (m == null)
				return fail("该手机号未注册");
			if (!codeOk(s, req))
				return fail("验证码错误");
			m.put("password", req.get("password"));
			s.sms.remove(req.get("mobile"));
			return ok(null);
		});
		s.route("/mobile/auth/updatePassword.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			if (!str(m, "password").equals(req.get("currentPassword")))
				return fail("原密码错误");
			m.put("password", req.get("password"));
			return ok(null);
		});
		s.route("/mobile/member/sendUpdateMobileVerificationCode.jhtml", req -> send(s, req.get("mobile")));
		s.route("/mobile/member/checkMobile.jhtml", req -> {
			if (st.find("members", "mobile", req.get("mobile")) == null)
				return fail("该手机号未注册");
			if (!codeOk(s, req))
				return fail("验证码错误");
			s.sms.remove(req.get("mobile"));
			return ok(null);
		});
		s.route("/mobile/member/updateMobile.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			if (st.find("members", "mobile", req.get("mobile")) != null)
				return fail("该手机号已被使用");
			if (!codeOk(s, req))
				return fail("验证码错误");
			m.put("mobile", req.get("mobile"));
			s.sms.remove(req.get("mobile"));
			return ok(null);
		});
	}

	/** The member of that type whose username or mobile number is the one given, if the password is its own. */
	private static Object login(Store st, ShopServer.Req req, String type) {
		Map<String, Object> m = null;
		for (Map<String, Object> r : st.table("members"))
			if (type.equals(str(r, "type"))
					&& (req.get("username").equals(str(r, "username")) || req.get("username").equals(str(r, "mobile"))))
				m = r;
		if (m == null)
			return fail("用户不存在");
		if (!str(m, "password").equals(req.get("password")))
			return fail("密码错误");
		m.put("deviceId", req.get("deviceId"));
		return ok(map("id", str(m, "id"), "username", m.get("username"), "mobile", m.get("mobile"), "birth",
				m.get("birth")));
	}

	/** Sends a new code to the mobile number: the stand-in keeps it where a test can read it. */
	private static Object send(ShopServer s, String mobile) {
		s.sms.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
		return ok(null);
	}

	private static boolean codeOk(ShopServer s, ShopServer.Req req) {
		return !req.get("code").isEmpty() && req.get("code").equals(s.sms.get(req.get("mobile")));
	}
}
