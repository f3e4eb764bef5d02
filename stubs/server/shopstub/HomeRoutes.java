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

/**
 * The stand-in shop server's paths for the home page, its promotions and videos, the find tab's questions and the
 * app's version and download.
 */
class HomeRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/index.jhtml", req -> {
			String area = req.get("area");
			List<Object> top = new ArrayList<Object>();
			for (Map<String, Object> b : st.table("banners"))
				if (ProductRoutes.ids(b, "areas").isEmpty() || ProductRoutes.ids(b, "areas").contains(area))
					top.add(map("title", b.get("title"), "image", b.get("image"), "category", b.get("category"),
							"goodsId", str(b, "goodsId"), "bindId", str(b, "bindId"), "adId", str(b, "adId"),
							"isMidAutumn", b.get("isMidAutumn")));
			return ok(map("grainList", section(st, area, "grain"), "oilList", section(st, area, "oil"), "top", top,
					"left", panel(st, "left"), "right", panel(st, "right")));
		});
		s.route("/mobile/hotProduct.jhtml", req -> ok(map("products",
				ProductRoutes.views(st, page(ProductRoutes.bestSelling(st), 1, req.getInt("count", 4))))));
		s.route("/mobile/version/getVersionInfo.jhtml", req -> map("android", map("version", st.setting("appVersion"),
				"versionName", st.setting("appFileName"), "info", st.setting("appInfo"), "url", st.setting("appUrl"),
				"force", older(req.get("currentVersionId"), String.valueOf(st.setting("appMinVersion"))) ? "y" : "n")));
		s.route("/mobile/question/questionList.jhtml", req -> {
			String type = req.get("type"), memberId = req.get("memberId");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : st.table("questions"))
				if ((type.isEmpty() || type.equals(str(q, "type")))
						&& (memberId.isEmpty() ? !str(q, "answer").isEmpty() : memberId.equals(str(q, "memberId"))))
					found.add(q);
			found.sort(Comparator.comparingDouble((Map<String, Object> q) -> num(q, "createDate")).reversed());
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> q : page(found, req.getInt("pageNumber", 1), req.getInt("pageSize", 10)))
				out.add(map("type", q.get("type"), "content", q.get("content"), "answer", q.get("answer"),
						"createDate", str(q, "createDate")));
			return ok(out);
		});
		s.route("/mobile/question/addQuestion.jhtml", req -> {
			if (st.byId("members", req.get("memberId")) == null)
				return fail("请先登录");
			if (req.get("content").trim().isEmpty())
				return fail("请输入您要咨询的内容");
			st.insert("questions", map("type", req.get("type"), "memberId", req.get("memberId"), "content",
					req.get("content").trim(), "answer", "", "createDate", System.currentTimeMillis()));
			return ok(null);
		});
		s.route("/mobile/promotion/list.jhtml", req -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> pr : page(st.table("promotions"), req.getInt("pageNumber", 1),
					req.getInt("pageSize", 10)))
				out.add(promotion(st, pr));
			return ok(out);
		});
		s.route("/mobile/promotion/detail.jhtml", req -> {
			Map<String, Object> pr = st.byId("promotions", req.get("id"));
			return pr == null ? fail("活动不存在") : ok(Collections.singletonList(promotion(st, pr)));
		});
		s.route("/mobile/video/list.jhtml", req -> ok(map("videos", st.table("videos"), "hotVideos",
				st.where("videos", "isHot", true))));
		s.route("/mallapp/down/package/android/mall.apk", req -> {
			// Only a fixed 128 KiB buffer that starts with "PK", the app file name and the
			// version, with zeros after it. A real Android APK is a ZIP archive that a phone can
			// install, and these bytes are not one, so a client that unpacks or installs the
			// download will fail.
			byte[] apk = new byte[128 * 1024];
			byte[] head = ("PK " + st.setting("appFileName") + " " + st.setting("appVersion")).getBytes();
			System.arraycopy(head, 0, apk, 0, head.length);
			return apk;
		});
	}

	/** A promotion as the promotion screens read it (ActInfo), its gift among its products. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> promotion(Store st, Map<String, Object> pr) {
		List<Object> images = new ArrayList<Object>(), paragraphs = new ArrayList<Object>();
		for (String source : ProductRoutes.ids(pr, "images"))
			images.add(map("source", source));
		for (String paragraph : ProductRoutes.ids(pr, "paragraphs"))
			paragraphs.add(map("paragraph", paragraph));
		List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
		for (String id : ProductRoutes.ids(pr, "productIds"))
			products.add(st.byId("products", id));
		List<Object> views = ProductRoutes.views(st, products);
		Map<String, Object> gift = st.byId("products", pr.get("giftProductId"));
		if (gift != null) {
			Map<String, Object> g = map("isGift", true);
			g.putAll((Map<String, Object>) ProductRoutes.views(st, Collections.singletonList(gift)).get(0));
			views.add(g);
		}
		return map("id", str(pr, "id"), "title", pr.get("title"), "endDate", str(pr, "endDate"), "isOverdue",
				num(pr, "endDate") < System.currentTimeMillis(), "promotionImages", images, "promotionParagraphs",
				paragraphs, "products", views);
	}

	/** The best selling three of the area's products under the top category of that kind. */
	private static List<Object> section(Store st, String area, String kind) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : ProductRoutes.bestSelling(st))
			if (ProductRoutes.ids(p, "areas").contains(area) && kind.equals(str(ProductRoutes.root(st, p), "kind")))
				found.add(p);
		return ProductRoutes.views(st, page(found, 1, 3));
	}

	private static Map<String, Object> panel(Store st, String position) {
		Map<String, Object> p = st.find("indexPanels", "position", position);
		return p == null ? map() : map("title", p.get("title"), "subTitle", p.get("subTitle"), "image", p.get("image"));
	}

	/** Whether dotted version a is below b. */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0)
				return d < 0;
		}
		return false;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
