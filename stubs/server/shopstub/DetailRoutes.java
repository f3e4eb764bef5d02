package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.page;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's product detail paths: the product, its reviews, the cart and favourites. */
class DetailRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/product/detail/product/", req -> {
			Map<String, Object> p = st.byId("products", pathId(req));
			return p == null || !Boolean.TRUE.equals(p.get("isMarketable")) ? fail("商品不存在或已下架") : detail(st, p);
		});
		s.route("/mobile/product/detail/", req -> {
			List<Map<String, Object>> goods = st.where("products", "goodsId", pathId(req));
			goods.retainAll(ProductRoutes.onSale(st));
			if (goods.isEmpty())
				return fail("商品不存在或已下架");
			Map<String, Object> p = st.byId("products", req.get("productId"));
			return detail(st, goods.contains(p) ? p : goods.get(0));
		});
		s.route("/mobile/review/reviewList.jhtml", req -> {
			List<Map<String, Object>> all = st.where("reviews", "productId", req.get("productId"));
			all.sort(Comparator.comparingDouble((Map<String, Object> r) -> num(r, "reviewDate")).reversed());
			return ok(map("total", all.size(), "reviews",
					page(all, req.getInt("pageNumber", 1), req.getInt("pageSize", 10))));
		});
		s.route("/mobile/review/addReview.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			Map<String, Object> item = m == null ? null : OrderRoutes.orderItem(st, str(m, "id"), req.get("orderItemId"));
			if (item == null)
				return fail("订单商品不存在");
			if (item.containsKey("reviewId"))
				return fail("该商品已评价");
			long now = System.currentTimeMillis();
			String id = st.insert("reviews", map("productId", item.get("productId"), "memberId", m.get("id"),
					"username", m.get("username"), "headPic", m.get("headPic"), "content", req.get("content"),
					"reviewDate", now));
			item.put("reviewId", id);
			Map<String, Object> rule = st.find("pointRules", "typePoint", "review");
			long value = (long) num(rule, "pointValue");
			if (value > 0) {
				m.put("point", (long) num(m, "point") + value);
				m.put("isPointUpdated", true);
				st.insert("pointLogs", map("memberId", m.get("id"), "type", "plus", "operationType", "review", "title",
						rule.get("pointTitle"), "value", value, "createDate", now));
			}
			return ok(map("id", id, "point", map("onsumptionValue", value)));
		});
		s.route("/mobile/cart/addCart.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId")), p = st.byId("products", req.get("productId"));
			if (m == null)
				return fail("会员不存在");
			if (p == null || !Boolean.TRUE.equals(p.get("isMarketable")))
				return fail("商品不存在或已下架");
			int quantity = req.getInt("quantity", 1);
			for (Map<String, Object> line : st.where("cartItems", "memberId", m.get("id")))
				if (str(line, "productId").equals(str(p, "id"))) {
					line.put("quantity", (long) num(line, "quantity") + quantity);
					return ok(null);
				}
			st.insert("cartItems", map("memberId", m.get("id"), "productId", p.get("id"), "quantity", (long) quantity));
			return ok(null);
		});
		s.route("/mobile/product/favorite.jhtml", req -> {
			Map<String, Object> m = st.byId("members", req.get("memberId"));
			if (m == null)
				return fail("会员不存在");
			List<Map<String, Object>> mine = st.where("favorites", "memberId", m.get("id"));
			if (req.get("productId").isEmpty()) {
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> f : mine)
					out.add(product(st, st.byId("products", f.get("productId"))));
				return ok(out);
			}
			Map<String, Object> p = st.byId("products", req.get("productId"));
			if (p == null)
				return fail("商品不存在或已下架");
			for (Map<String, Object> f : mine)
				if (str(f, "productId").equals(str(p, "id"))) {
					st.table("favorites").remove(f);
					return ok(false);
				}
			st.insert("favorites", map("memberId", m.get("id"), "productId", p.get("id")));
			return ok(true);
		});
	}

	/** The id in a path ".../{id}.jhtml". */
	private static String pathId(ShopServer.Req req) {
		return req.path.substring(req.path.lastIndexOf('/') + 1).replace(".jhtml", "");
	}

	private static Object detail(Store st, Map<String, Object> p) {
		return ok(map("product", product(st, p), "review",
				map("total", st.where("reviews", "productId", p.get("id")).size())));
	}

	/** A product as the detail screen and the favourites read it (ProductDetailInfo). */
	private static Map<String, Object> product(Store st, Map<String, Object> p) {
		return map("id", p.get("id"), "goodsId", p.get("goodsId"), "name", p.get("name"),
				"fullName", str(p, "name") + (str(p, "spec").isEmpty() ? "" : " [" + str(p, "spec") + "]"), "price", ProductRoutes.price(st, p),
				"introduction", str(p, "introduction"), "productImages",
				Collections.singletonList(map("source", p.get("image"), "medium", p.get("medium"))),
				"specificationValues", ProductRoutes.specs(p));
	}
}
