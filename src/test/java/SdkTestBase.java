/*
 * Base of the Robolectric tests here. The first setUp starts PlatformServer on a free port, and
 * later tests reuse it. Settings and the Activity are reset for every test. AsyncHttp delivers
 * answers through the main looper, so tests call await to run queued main-thread work until a
 * condition holds. order and submit build the input that a game or a player would give.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.third.base.SdkCallback;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the stand-in server once and gives each test a fresh activity, as a game would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * The port is static, so it carries over from one test instance to the next, and 0 means the
	 * server is not started yet. The server's per-uid maps also last across tests, which is why
	 * each test uses its own uids.
	 */
	private static int port;
	protected Activity activity;

	@Before
	public void setUp() throws Exception {
		if (port == 0) {
			// Port 0 lets the OS choose a free port, and start returns the port actually used.
			port = PlatformServer.start(0);
		}
		// Both base URLs point at the same server, which dispatches by path; the trailing '/' is
		// needed because AsyncHttp appends the path directly.
		SDKSettings.serverUrl = SDKSettings.healthUrl = "http://localhost:" + port + "/";
		// These statics are changed by some tests and would otherwise carry over into the next
		// one.
		SDKSettings.isCertification = "0";
		SDKSettings.isGetLastTime = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the server's answer has done its work. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, before the final assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Runs whatever the HTTP thread has posted to the main looper, such as the
			// ShHttpResponse callbacks.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** An order as a game fills it; every field but uid and pay_money is "<key> 1". */
	protected static HashMap<String, Object> order(String uid, SdkCallback callback) {
		HashMap<String, Object> map = new HashMap<>();
		for (String key : new String[] { "uname", "role_id", "role_name", "role_level", "server_id", "server_name",
				"game_no", "product_name", "ext" }) {
			map.put(key, key + " 1");
		}
		map.put("uid", uid);
		map.put("pay_money", "6.00");
		map.put("SdkCallback", callback);
		return map;
	}

	protected View view(Dialog dialog, String id) {
		// Resolves the id by name, as the SDK does, so the result is null when the dialog has no
		// such view.
		return dialog.findViewById(ResourceUtil.getId(activity, id));
	}

	protected void submit(Dialog form, String name, String idNumber) {
		((TextView) view(form, "shsdk_id_name")).setText(name);
		((TextView) view(form, "shsdk_id_number")).setText(idNumber);
		// performClick runs the dialog's listener at once, but the HTTP answer still needs await.
		view(form, "shsdk_id_submit").performClick();
	}
}
