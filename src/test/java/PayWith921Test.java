/*
 * Checks PayWith921.requestInitPay against PlatformServer. A certified uid gets an order. An
 * uncertified uid is sent to the real-name form, or, when certification is forced, only gets a
 * toast. An unreachable server reports failure and closes the progress dialog. Results come back
 * through the SdkCallback kept in the order map, recorded as "success msg" strings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.pay.PayWith921;
import com.dornebex.util.SDKSettings;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayWith921Test extends SdkTestBase {
	/**
	 * JUnit creates a new instance for each test method, so each test starts with an empty list.
	 */
	private final List<String> results = new ArrayList<>();

	private HashMap<String, Object> order(String uid) {
		return order(uid, (success, msg) -> results.add(success + " " + msg));
	}

	@Test
	public void certifiedUidGetsAnOrder() throws Exception {
		// Seeding births makes the server treat pay1 as certified, without going through the form.
		PlatformServer.births.put("pay1", LocalDate.of(1990, 1, 1));
		HashMap<String, Object> map = order("pay1");
		// An empty role_id still gets an order; the only sign of it is the toast asserted below.
		map.put("role_id", "");
		PayWith921.requestInitPay(map, activity, null);
		await(() -> !results.isEmpty());
		assertEquals("[true requestPayInit]", results.toString());
		assertNotNull(map.get("order_num"));
		// The server echoes the decoded ext field back as 3rdext, so the order map gets "ext 1".
		assertEquals("ext 1", map.get("3rdext"));
		assertEquals("pay1", ((Bundle) map.get("bundle")).getString("uid"));
		assertEquals("role_id  isNull", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uncertifiedUidOpensRealNameFormOrToastsWhenForced() throws Exception {
		PayWith921.requestInitPay(order("pay2"), activity, null);
		await(() -> ShadowDialog.getLatestDialog() instanceof IdCertificationView);
		// With isCertification set to "1", the same refusal for the same uid gives a toast instead
		// of a second form.
		SDKSettings.isCertification = "1";
		PayWith921.requestInitPay(order("pay2"), activity, null);
		await(() -> "Please complete real-name certification before paying".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unreachableServerFailsAndClosesProgress() throws Exception {
		// Nothing normally listens on port 1, so the connection fails and AsyncHttp calls onError.
		SDKSettings.serverUrl = "http://localhost:1/";
		PayWith921.requestInitPay(order("pay3"), activity, null);
		await(() -> !results.isEmpty());
		// Only the "false " prefix is compared, because the message is the exception's text.
		assertEquals("false ", results.get(0).substring(0, 6));
		// The progress dialog opened for the request must be closed on failure as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
