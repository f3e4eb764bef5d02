package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.page;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's member paths. */
class MemberRoutes {

	/** The member's fields that member/info hands out (PersonMessageInfo). */
	private static final String[] INFO = { "id", "username", "name", "mobile", "birth", "email", "gender",
			"provinceName", "cityName", "areaName", "areaId", "address", "familyMember", "recommended", "headPic",
			"point", "youMiKaBalance", "o2oYouMiKaCount", "virtualCouponItems", "categoryList", "hdOwnerId",
			"hdOwnerStatus", "unionMemberApplyId", "unionMemberApplyStatus", "isPointUpdated",
			"isVirtualCouponUpdated" };
	/** The profile fields member/update takes, as it names them. */
	private static final String[] PROFILE = { "email", "name", "address", "gender", "familyMember", "username",
			"recommended" };
	private static final String[] OWNER = { "name", "phone", "areaId", "houseName", "houseNumber" };

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/member/info.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			for (String f : INFO)
				info.put(f, m.get(f));
			boolean read = true;
			for (Map<String, Object> message : st.where("messages", "memberId", m.get("id")))
				read &= Boolean.TRUE.equals(message.get("isRead"));
			info.put("isMessageRead", read);
			return ok(info);
		});
		s.route("/mobile/member/birthPointPush.jhtml", req -> birthPoint(st, req));
		s.route("/mobile/member/update.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			Map<String, Object> taken = st.find("members", "username", req.get("username"));
			if (req.params.containsKey("username") && taken != null && taken != m)
				return fail("用户名已存在");
			for (String f : PROFILE)
				if (req.params.containsKey(f))
					m.put(f, req.get(f));
			List<String> names = areaNames(st, req.get("areId"));
			m.put("areaId", req.get("areId"));
			m.put("provinceName", names.size() > 2 ? names.get(0) : "");
			m.put("cityName", names.size() > 1 ? names.get(names.size() - 2) : "");
			m.put("areaName", names.isEmpty() ? "" : names.get(names.size() - 1));
			return ok(null);
		});
		s.route("/mobile/article/", req -> {
			String key = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".jhtml", "");
			Map<String, Object> a = st.find("articles", "key", key);
			return a == null ? fail("文章不存在") : ok(map("content", a.get("content")));
		});
		s.route("/mobile/message/notice.jhtml", req -> {
			List<Map<String, Object>> found = st.where("messages", "memberId", req.get("memberId"));
			found.sort(Comparator.comparingDouble((Map<String, Object> x) -> num(x, "createDate")).reversed());
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> x : page(found, req.getInt("pageNumber", 1), req.getInt("pageSize", 20))) {
				x.put("isRead", true);
				out.add(map("id", str(x, "id"), "title", x.get("title"), "content", x.get("content"),
						"createDate", str(x, "createDate")));
			}
			return ok(map("total", found.size(), "message", out));
		});
		s.route("/mobile/message/delMessage.jhtml", req -> {
			Map<String, Object> x = st.byId("messages", req.get("id"));
			if (x == null || !str(x, "memberId").equals(req.get("memberId")))
				return fail("消息不存在");
			st.table("messages").remove(x);
			return ok(null);
		});
		s.route("/mobile/union_member_unit/unit_select.jhtml", req -> {
			List<Object> units = new ArrayList<Object>();
			for (Map<String, Object> u : st.table("unionUnits"))
				if (str(u, "name").contains(req.get("q")))
					units.add(u.get("name"));
			return ok(map("units", units));
		});
		s.route("/mobile/member/unionMemberApply.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			if (applied(m, "unionMemberApplyStatus"))
				return fail("您已提交过工会会员申请");
			m.put("unionMemberApplyId", st.insert("unionMemberApplies", map("memberId", m.get("id"), "name",
					req.get("name"), "unitFullName", req.get("unitFullName"), "department", req.get("department"))));
			m.put("unionMemberApplyStatus", "unaudit");
			return ok(null);
		});
		s.route("/mobile/member/getUnionMemberApplyInfo.jhtml", req -> {
			Map<String, Object> a = st.byId("unionMemberApplies", req.get("unionMemberApplyId"));
			return a == null ? fail("申请不存在")
					: ok(map("name", a.get("name"), "unitFullName", a.get("unitFullName"), "department", a.get("department")));
		});
		s.route("/mobile/member/ownerApply.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			if (applied(m, "hdOwnerStatus"))
				return fail("您已提交过业主认证申请");
			Map<String, Object> a = map("memberId", m.get("id"));
			m.put("hdOwnerId", st.insert("hdOwners", owner(st, req, a)));
			m.put("hdOwnerStatus", "unaudit");
			return ok(null);
		});
		s.route("/mobile/member/updateOwnerApply.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			Map<String, Object> a = st.byId("hdOwners", req.get("hdOwnerId"));
			if (m == null || a == null || !str(a, "memberId").equals(str(m, "id")))
				return fail("申请不存在");
			if (applied(m, "hdOwnerStatus"))
				return fail("您已提交过业主认证申请");
			owner(st, req, a);
			m.put("hdOwnerStatus", "unaudit");
			return ok(null);
		});
		s.route("/mobile/member/getOwnerApplyInfo.jhtml", req -> {
			Map<String, Object> a = st.byId("hdOwners", req.get("hdOwnerId"));
			if (a == null)
				return fail("申请不存在");
			List<String> names = areaNames(st, str(a, "areaId"));
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			for (String f : OWNER)
				info.put(f, str(a, f));
			info.put("cityName", names.size() > 1 ? names.get(names.size() - 2) : "");
			info.put("areaName", names.isEmpty() ? "" : names.get(names.size() - 1));
			info.put("isAutoGenerateAddress", a.get("isAutoGenerateAddress"));
			return ok(info);
		});
	}

	/** On the member's birthday, the birthday points once a year; isPop "0" when given now. */
	static Object birthPoint(Store st, ShopServer.Req req) {
		Map<String, Object> m = st.byId("members", req.get("memberId"));
		if (m == null)
			return fail("会员不存在");
		Map<String, Object> rule = st.find("pointRules", "typePoint", "birth");
		Date today = new Date();
		String year = new SimpleDateFormat("yyyy").format(today);
		boolean due = rule != null && str(m, "birth").endsWith(new SimpleDateFormat("MM.dd").format(today))
				&& !year.equals(str(m, "birthPointYear"));
		if (due) {
			m.put("point", (long) num(m, "point") + (long) num(rule, "pointValue"));
			m.put("birthPointYear", year);
			m.put("isPointUpdated", true);
			st.insert("pointLogs", map("memberId", m.get("id"), "type", "plus", "operationType", "birth",
					"title", rule.get("pointTitle"), "value", rule.get("pointValue"), "createDate", today.getTime()));
		}
		return ok(map("isPop", due ? "0" : "1", "pointRules", rule == null ? map() : rule));
	}

	/** Whether an application is being audited or was passed. */
	private static boolean applied(Map<String, Object> m, String status) {
		return "unaudit".equals(str(m, status)) || "pass".equals(str(m, status));
	}

	private static Map<String, Object> owner(Store st, ShopServer.Req req, Map<String, Object> a) {
		for (String f : OWNER)
			a.put(f, req.get(f));
		a.put("isAutoGenerateAddress", req.get("autoGenerateAddress"));
		if ("1".equals(req.get("autoGenerateAddress")))
			ReceiverRoutes.add(st, map("memberId", a.get("memberId"), "consignee", req.get("name"), "phone",
					req.get("phone"), "areaId", req.get("areaId"), "address", req.get("houseName") + req.get("houseNumber")));
		return a;
	}

	/** The names of an area and of the areas above it, the top first. */
	static List<String> areaNames(Store st, String areaId) {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> a = st.byId("areas", areaId); a != null; a = st.byId("areas", a.get("parentId")))
			names.add(0, str(a, "name"));
		return names;
	}
}
