/*
 * Walks one player through the whole flow against PlatformServer. The player first takes the login
 * check. On a fresh server the player is not yet certified, so the first pay attempt opens the
 * real-name form. The player certifies through that form, and a second pay attempt then gets an
 * order. Each step is printed.
 */
import com.dornebex.certification.IdCertificationView;
import com.dornebex.pay.PayWith921;
import com.dornebex.underAgeHealth.UnderAgeRequest;
import com.dornebex.util.SDKSettings;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The example: a game's part against the stand-in server. Run: mvn -q test -Dtest=ExampleGame */
public class ExampleGame extends SdkTestBase {
	@Test
	public void play() throws Exception {
		SDKSettings.gameId = SDKSettings.channelId = "1";
		SDKSettings.uid = "player1";
		// The login result is only printed when it arrives; nothing waits for it.
		new UnderAgeRequest(activity).requestShowUnderAgeView("player1", limit -> System.out.println("isLoginLimit " + limit));
		HashMap<String, Object> map = order("player1", (success, msg) -> System.out.println("onPayInitCallback " + success + " " + msg));
		PayWith921.requestInitPay(map, activity, null);
		// await runs the main looper, where the HTTP answer and the dialog it opens arrive.
		await(() -> ShadowDialog.getLatestDialog() instanceof IdCertificationView);
		System.out.println("pay/ini opened " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		// The server reads the birth date from characters 7 to 14, giving 19900101, so it records
		// an adult.
		submit(ShadowDialog.getLatestDialog(), "Li Lei", "110101199001011234");
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		PayWith921.requestInitPay(map, activity, null);
		// The bundle entry that PayWith921 puts into the order map marks a successful pay init.
		await(() -> map.containsKey("bundle"));
		System.out.println("order_num " + map.get("order_num"));
	}
}
