/*
 * What the host (Robolectric here, a device elsewhere) does for the app in the start and the tests: starts the
 * stand-in shop server, points the app's HTTP client at it as its proxy (a device's network setting), and runs
 * the main looper until the replies have come.
 */
package shopstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixvenor.hengyoumi.MainApplication;
import com.ixvenor.hengyoumi.common.util.PageUtil;
import com.ixvenor.hengyoumi.module.alipay.PayMethod;
import com.ixvenor.hengyoumi.modle.entity.UserInfo;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppHost {

	public static ShopServer server;
	private static final AtomicInteger pending = new AtomicInteger();
	/** The app's HTTP client's threads, counting the requests it has taken and not yet answered. */
	private static final ThreadPoolExecutor REQUESTS = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
			TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
		@Override
		public void execute(Runnable task) {
			pending.incrementAndGet();
			super.execute(task);
		}

		@Override
		protected void afterExecute(Runnable task, Throwable t) {
			pending.decrementAndGet();
		}
	};

	/** Starts a server on a fresh store and points the app at it. */
	public static ShopServer serve() {
		if (server != null)
			server.stop();
		server = new ShopServer(Store.seeded());
		try {
			int port = server.start();
			MainApplication.client.setThreadPool(REQUESTS);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
			MainApplication.client.getHttpClient().getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port));
			// the proxy also answers the https URLs, as a TLS-terminating proxy of the host's network would
			MainApplication.client.getHttpClient().getConnectionManager().getSchemeRegistry()
					.register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	/** Runs the main looper until the server has been quiet for a while and nothing is left to run. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pending.get() == 0 && !paying() && !server.busy(150) && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether PayMethod's thread, which hands an order to the payment stand-in, is started or running. */
	private static boolean paying() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey().getName().startsWith("Thread-") && t.getValue().length == 0)
				return true;
			for (StackTraceElement e : t.getValue())
				if (e.getClassName().startsWith(PayMethod.class.getName()))
					return true;
		}
		return false;
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(context(), cls));
	}

	/** Keeps a member of the store as logged in, as the login screen does. */
	public static Map<String, Object> loginAs(String username) {
		Map<String, Object> m = server.store.find("members", "username", username);
		PageUtil.saveUserInfo(context(), new UserInfo(Store.str(m, "id"), Store.str(m, "username"),
				Store.str(m, "password"), Store.str(m, "mobile"), Store.str(m, "birth"), Store.str(m, "type")));
		return m;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
