/*
 * Builds the cart, gifts and free shipping afresh from the Store on each call, at
 * ProductRoutes.price as it is at that moment. While it lists, cartList removes from the Store
 * each line whose product is missing or not marketable.
 */
package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's cart paths. */
class CartRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/cart/countCartItem.jhtml", req -> {
			if (st.byId("members", req.get("memberId")) == null)
				return fail("会员不存在");
			return ok(map("countCartItem", st.where("cartItems", "memberId", req.get("memberId")).size()));
		});
		s.route("/mobile/cart/cartList.jhtml", req -> {
			if (st.byId("members", req.get("memberId")) == null)
				return fail("会员不存在");
			List<Object> cart = new ArrayList<Object>(), msg = new ArrayList<Object>();
			for (Map<String, Object> line : st.where("cartItems", "memberId", req.get("memberId"))) {
				Map<String, Object> p = st.byId("products", line.get("productId"));
				if (p == null || !Boolean.TRUE.equals(p.get("isMarketable"))) {
					st.table("cartItems").remove(line);
					msg.add("商品“" + (p == null ? "" : str(p, "name") + " " + str(p, "spec")) + "”已下架，已从购物车移除");
					continue;
				}
				double price = ProductRoutes.price(st, p);
				List<Object> promotions = new ArrayList<Object>();
				for (Map<String, Object> pr : ProductRoutes.promotions(st, p))
					promotions.add(map("title", pr.get("title"), "description", pr.get("description"),
							"promotionId", str(pr, "id")));
				cart.add(map("id", line.get("id"), "productId", str(p, "id"), "name", p.get("name"),
						"appImage", p.get("thumbnail"), "price", price, "marketPrice", p.get("marketPrice"),
						"quantity", line.get("quantity"), "subtotal", Math.round(price * num(line, "quantity") * 100) / 100.0,
						"availableStock", p.get("stock"), "isSalled", num(p, "stock") <= 0,
						"isDiscount", price < num(p, "price"), "promotionDescriptions", promotions,
						"specificationValues", ProductRoutes.specs(p)));
			}
			return ok(map("cart", cart, "msg", msg));
		});
		s.route("/mobile/cart/cartEdit.jhtml", req -> {
			Map<String, Object> line = line(st, req.get("memberId"), req.get("id"));
			if (line == null)
				return fail("购物车中没有该商品");
			int quantity = req.getInt("quantity", 0);
			if (quantity < 1)
				return fail("商品数量不能少于1件");
			if (quantity > num(st.byId("products", line.get("productId")), "stock"))
				return fail("库存不足");
			line.put("quantity", (long) quantity);
			return ok(null);
		});
		s.route("/mobile/cart/cartDelete.jhtml", req -> {
			Map<String, Object> line = line(st, req.get("memberId"), req.get("id"));
			if (line == null)
				return fail("购物车中没有该商品");
			st.table("cartItems").remove(line);
			return ok(null);
		});
		s.route("/mobile/cart/showGift.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			List<Map<String, Object>> lines = lines(st, req.get("productIds"), req.get("quantitys"));
			List<Object> gifts = gifts(st, lines);
			List<Object> offered = new ArrayList<Object>();
			for (Object g : gifts)
				offered.add(((Map<?, ?>) g).get("promotionId"));
			m.put("giftOffer", offered);
			return ok(map("gifts", gifts, "freeShippings", freeShipping(st, lines)));
		});
	}

	private static Map<String, Object> line(Store st, String memberId, String id) {
		Map<String, Object> line = st.byId("cartItems", id);
		return line != null && str(line, "memberId").equals(memberId) ? line : null;
	}

	/** What is bought, from the lists of product ids and quantities: each line the product and how many. */
	static List<Map<String, Object>> lines(Store st, String productIds, String quantitys) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String[] ids = productIds.split(","), counts = quantitys.split(",");
		for (int i = 0; i < ids.length && i < counts.length; i++)
			if (!ids[i].trim().isEmpty())
				out.add(map("product", st.byId("products", ids[i].trim()), "quantity", Long.parseLong(counts[i].trim())));
		return out;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> product(Map<String, Object> line) {
		return (Map<String, Object>) line.get("product");
	}

	/** The lines' worth at today's prices. */
	static double amount(Store st, List<Map<String, Object>> lines) {
		double sum = 0;
		for (Map<String, Object> l : lines)
			sum += ProductRoutes.price(st, product(l)) * num(l, "quantity");
		return Math.round(sum * 100) / 100.0;
	}

	/** The ids of the products shipped free: those of a free-shipping promotion whose lines reach its amount. */
	static List<String> freeShipping(Store st, List<Map<String, Object>> lines) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> pr : running(st, lines, "freeShipping")) {
			List<Map<String, Object>> in = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : lines)
				if (ProductRoutes.ids(pr, "productIds").contains(str(product(l), "id")))
					in.add(l);
			if (amount(st, in) >= num(pr, "freeShippingAmount"))
				for (Map<String, Object> l : in)
					out.add(str(product(l), "id"));
		}
		return out;
	}

	/** The gift promotions the lines take part in, each with its gift products and coupons. */
	static List<Object> gifts(Store st, List<Map<String, Object>> lines) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> pr : running(st, lines, "gift")) {
			List<Object> products = new ArrayList<Object>(), coupons = new ArrayList<Object>();
			Map<String, Object> g = st.byId("products", pr.get("giftProductId"));
			if (g != null)
				products.add(map("productId", str(g, "id"), "name", g.get("name"), "thumbnail", g.get("thumbnail"),
						"price", g.get("price"), "quantity", pr.get("giftQuantity"), "specificationValues",
						ProductRoutes.specs(g)));
			Map<?, ?> c = (Map<?, ?>) pr.get("giftCoupon");
			if (c != null)
				coupons.add(map("virtualCouponId", str(pr, "id"), "type", c.get("couponType"), "par", c.get("par"),
						"discountValue", c.get("discountValue"), "quantity", 1));
			out.add(map("promotionId", str(pr, "id"), "giftProducts", products, "giftVirtualCoupons", coupons));
		}
		return out;
	}

	/** The running promotions of a type that take in a product of the lines. */
	private static List<Map<String, Object>> running(Store st, List<Map<String, Object>> lines, String type) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : lines)
			for (Map<String, Object> pr : ProductRoutes.promotions(st, product(l)))
				if (type.equals(str(pr, "type")) && !out.contains(pr))
					out.add(pr);
		return out;
	}
}
