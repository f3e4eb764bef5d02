package shopstub;

import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.page;
import static shopstub.Store.num;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's paths for the home page, the find tab's questions and the app's version. */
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
