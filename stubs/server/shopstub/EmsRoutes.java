package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.map;
import static shopstub.ShopServer.ok;
import static shopstub.Store.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The stand-in shop server's shipment paths: an order's parcels, its status at the warehouse, a parcel's trace. */
class EmsRoutes {

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("/mobile/ems/omsStockOutfirms.jhtml", req -> {
			if (st.find("orders", "sn", req.get("orderId")) == null)
				return fail("订单不存在");
			List<Object> parcels = new ArrayList<Object>();
			for (Map<String, Object> w : st.where("waybills", "orderSn", req.get("orderId")))
				parcels.add(map("mailno", w.get("mailno")));
			return ok(map("omsStockOutfirms", map("orderId", req.get("orderId"), "shipDetails", parcels)));
		});
		s.route("/mobile/ems/omsOrderStatusUpdate.jhtml", req -> {
			Map<String, Object> o = st.find("orders", "sn", req.get("orderId"));
			if (o == null || !o.containsKey("omsStatus"))
				return fail("订单未出库");
			return ok(map("omsOrderStatusUpdate", map("orderId", req.get("orderId"), "status", o.get("omsStatus"))));
		});
		s.route("/mobile/ems/QueryTraceRequest.jhtml", req -> {
			List<Map<String, Object>> traces = st.where("traces", "mailno", req.get("mailNo"));
			traces.sort(Comparator.comparing((Map<String, Object> t) -> str(t, "acceptTime")));
			return ok(map("QueryTraceRequest", map("mailNo", req.get("mailNo"), "traces", traces)));
		});
	}
}
