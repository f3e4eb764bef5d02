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
	}
}
