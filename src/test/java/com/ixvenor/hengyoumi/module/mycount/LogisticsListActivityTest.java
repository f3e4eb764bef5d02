/*
 * Follows an order's shipment from the order list to its parcels, and from each parcel to its
 * tracking screen. It checks the parcel rows, the newest-first order of the traces and the empty
 * state of a parcel without traces. The trace helper is called once for each parcel, because every
 * tap starts a new SearchKuaidiActivity.
 */
package com.ixvenor.hengyoumi.module.mycount;

import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.click;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.row;
import static com.ixvenor.hengyoumi.module.mycount.MyOrderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.ixvenor.hengyoumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LogisticsListActivityTest {

	/**
	 * Builds the row view for position i straight from the adapter, clicks it with i as both
	 * position and id, and opens whatever activity that click started. The caller's list must
	 * already hold row i.
	 */
	private static SearchKuaidiActivity trace(LogisticsListActivity parcels, int i) {
		ListView list = (ListView) parcels.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return AppHost.open(SearchKuaidiActivity.class, shadowOf(parcels).getNextStartedActivity());
	}

	@Test
	public void aShipmentIsTrackedParcelByParcelNewestTraceFirst() {
		AppHost.serve();
		MyOrderListActivity orders = MyOrderListActivityTest.orders();
		// Row 2 of the seeded order list is the order whose row carries the logistics link used
		// here.
		click(row(orders, 2).findViewById(R.id.logistics_tv));
		LogisticsListActivity parcels = AppHost.open(LogisticsListActivity.class, shadowOf(orders).getNextStartedActivity());
		ListView list = (ListView) parcels.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("包裹1  运单号：EA100000001CN", text(list.getAdapter().getView(0, null, list), R.id.mailno_tv));

		SearchKuaidiActivity first = trace(parcels, 0);
		assertEquals("EA100000001CN", text(first, R.id.tv_kuaidi_num));
		assertEquals("发货", text(first, R.id.tv_kuaidi_status));
		ListView traces = (ListView) first.findViewById(R.id.lv_content);
		assertEquals(3, traces.getAdapter().getCount());
		// Row 0 is the delivery step and row 2 the warehouse pickup, so the traces are listed
		// newest first.
		assertEquals("浦东揽投部投递员正在派件", text(traces.getAdapter().getView(0, null, traces), R.id.remark_tv));
		assertEquals("南京仓已出库，邮政已收件", text(traces.getAdapter().getView(2, null, traces), R.id.remark_tv));

		SearchKuaidiActivity second = trace(parcels, 1);
		// The second parcel has no traces, so the screen hides the list and shows the no-message
		// text instead of an empty list.
		assertEquals(View.VISIBLE, second.findViewById(R.id.nomessage_tv).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.lv_content).getVisibility());
	}
}
