/*
 * Works the card, coupon and point calls directly on the Store's maps and changes the member
 * record's counters in place. Times come from this machine's clock. The package-card (O2O) calls
 * answer in the success/data/errorMessage envelope that o2o builds, not through ok or fail.
 */
package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.page;
import static shopstub.Store.num;
import static shopstub.Store.str;

import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in shop server's paths for the 优米卡 cards (recharge cards into the balance, package cards redeemed
 * for goods), the coupons and the points. The member record holds the counters (youMiKaBalance, o2oYouMiKaCount,
 * point) that these paths change.
 */
class CardRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/youMiKa/info.jhtml", req -> {
			Map<String, Object> card = st.find("youMiKaCards", "code", req.get("code"));
			String refused = refused(card, "password", req.get("password"));
			return refused != null ? fail(refused) : ok(map("code", card.get("code"), "money", card.get("money")));
		});
		s.route("/mobile/youMiKa/recharge.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			Map<String, Object> card = st.find("youMiKaCards", "code", req.get("code"));
			String refused = m == null ? "会员不存在" : refused(card, "password", req.get("password"));
			if (refused != null)
				return fail(refused);
			long now = System.currentTimeMillis();
			card.put("memberId", m.get("id"));
			card.put("useDate", now);
			m.put("youMiKaBalance", String.format("%.2f", num(m, "youMiKaBalance") + num(card, "money")));
			st.insert("youMiKaLogs", map("memberId", m.get("id"), "type", "youMiKaRechargeLog", "code", card.get("code"),
					"money", card.get("money"), "createDate", now));
			return ok(map("youMiKaBalance", m.get("youMiKaBalance")));
		});
		s.route("/mobile/youMiKa/youMiKaList.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			List<Map<String, Object>> logs = mine(st, "youMiKaLogs", m.get("id"), "type", req.get("type"));
			return ok(map("youMiKaBalance", m.get("youMiKaBalance"), "total", logs.size(), "youMiKaList",
					page(logs, req.getInt("pageNumber", 1), req.getInt("pageSize", 20))));
		});

		s.route("/mobile/exchangeYouMiKa/list.jhtml", req -> {
			List<Map<String, Object>> orders = mine(st, "exchangeOrders", req.get("memberId"), null, null);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> o : page(orders, req.getInt("pageNumber", 1), req.getInt("pageSize", 5))) {
				List<Object> items = new ArrayList<Object>();
				for (Map<String, Object> i : items(pack(st, o.get("batch"), o.get("xh")))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(i);
					item.putAll(map("id", items.size() + 1, "customerId", str(o, "memberId"), "order", o.get("orderId"),
							"payCardNo", o.get("payCardNo"), "modifyDate", str(o, "createDate"),
							"createDate", str(o, "createDate"), "orderId", o.get("orderId")));
					items.add(item);
				}
				out.add(map("orderId", o.get("orderId"), "payCardNo", o.get("payCardNo"), "o2oYouMiKaOrderItems", items));
			}
			return ok(map("total", orders.size(), "exchangeYouMiKaOrders", out));
		});
		s.route("/mobile/exchangeYouMiKa/getWmsMailNo.jhtml", req -> {
			Map<String, Object> o = st.find("exchangeOrders", "orderId", req.get("orderNo"));
			if (o == null)
				return fail("订单不存在");
			return map("success", true, "data",
					Collections.singletonList(map("orderNo", o.get("orderId"), "mailno", str(o, "mailno"))),
					"consignee", o.get("buyerName"), "phone", o.get("phone"), "address", str(o, "address") + str(o, "street"));
		});
		s.route("/mobile/exchangeYouMiKa/payCardAvaliable.jhtml", req -> {
			Map<String, Object> card = st.find("exchangeCards", "payCardNo", req.get("payCardNo"));
			String refused = refused(card, "payCardSecrt", req.get("payCardSecrt"));
			if (refused != null)
				return o2o(false, null, refused);
			return o2o(true, Collections.singletonList(map("payCardNo", card.get("payCardNo"), "exchangeData",
					st.where("exchangePackages", "batch", card.get("batch")))), "");
		});
		s.route("/mobile/exchangeYouMiKa/getAddress.jhtml", req -> {
			List<Map<String, Object>> orders = mine(st, "exchangeOrders", req.get("memberId"), null, null);
			if (orders.isEmpty())
				return ok(null);
			Map<String, Object> o = orders.get(0);
			return ok(map("province", str(o, "province"), "city", str(o, "city"), "district", str(o, "district"),
					"address", o.get("street")));
		});
		s.route("/mobile/exchangeYouMiKa/getZone.jhtml", req -> {
			List<Object> zones = new ArrayList<Object>();
			for (Map<String, Object> a : st.where("areas", "parentId",
					req.get("parentZone").isEmpty() ? "0" : req.get("parentZone")))
				zones.add(map("zoneId", str(a, "id"), "zoneName", a.get("name"),
						"zoneLevel", MemberRoutes.areaNames(st, str(a, "id")).size(),
						"hasChild", !st.where("areas", "parentId", a.get("id")).isEmpty()));
			return o2o(true, zones, "");
		});
		s.route("/mobile/exchangeYouMiKa/orderCreate.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			String payCardNo = JsonParser.parseString(req.get("payCards")).getAsJsonArray().get(0).getAsJsonObject()
					.get("payCardNo").getAsString();
			Map<String, Object> card = st.find("exchangeCards", "payCardNo", payCardNo);
			String refused = m == null ? "会员不存在" : refused(card, "payCardSecrt", req.get("payCardSecrt"));
			List<Map<String, Object>> packs = refused == null ? st.where("exchangePackages", "batch", card.get("batch"))
					: null;
			int index = req.getInt("itemIndex", -1);
			if (refused == null && (index < 0 || index >= packs.size()))
				refused = "请选择套餐";
			if (refused != null)
				return o2o(false, null, refused);
			long now = System.currentTimeMillis();
			card.put("memberId", m.get("id"));
			st.insert("exchangeOrders", map("orderId", "YMK" + now, "memberId", m.get("id"), "payCardNo", payCardNo,
					"batch", card.get("batch"), "xh", packs.get(index).get("xh"), "buyerName", req.get("buyerName"),
					"phone", req.get("phone"), "province", req.get("province"), "city", req.get("city"),
					"district", req.get("district"), "street", req.get("street"), "address", req.get("address"),
					"mailno", "", "createDate", now));
			m.put("o2oYouMiKaCount", String.valueOf(st.where("exchangeOrders", "memberId", m.get("id")).size()));
			return o2o(true, Collections.singletonList(map("orderId", "YMK" + now)), "");
		});

		s.route("/mobile/virtualCoupon/myVirtualCoupon.jhtml", req -> {
			List<Map<String, Object>> found = mine(st, "coupons", req.get("memberId"), "couponType", req.get("couponType"));
			if (req.params.containsKey("quota"))
				found.removeIf(c -> !usable(c) || num(c, "quota") > Double.parseDouble(req.get("quota")));
			return coupons(found, req);
		});
		s.route("/mobile/virtualCoupon/getVouchers.jhtml", req -> {
			String[] ids = req.get("productIds").split(","), prices = req.get("prices").split(",");
			List<Map<String, Object>> found = mine(st, "coupons", req.get("memberId"), "couponType", "vouchers");
			found.removeIf(c -> {
				List<String> only = ProductRoutes.ids(c, "productIds");
				double reached = 0;
				for (int i = 0; i < ids.length && i < prices.length; i++)
					if (only.isEmpty() || only.contains(ids[i].trim()))
						reached += Double.parseDouble(prices[i]);
				return !usable(c) || reached < num(c, "quota");
			});
			return coupons(found, req);
		});
		s.route("/mobile/product/listForCoupon.jhtml", req -> {
			Map<String, Object> c = st.byId("coupons", req.get("virtualCouponId"));
			if (c == null)
				return fail("优惠券不存在");
			List<String> only = ProductRoutes.ids(c, "productIds");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : ProductRoutes.onSale(st))
				if (only.isEmpty() || only.contains(str(p, "id")))
					found.add(p);
			ProductRoutes.sort(st, found, req.get("orderType"));
			return ok(map("total", found.size(), "products",
					ProductRoutes.views(st, page(found, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))));
		});

		s.route("/mobile/point/pluslist.jhtml", req -> {
			List<Map<String, Object>> logs = mine(st, "pointLogs", req.get("memberId"), "type", "plus");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> l : page(logs, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))
				out.add(map("id", l.get("id"), "onsumptionValue", str(l, "value"), "operationType", l.get("operationType"),
						"omsumptionTitle", l.get("title"), "createDate", str(l, "createDate"),
						"modifyDate", str(l, "createDate")));
			return ok(map("total", logs.size(), "pointList", out));
		});
		s.route("/mobile/point/consumptionLogs.jhtml", req -> {
			List<Map<String, Object>> logs = mine(st, "pointLogs", req.get("memberId"), "type", "consumption");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> l : page(logs, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))
				out.add(map("id", l.get("id"), "pointScore", str(l, "value"), "createDate", str(l, "createDate"),
						"modifyDate", str(l, "createDate")));
			return ok(map("total", logs.size(), "pointConsumptionLogs", out));
		});
		s.route("/mobile/point/toExpire.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			// points earned before this year expire at its end; the points spent are taken from the oldest
			long yearStart = LocalDate.now().withDayOfYear(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
					.toEpochMilli();
			double old = 0;
			for (Map<String, Object> l : st.where("pointLogs", "memberId", m.get("id")))
				if ("consumption".equals(str(l, "type")))
					old -= num(l, "value");
				else if (num(l, "createDate") < yearStart)
					old += num(l, "value");
			return ok(map("toExpire", (long) Math.max(0, Math.min(num(m, "point"), old))));
		});
		s.route("/mobile/member/birthPoint.jhtml", req -> MemberRoutes.birthPoint(st, req));
	}

	/** Why a card cannot be used: unknown, wrong password, or used already; null when it can. */
	private static String refused(Map<String, Object> card, String password, String given) {
		if (card == null || !str(card, password).equals(given))
			return "卡号或密码错误";
		return card.get("memberId") != null ? "该卡已被使用" : null;
	}

	/** The member's records of a table whose field (when named) has the value, newest first. */
	private static List<Map<String, Object>> mine(Store st, String table, Object memberId, String field, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : st.where(table, "memberId", memberId))
			if (field == null || value.equals(str(r, field)))
				out.add(r);
		out.sort(Comparator.comparingDouble((Map<String, Object> r) -> num(r, "createDate")).reversed());
		return out;
	}

	/** The package numbered xh of a batch of package cards. */
	private static Map<String, Object> pack(Store st, Object batch, Object xh) {
		for (Map<String, Object> p : st.where("exchangePackages", "batch", batch))
			if (str(p, "xh").equals(String.valueOf(xh)))
				return p;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> pack) {
		return pack == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) pack.get("itemList");
	}

	/** Unused and within its validity. */
	private static boolean usable(Map<String, Object> c) {
		long now = System.currentTimeMillis();
		return "noUsed".equals(str(c, "status")) && num(c, "validityTimeStart") <= now && now <= num(c, "validityTimeEnd");
	}

	private static Object coupons(List<Map<String, Object>> found, ShopServer.Req req) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : page(found, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))
			out.add(map("virtualCouponItemId", str(c, "id"), "virtualCouponId", str(c, "id"), "couponType",
					c.get("couponType"), "par", c.get("par"), "discountValue", c.get("discountValue"), "quota", c.get("quota"),
					"introduction", c.get("introduction"), "createDate", str(c, "createDate"),
					"validityTimeStart", str(c, "validityTimeStart"), "validityTimeEnd", str(c, "validityTimeEnd"),
					"virtualCouponStatus", c.get("status"), "quantity", 1));
		return ok(map("total", found.size(), "virtualCouponList", out));
	}

	/** The envelope of the package cards' (O2O) calls. */
	private static Map<String, Object> o2o(boolean success, Object data, String error) {
		return map("success", success, "data", data == null ? new ArrayList<Object>() : data, "errorMessage", error);
	}
}
