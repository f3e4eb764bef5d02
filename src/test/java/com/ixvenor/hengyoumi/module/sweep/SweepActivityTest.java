/*
 * Tests SweepActivity through the CodeScanner stub. Once the activity has started the scanner,
 * each setCode posts the code to the scanner's callback on the main looper, and idling that looper
 * delivers it. A code that is not a product page is refused with a toast and the activity stays
 * open. A product detail URL opens ActivityGoodsDetail and finishes the activity.
 */
package com.ixvenor.hengyoumi.module.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.camera.scanner.CodeScanner;
import com.ixvenor.hengyoumi.module.main.ActivityGoodsDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SweepActivityTest {

	@After
	public void scannerOff() {
		CodeScanner.stop();
		CodeScanner.setCode(null);
	}

	@Test
	public void scanningAProductCodeOpensItsDetailAndOtherCodesAreRefused() {
		AppHost.serve();
		SweepActivity sweep = AppHost.open(SweepActivity.class);
		CodeScanner.setCode("WIFI:hengyoumi");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无法识别：WIFI:hengyoumi", ShadowToast.getTextOfLatestToast());
		assertFalse(sweep.isFinishing());

		// The product number in the path, 9, is expected back as the id extra.
		CodeScanner.setCode("http://www.shop.example/mobile/product/detail/product/9.jhtml");
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = shadowOf(sweep).getNextStartedActivity();
		assertEquals(ActivityGoodsDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("id"));
		assertEquals("one", detail.getStringExtra("type"));
		assertTrue(sweep.isFinishing());
	}
}
