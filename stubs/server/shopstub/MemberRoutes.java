package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The stand-in shop server's member paths. */
class MemberRoutes {

	/** The member's fields that member/info hands out (PersonMessageInfo). */
	private static final String[] INFO = { "id", "username", "name", "mobile", "birth", "email", "gender",
			"provinceName", "cityName", "areaName", "areaId", "address", "familyMember", "recommended", "headPic",
			"point", "youMiKaBalance", "o2oYouMiKaCount", "virtualCouponItems", "categoryList", "hdOwnerId",
			"hdOwnerStatus", "unionMemberApplyId", "unionMemberApplyStatus", "isPointUpdated",
			"isVirtualCouponUpdated" };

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
		s.route("/mobile/member/birthPointPush.jhtml", req -> {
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
			}
			return ok(map("isPop", due ? "0" : "1", "pointRules", rule == null ? map() : rule));
		});
	}
}
