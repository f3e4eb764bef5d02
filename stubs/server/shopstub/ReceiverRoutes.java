package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's address book paths, and the area tree. */
class ReceiverRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/receiver/area.jhtml", req -> ok(map("areaList", tree(st, "0"))));
		s.route("/mobile/receiver.jhtml", req -> {
			if (st.byId("members", req.get("memberId")) == null)
				return fail("会员不存在");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> r : receivers(st, req.get("memberId")))
				out.add(view(st, r));
			return ok(out);
		});
		s.route("/mobile/receiver/save.jhtml", req -> {
			String memberId = req.get("memberId");
			if (st.byId("members", memberId) == null)
				return fail("会员不存在");
			Map<String, Object> area = st.byId("areas", req.get("areaId"));
			if (area == null || !st.where("areas", "parentId", area.get("id")).isEmpty())
				return fail("请选择省市区");
			Map<String, Object> r = map("memberId", st.byId("members", memberId).get("id"));
			if (!req.get("id").isEmpty()) {
				r = mine(st, memberId, req.get("id"));
				if (r == null)
					return fail("收货地址不存在");
			}
			r.put("consignee", req.get("consignee"));
			r.put("phone", req.get("phone"));
			r.put("areaId", area.get("id"));
			r.put("address", req.get("address"));
			r.put("zipCode", req.get("zipCode"));
			if (!r.containsKey("id"))
				st.insert("receivers", r);
			if ("1".equals(req.get("isDefault")) || receivers(st, memberId).size() == 1)
				makeDefault(st, memberId, r);
			else
				r.put("isDefault", false);
			return ok(null);
		});
		s.route("/mobile/receiver/setDefaultReceiver.jhtml", req -> {
			Map<String, Object> r = mine(st, req.get("memberId"), req.get("id"));
			if (r == null)
				return fail("收货地址不存在");
			makeDefault(st, req.get("memberId"), r);
			return ok(null);
		});
		s.route("/mobile/receiver/deleteReceiver.jhtml", req -> {
			Map<String, Object> r = mine(st, req.get("memberId"), req.get("id"));
			if (r == null)
				return fail("收货地址不存在");
			st.table("receivers").remove(r);
			return ok(null);
		});
	}

	/** The member's addresses, the default first, then the newest. */
	static List<Map<String, Object>> receivers(Store st, String memberId) {
		List<Map<String, Object>> all = st.where("receivers", "memberId", memberId);
		all.sort(Comparator.comparing((Map<String, Object> r) -> !Boolean.TRUE.equals(r.get("isDefault")))
				.thenComparing(Comparator.comparingDouble((Map<String, Object> r) -> num(r, "id")).reversed()));
		return all;
	}

	static Map<String, Object> mine(Store st, String memberId, String id) {
		Map<String, Object> r = st.byId("receivers", id);
		return r != null && str(r, "memberId").equals(memberId) ? r : null;
	}

	/** Adds an address to its member's book, the default when it is the first. */
	static void add(Store st, Map<String, Object> r) {
		st.insert("receivers", r);
		r.put("isDefault", receivers(st, str(r, "memberId")).size() == 1);
	}

	private static void makeDefault(Store st, String memberId, Map<String, Object> r) {
		for (Map<String, Object> other : st.where("receivers", "memberId", memberId))
			other.put("isDefault", other == r);
	}

	/** An address as the list reads it (ReceiverInfo): province, city and district apart. */
	static Map<String, Object> view(Store st, Map<String, Object> r) {
		List<String> names = MemberRoutes.areaNames(st, str(r, "areaId"));
		return map("id", str(r, "id"), "consignee", r.get("consignee"), "phone", r.get("phone"),
				"provinceName", names.size() > 2 ? names.get(0) : null,
				"cityName", names.size() > 1 ? names.get(names.size() - 2) : "",
				"areaName", names.isEmpty() ? "" : names.get(names.size() - 1), "address", r.get("address"),
				"zipCode", str(r, "zipCode"), "isDefault", Boolean.TRUE.equals(r.get("isDefault")));
	}

	/** The areas under a parent, each with its children; none at a leaf. */
	private static List<Object> tree(Store st, String parentId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> a : st.where("areas", "parentId", parentId)) {
			List<Object> children = tree(st, str(a, "id"));
			out.add(map("id", str(a, "id"), "name", a.get("name"), "childrens", children.isEmpty() ? null : children));
		}
		return out;
	}
}
