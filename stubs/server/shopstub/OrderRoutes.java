package shopstub;

import static shopstub.CartRoutes.product;
import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.page;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's order paths: checking out, making the order, paying it. */
class OrderRoutes {

	/** 200 points are worth 1 yuan. */
	static final double POINTS_PER_YUAN = 200;
	/** The status each tab of the order list shows. */
	private static final Map<String, String> TABS = Map.of("waitingPaid", "等待付款", "waitingShip", "等待发货",
			"waitingReceipt", "已发货", "waitingAppraise", "待评价");
	/** The statuses of orders that are over, which may be deleted. */
	private static final List<String> CLOSED = Arrays.asList("已取消", "已过期", "已完成", "待评价");

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/order/orderInfo.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			List<Map<String, Object>> lines = cartLines(st, m, req.get("cartItemIds"));
			String refused = lines == null ? "购物车已变更，请刷新购物车" : lines.isEmpty() ? "请选择要结算的商品" : refused(st, lines);
			return refused != null ? fail(refused) : ok(info(st, m, lines, token(st, m)));
		});
		s.route("/mobile/order/liJiGouMaiOrderInfo.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			List<Map<String, Object>> lines = CartRoutes.lines(st, req.get("productId"), req.get("quantity"));
			String refused = lines.isEmpty() ? "商品不存在或已下架" : refused(st, lines);
			return refused != null ? fail(refused) : ok(info(st, m, lines, ""));
		});
		s.route("/mobile/order/getFreight.jhtml", req -> {
			Map<String, Object> r = ReceiverRoutes.mine(st, req.get("memberId"), req.get("receiverId"));
			if (r == null)
				return fail("收货地址不存在");
			List<Map<String, Object>> lines = CartRoutes.lines(st, req.get("productIds"), req.get("quantitys"));
			return ok(map("receiverFreight", freight(st, r, lines), "freeShippingProducts",
					CartRoutes.freeShipping(st, lines)));
		});
		s.route("/mobile/order/getGift.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			int gifts = 0, out = 0;
			for (String id : ProductRoutes.ids(m, "giftOffer")) {
				Map<String, Object> pr = st.byId("promotions", id), g = st.byId("products", pr.get("giftProductId"));
				if (g != null) {
					gifts++;
					if (num(g, "stock") < num(pr, "giftQuantity"))
						out++;
				}
			}
			return out == 0 ? fail("赠品库存充足") : ok(map("allGiftIsOutOfStock", out == gifts));
		});
		s.route("/mobile/order/showInvalidMsg.jhtml", req -> {
			String[] ids = req.get("giftProductIds").split(","), counts = req.get("giftProductQuantitys").split(",");
			List<String> gone = new ArrayList<String>();
			for (int i = 0; i < ids.length && i < counts.length; i++) {
				Map<String, Object> g = st.byId("products", ids[i]);
				if (g != null && !givable(g, Double.parseDouble(counts[i])))
					gone.add("“" + str(g, "name") + " " + str(g, "spec") + "”");
			}
			for (String id : req.get("virtualCouponIds").split(","))
				if (!id.isEmpty() && !running(st, id))
					gone.add("优惠券");
			return ok(map("isShow", !gone.isEmpty(), "message", "赠品" + String.join("、", gone) + "已赠完，本单将不再赠送"));
		});
		s.route("/mobile/order/createOrder.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			if (!req.get("sn").isEmpty())
				return resubmit(st, m, req);
			List<Map<String, Object>> lines = cartLines(st, m, req.get("cartItemIds"));
			if (lines == null || lines.isEmpty() || !token(st, m).equals(req.get("cartToken")))
				return ok(map("result", false, "msg", "购物车已变更，请重新确认订单"));
			Object made = make(st, m, lines, req);
			if (made instanceof String)
				for (Map<String, Object> l : lines)
					st.table("cartItems").remove(l.get("cartItem"));
			return made instanceof String ? ok(map("result", true, "sn", made)) : made;
		});
		s.route("/mobile/order/liJiGouMaiOrderOrderCreate.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			Object made = make(st, m, CartRoutes.lines(st, req.get("productId"), req.get("quantity")), req);
			return made instanceof String ? ok(map("result", true, "sn", made)) : made;
		});
		s.route("/mobile/order/calculateAmount.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
			Map<String, Object> pm = st.find("paymentMethods", "paymentPluginId", req.get("paymentPluginId"));
			if (o == null || !str(o, "memberId").equals(req.get("memberId")))
				return fail("订单不存在");
			if (pm == null || !"等待付款".equals(o.get("orderStatus")))
				return fail("该订单无需支付");
			o.put("paymentMethodId", str(pm, "id"));
			o.put("paymentMethodName", pm.get("paymentName"));
			o.put("paySn", "P" + o.get("sn"));
			return ok(map("amount", o.get("amount"), "sn", o.get("paySn")));
		});
		s.route("/mobile/order/payNotice.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "paySn", req.get("sn"));
			if (o == null)
				return fail("支付单不存在");
			if ("等待付款".equals(o.get("orderStatus")))
				o.put("orderStatus", "等待发货");
			return ok(null);
		});
		s.route("/mobile/order/view.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
			if (o == null || !str(o, "memberId").equals(req.get("memberId")))
				return fail("订单不存在");
			Map<String, Object> view = new LinkedHashMap<String, Object>(o);
			List<Object> items = new ArrayList<Object>();
			for (Object i : (List<?>) o.get("orderItems")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> item = new LinkedHashMap<String, Object>((Map<String, Object>) i);
				item.put("id", itemId(o, items.size()));
				item.put("subtotal", round(num(item, "price") * num(item, "quantity")));
				items.add(item);
			}
			Map<String, Object> c = st.byId("coupons", o.get("virtualCouponItemId"));
			view.put("orderItems", items);
			view.put("paymentMethods", payments(st));
			view.put("pointBalance", st.byId("members", o.get("memberId")).get("point"));
			view.put("virtualCouponItem", c == null ? "" : map("virtualCouponItemId", str(c, "id"), "couponType",
					c.get("couponType"), "par", c.get("par"), "discountValue", c.get("discountValue"), "quota", c.get("quota")));
			view.putIfAbsent("isEmsDiscount", false);
			view.putIfAbsent("emsDiscountValue", 1);
			return ok(view);
		});
		s.route("/mobile/order/orderAppNew.jhtml", req -> {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : st.where("orders", "memberId", req.get("memberId")))
				if ("all".equals(req.get("orderType")) || str(o, "orderStatus").equals(TABS.get(req.get("orderType"))))
					mine.add(o);
			mine.sort(Comparator.comparing((Map<String, Object> o) -> str(o, "createDate")).reversed());
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> o : page(mine, req.getInt("pageNumber", 1), req.getInt("pageSize", 20)))
				rows.add(map("sn", o.get("sn"), "orderStatus", o.get("orderStatus"), "createDate", o.get("createDate"),
						"amount", o.get("amount"), "totalItemQuantity", o.get("totalItemQuantity"), "imgs", o.get("imgs")));
			return ok(map("total", mine.size(), "data", rows));
		});
		s.route("/mobile/order/cancel.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
			if (o == null || !"等待付款".equals(o.get("orderStatus")))
				return fail(o == null ? "订单不存在" : "只有待付款的订单可以取消");
			o.put("orderStatus", "已取消");
			giveBack(st, o);
			return ok(null);
		});
		s.route("/mobile/order/delete.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
			if (o == null || !CLOSED.contains(str(o, "orderStatus")))
				return fail(o == null ? "订单不存在" : "进行中的订单不能删除");
			st.table("orders").remove(o);
			return ok(null);
		});
		s.route("/mobile/order/complete.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
			if (o == null || !"已发货".equals(o.get("orderStatus")))
				return fail(o == null ? "订单不存在" : "只有已发货的订单可以确认收货");
			o.put("orderStatus", "待评价");
			Map<String, Object> m = st.byId("members", o.get("memberId")), rule = st.find("pointRules", "typePoint", "order");
			long value = (long) (num(o, "totalCommodity") * num(rule, "pointValue"));
			if (value > 0) {
				m.put("point", (long) num(m, "point") + value);
				m.put("isPointUpdated", true);
				st.insert("pointLogs", map("memberId", m.get("id"), "type", "plus", "operationType", "order", "title",
						rule.get("pointTitle"), "value", value, "createDate", System.currentTimeMillis()));
			}
			return ok(map("point", map("onsumptionValue", value)));
		});
	}

	/** The id order/view gives an order's item, which review/addReview takes back. */
	static String itemId(Map<String, Object> order, int index) {
		return str(order, "id") + "-" + index;
	}

	/** The member's order item of that id; null when there is none. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> orderItem(Store st, String memberId, String orderItemId) {
		for (Map<String, Object> o : st.where("orders", "memberId", memberId)) {
			List<?> items = (List<?>) o.get("orderItems");
			for (int i = 0; i < items.size(); i++)
				if (itemId(o, i).equals(orderItemId))
					return (Map<String, Object>) items.get(i);
		}
		return null;
	}

	/** The member's cart lines of the ids given, each with its product; null when one is not in the cart. */
	private static List<Map<String, Object>> cartLines(Store st, Map<String, Object> m, String cartItemIds) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : cartItemIds.split(",")) {
			if (id.trim().isEmpty())
				continue;
			Map<String, Object> line = st.byId("cartItems", id.trim());
			if (line == null || !str(line, "memberId").equals(str(m, "id")))
				return null;
			out.add(map("product", st.byId("products", line.get("productId")), "quantity", line.get("quantity"),
					"cartItem", line));
		}
		return out;
	}

	/** Why the lines cannot be bought now, or null. */
	private static String refused(Store st, List<Map<String, Object>> lines) {
		for (Map<String, Object> l : lines) {
			Map<String, Object> p = product(l);
			if (p == null || !Boolean.TRUE.equals(p.get("isMarketable")))
				return "商品不存在或已下架";
			if (num(p, "stock") < num(l, "quantity"))
				return "商品“" + str(p, "name") + " " + str(p, "spec") + "”库存不足";
		}
		return null;
	}

	/** The state of the member's cart, which an order made from it must still match. */
	private static String token(Store st, Map<String, Object> m) {
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> l : st.where("cartItems", "memberId", m.get("id")))
			b.append(str(l, "id")).append(':').append(str(l, "productId")).append(':').append(str(l, "quantity")).append(';');
		return Integer.toHexString(b.toString().hashCode());
	}

	/** The order review (FormMessageInfo). */
	private static Map<String, Object> info(Store st, Map<String, Object> m, List<Map<String, Object>> lines,
			String cartToken) {
		List<String> free = CartRoutes.freeShipping(st, lines);
		List<Object> items = new ArrayList<Object>();
		for (Map<String, Object> l : lines) {
			Map<String, Object> p = product(l);
			double price = ProductRoutes.price(st, p);
			items.add(map("productId", str(p, "id"), "name", p.get("name"), "thumbnail", p.get("thumbnail"),
					"price", price, "marketPrice", p.get("marketPrice"), "quantity",
					l.get("quantity"), "isDiscount", price < num(p, "price"), "isFreeShipping", free.contains(str(p, "id")),
					"specificationValues", ProductRoutes.specs(p)));
		}
		List<Map<String, Object>> rs = ReceiverRoutes.receivers(st, str(m, "id"));
		Map<String, Object> r = rs.isEmpty() || !Boolean.TRUE.equals(rs.get(0).get("isDefault")) ? null : rs.get(0);
		double amount = CartRoutes.amount(st, lines), freight = freight(st, r, lines);
		Map<String, Object> receiver = null;
		if (r != null) {
			receiver = ReceiverRoutes.view(st, r);
			receiver.put("areaName", areaName(st, r));
		}
		Map<String, Object> terms = terms(st, m);
		Map<String, Object> info = map("cartToken", cartToken, "orderItems", items, "paymentMethods", payments(st),
				"order", map("amount", amount, "freight", freight, "amountPayable", round(amount + freight),
						"weight", weight(st, lines, free), "point", m.get("point")),
				"defaultReceiver", receiver, "discountAmount", round(goods(amount, terms) + freight),
				"freeShippingPrice", st.setting("freeShippingPrice"), "youMiKaBalance", num(m, "youMiKaBalance"));
		info.putAll(terms);
		return info;
	}

	/**
	 * The member's terms: whether the staff price is theirs (a staff member's, type "1"), at which rate, and which
	 * of points ("point") or coupons ("virtualCoupon") may go with it, none where it is empty.
	 */
	private static Map<String, Object> terms(Store st, Map<String, Object> m) {
		boolean staff = "1".equals(str(m, "type"));
		return map("isEmsDiscount", staff, "emsDiscountValue", staff ? st.setting("emsDiscountValue") : 1,
				"preferentialType", staff ? st.setting("emsPreferentialType") : "");
	}

	/** What goods of that amount come to on those terms: the staff price where they have it; the freight is not cut. */
	private static double goods(double amount, Map<String, Object> terms) {
		return Boolean.TRUE.equals(terms.get("isEmsDiscount")) ? round(amount * num(terms, "emsDiscountValue")) : amount;
	}

	private static List<Object> payments(Store st) {
		List<Object> payments = new ArrayList<Object>();
		for (Map<String, Object> pm : st.table("paymentMethods"))
			payments.add(map("id", str(pm, "id"), "paymentName", pm.get("paymentName"), "logo", pm.get("logo"),
					"paymentPluginId", pm.get("paymentPluginId")));
		return payments;
	}

	/** The whole area's name of an address, a city that is its own province named once. */
	private static String areaName(Store st, Map<String, Object> r) {
		String out = "";
		for (String name : MemberRoutes.areaNames(st, str(r, "areaId")))
			if (!out.endsWith(name))
				out += name;
		return out;
	}

	private static double weight(Store st, List<Map<String, Object>> lines, List<String> free) {
		double w = 0;
		for (Map<String, Object> l : lines)
			if (!free.contains(str(product(l), "id")))
				w += num(product(l), "weight") * num(l, "quantity");
		return Math.round(w * 1000) / 1000.0;
	}

	/**
	 * The freight of the lines to an address: none from the free-shipping amount up or without weight; else the
	 * price of the first weight, and for the rest each further weight begun, by the rule of the address's province.
	 */
	static double freight(Store st, Map<String, Object> receiver, List<Map<String, Object>> lines) {
		double w = weight(st, lines, CartRoutes.freeShipping(st, lines));
		if (w <= 0 || CartRoutes.amount(st, lines) >= num(st.table("settings").get(0), "freeShippingPrice"))
			return 0;
		Map<String, Object> area = st.byId("areas", receiver == null ? null : receiver.get("areaId"));
		while (area != null && num(area, "parentId") != 0)
			area = st.byId("areas", area.get("parentId"));
		Map<String, Object> rule = st.find("freights", "areaId", area == null ? 0L : area.get("id"));
		if (rule == null)
			rule = st.find("freights", "areaId", 0L);
		if (w <= num(rule, "firstWeight"))
			return num(rule, "firstPrice");
		return num(rule, "firstPrice")
				+ Math.ceil((w - num(rule, "firstWeight")) / num(rule, "continueWeight")) * num(rule, "continuePrice");
	}

	private static boolean running(Store st, String promotionId) {
		Map<String, Object> pr = st.byId("promotions", promotionId);
		long now = System.currentTimeMillis();
		return pr != null && num(pr, "beginDate") <= now && now <= num(pr, "endDate");
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/**
	 * Makes the order of the lines: priced by the store, at the staff price where the member has it, the freight
	 * added, the balance, points and coupon used taken off (never below zero) and taken from the member; the stock
	 * and the gifts given. Returns its sn, or the reply that refuses it.
	 */
	private static Object make(Store st, Map<String, Object> m, List<Map<String, Object>> lines, ShopServer.Req req) {
		Map<String, Object> r = ReceiverRoutes.mine(st, str(m, "id"), req.get("receiverId"));
		if (r == null)
			return fail("请选择收货地址");
		String refused = lines.isEmpty() ? "商品不存在或已下架" : refused(st, lines);
		if (refused != null)
			return ok(map("result", false, "msg", refused));
		double amount = CartRoutes.amount(st, lines), freight = freight(st, r, lines);
		double balance = req.get("youMiKaMoney").isEmpty() ? 0 : Double.parseDouble(req.get("youMiKaMoney"));
		long points = req.getInt("pointValue", 0);
		if (balance > num(m, "youMiKaBalance") || points > num(m, "point"))
			return ok(map("result", false, "msg", points > num(m, "point") ? "积分不足" : "优米卡余额不足"));
		Map<String, Object> terms = terms(st, m), coupon = null;
		double goods = goods(amount, terms), couponMoney = 0;
		if (!req.get("virtualCouponItemId").isEmpty()) {
			coupon = st.byId("coupons", req.get("virtualCouponItemId"));
			long now = System.currentTimeMillis();
			if (coupon == null || !str(coupon, "memberId").equals(str(m, "id")) || !"noUsed".equals(coupon.get("status"))
					|| now > num(coupon, "validityTimeEnd") || goods < num(coupon, "quota"))
				return ok(map("result", false, "msg", "优惠券不可用，请重新选择"));
			couponMoney = "vouchers".equals(coupon.get("couponType")) ? num(coupon, "par")
					: round(goods * (1 - num(coupon, "discountValue")));
		}
		double payable = Math.max(0, round(goods + freight - balance - points / POINTS_PER_YUAN - couponMoney));
		Map<String, Object> pm = st.byId("paymentMethods", req.get("paymentMethodId"));
		List<Object> items = new ArrayList<Object>();
		List<String> imgs = new ArrayList<String>();
		long count = 0;
		for (Map<String, Object> l : lines) {
			Map<String, Object> p = product(l);
			p.put("stock", (long) (num(p, "stock") - num(l, "quantity")));
			count += (long) num(l, "quantity");
			imgs.add(str(p, "thumbnail"));
			items.add(map("productId", str(p, "id"), "name", p.get("name"), "thumbnail", p.get("thumbnail"),
					"price", ProductRoutes.price(st, p), "quantity", l.get("quantity"), "isGift", false,
					"specificationValues", ProductRoutes.specs(p)));
		}
		Date now = new Date();
		for (Object o : CartRoutes.gifts(st, lines))
			for (Map<String, Object> g : give(st, m, (Map<?, ?>) o, now))
				items.add(g);
		Map<String, Object> order = map("memberId", m.get("id"), "orderStatus", payable > 0 ? "等待付款" : "等待发货",
				"createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "amount", payable,
				"totalCommodity", amount, "freight", freight,
				"weight", weight(st, lines, CartRoutes.freeShipping(st, lines)), "totalItemQuantity", count,
				"imgs", imgs, "orderItems", items,
				"paymentMethodId", pm == null ? "" : str(pm, "id"), "paymentMethodName", pm == null ? "" : pm.get("paymentName"),
				"point", points, "youMiKaMoney", balance, "virtualCouponItemId", coupon == null ? "" : str(coupon, "id"),
				"couponMoney", couponMoney, "freeShippingPrice", st.setting("freeShippingPrice"));
		order.putAll(shipTo(st, r));
		order.putAll(terms);
		String id = st.insert("orders", order);
		String sn = new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", Long.parseLong(id));
		order.put("sn", sn);
		if (balance > 0) {
			m.put("youMiKaBalance", String.format("%.2f", num(m, "youMiKaBalance") - balance));
			st.insert("youMiKaLogs", map("memberId", m.get("id"), "type", "youMiKaConsumptionLog", "code", sn,
					"money", balance, "createDate", now.getTime()));
		}
		if (points > 0) {
			m.put("point", (long) num(m, "point") - points);
			st.insert("pointLogs", map("memberId", m.get("id"), "type", "consumption", "value", points,
					"createDate", now.getTime()));
		}
		if (coupon != null)
			coupon.put("status", "used");
		return sn;
	}

	/** The address an order is sent to, as the order keeps it. */
	private static Map<String, Object> shipTo(Store st, Map<String, Object> r) {
		return map("receiverId", str(r, "id"), "consignee", r.get("consignee"), "phone", r.get("phone"), "areaName",
				areaName(st, r), "address", r.get("address"));
	}

	/**
	 * An unpaid order submitted again from its detail: sent to the address chosen there (else the one it has), its
	 * freight and amount worked out again with the balance, points and coupon it already took, paid by the payment
	 * method chosen.
	 */
	private static Object resubmit(Store st, Map<String, Object> m, ShopServer.Req req) {
		Map<String, Object> o = st.find("orders", "sn", req.get("sn"));
		if (o == null || !str(o, "memberId").equals(str(m, "id")))
			return fail("订单不存在");
		if (!"等待付款".equals(o.get("orderStatus")))
			return ok(map("result", false, "msg", "已取消".equals(o.get("orderStatus")) ? "订单已取消" : "该订单无需支付"));
		Map<String, Object> r = ReceiverRoutes.mine(st, str(m, "id"),
				req.get("receiverId").isEmpty() ? str(o, "receiverId") : req.get("receiverId"));
		if (r == null)
			return fail("请选择收货地址");
		List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
		for (Object i : (List<?>) o.get("orderItems"))
			if (Boolean.FALSE.equals(((Map<?, ?>) i).get("isGift")))
				lines.add(map("product", st.byId("products", ((Map<?, ?>) i).get("productId")), "quantity",
						((Map<?, ?>) i).get("quantity")));
		double freight = freight(st, r, lines);
		double payable = Math.max(0, round(goods(num(o, "totalCommodity"), o) + freight - num(o, "youMiKaMoney")
				- num(o, "point") / POINTS_PER_YUAN - num(o, "couponMoney")));
		o.putAll(shipTo(st, r));
		o.put("freight", freight);
		o.put("amount", payable);
		Map<String, Object> pm = st.byId("paymentMethods", req.get("paymentMethodId"));
		if (pm != null) {
			o.put("paymentMethodId", str(pm, "id"));
			o.put("paymentMethodName", pm.get("paymentName"));
		}
		if (payable == 0)
			o.put("orderStatus", "等待发货");
		return ok(map("result", true, "sn", o.get("sn")));
	}

	/** What a cancelled order took goes back: its goods to stock, its balance, points and coupon to the member. */
	private static void giveBack(Store st, Map<String, Object> o) {
		for (Object i : (List<?>) o.get("orderItems")) {
			Map<String, Object> p = st.byId("products", ((Map<?, ?>) i).get("productId"));
			if (p != null)
				p.put("stock", (long) (num(p, "stock") + ((Number) ((Map<?, ?>) i).get("quantity")).doubleValue()));
		}
		Map<String, Object> m = st.byId("members", o.get("memberId"));
		m.put("youMiKaBalance", String.format("%.2f", num(m, "youMiKaBalance") + num(o, "youMiKaMoney")));
		m.put("point", (long) (num(m, "point") + num(o, "point")));
		Map<String, Object> c = st.byId("coupons", o.get("virtualCouponItemId"));
		if (c != null)
			c.put("status", "noUsed");
	}

	/** Whether a gift product can still be given in that quantity: on sale and in stock. */
	private static boolean givable(Map<String, Object> p, double quantity) {
		return Boolean.TRUE.equals(p.get("isMarketable")) && num(p, "stock") >= quantity;
	}

	/** The gifts of a promotion that can still be given: its product while givable, its coupon to the member. */
	private static List<Map<String, Object>> give(Store st, Map<String, Object> m, Map<?, ?> gift, Date now) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) gift.get("giftProducts")) {
			Map<?, ?> g = (Map<?, ?>) o;
			Map<String, Object> p = st.byId("products", g.get("productId"));
			if (givable(p, ((Number) g.get("quantity")).doubleValue())) {
				p.put("stock", (long) (num(p, "stock") - ((Number) g.get("quantity")).doubleValue()));
				out.add(map("productId", g.get("productId"), "name", g.get("name"), "thumbnail", g.get("thumbnail"),
						"price", 0, "quantity", g.get("quantity"), "isGift", true, "specificationValues",
						g.get("specificationValues")));
			}
		}
		Map<?, ?> c = (Map<?, ?>) st.byId("promotions", gift.get("promotionId")).get("giftCoupon");
		if (c != null) {
			st.insert("coupons", map("memberId", m.get("id"), "couponType", c.get("couponType"), "par", c.get("par"),
					"discountValue", c.get("discountValue"), "quota", c.get("quota"), "introduction", c.get("introduction"),
					"status", "noUsed", "createDate", now.getTime(), "validityTimeStart", now.getTime(),
					"validityTimeEnd", now.getTime() + 90L * 24 * 3600 * 1000));
			out.add(map("type", c.get("couponType"), "par", c.get("par"), "discountValue", c.get("discountValue"),
					"name", c.get("par"), "quantity", 1, "isGift", true));
		}
		return out;
	}
}
