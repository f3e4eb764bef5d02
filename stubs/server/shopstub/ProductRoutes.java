package shopstub;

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

/** The stand-in shop server's product paths, and how a product is priced and shown. */
class ProductRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/product/list.jhtml", req -> {
			String categoryId = req.get("productCategoryId"), adId = req.get("adId");
			List<String> adProducts = ids(st.byId("promotions", adId), "productIds");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : onSale(st))
				if ((categoryId.isEmpty() || inCategory(st, p, categoryId))
						&& (adId.isEmpty() || adProducts.contains(str(p, "id"))))
					found.add(p);
			sort(st, found, req.get("orderType"));
			return ok(map("total", found.size(), "products",
					views(st, page(found, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))));
		});
	}

	/** Sorts products as a list's orderType asks: salesDesc, priceDesc or priceAsc (the price they sell for). */
	static void sort(Store st, List<Map<String, Object>> products, String order) {
		Comparator<Map<String, Object>> by = order.startsWith("price")
				? Comparator.comparingDouble(p -> price(st, p))
				: Comparator.comparingDouble(p -> num(p, "monthSales"));
		products.sort("priceAsc".equals(order) ? by : by.reversed());
	}

	/** The products on sale, best selling first. */
	static List<Map<String, Object>> bestSelling(Store st) {
		List<Map<String, Object>> all = onSale(st);
		all.sort(Comparator.comparingDouble((Map<String, Object> p) -> num(p, "monthSales")).reversed());
		return all;
	}

	static List<Map<String, Object>> onSale(Store st) {
		return st.where("products", "isMarketable", true);
	}

	static boolean inCategory(Store st, Map<String, Object> p, String categoryId) {
		for (Map<String, Object> c = st.byId("categories", p.get("categoryId")); c != null; c = st
				.byId("categories", c.get("parentId")))
			if (str(c, "id").equals(categoryId))
				return true;
		return false;
	}

	/** The top category (粮食, 食用油) a product is under. */
	static Map<String, Object> root(Store st, Map<String, Object> p) {
		Map<String, Object> c = st.byId("categories", p.get("categoryId"));
		while (c != null && num(c, "parentId") != 0)
			c = st.byId("categories", c.get("parentId"));
		return c;
	}

	/** A list field of a record, as texts. */
	@SuppressWarnings("unchecked")
	static List<String> ids(Map<String, Object> r, String field) {
		List<String> out = new ArrayList<String>();
		if (r != null && r.get(field) instanceof List)
			for (Object o : (List<Object>) r.get(field))
				out.add(String.valueOf(o));
		return out;
	}

	/** The promotions running now that take in the product. */
	static List<Map<String, Object>> promotions(Store st, Map<String, Object> p) {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> pr : st.table("promotions"))
			if (num(pr, "beginDate") <= now && now <= num(pr, "endDate") && ids(pr, "productIds").contains(str(p, "id")))
				out.add(pr);
		return out;
	}

	/** What the product sells for now: its price, lowered by the best running discount. */
	static double price(Store st, Map<String, Object> p) {
		double price = num(p, "price");
		for (Map<String, Object> pr : promotions(st, p))
			if ("discount".equals(str(pr, "type")))
				price = Math.min(price, Math.round(num(p, "price") * num(pr, "discount") * 100) / 100.0);
		return price;
	}

	static List<Object> specs(Map<String, Object> p) {
		return Collections.<Object>singletonList(map("specificationName", "规格", "value", str(p, "spec")));
	}

	/** Products as the home page and the lists read them (ProductInfo). */
	static List<Object> views(Store st, List<Map<String, Object>> products) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> p : products)
			out.add(map("id", p.get("id"), "goodsId", p.get("goodsId"), "typeId", str(root(st, p), "id"),
					"name", p.get("name"), "fullName", str(p, "name") + (str(p, "spec").isEmpty() ? "" : "[" + str(p, "spec") + "]"),
					"title", str(p, "name") + " " + str(p, "spec"), "subTitle", p.get("subTitle"),
					"image", p.get("image"), "medium", p.get("medium"), "price", p.get("price"),
					"marketPrice", p.get("marketPrice"), "discountPrice", price(st, p), "monthSales", p.get("monthSales")));
		return out;
	}
}
