/*
 * Drives the real-name form the way SHDialogManager opens it, against PlatformServer, whose births
 * map records each uid that certifies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.manager.SHDialogManager;
import com.dornebex.util.SDKSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IdCertificationViewTest extends SdkTestBase {
	/**
	 * uid is set first because the form reads SDKSettings.uid only when it submits;
	 * startDialogView returns nothing, so the form is found as the latest dialog.
	 */
	private IdCertificationView open(String uid) {
		SDKSettings.uid = uid;
		SHDialogManager.getInstance().startDialogView(activity, IdCertificationView.class);
		return (IdCertificationView) ShadowDialog.getLatestDialog();
	}

	@Test
	public void validIdCertifiesAndCloses() throws Exception {
		IdCertificationView form = open("cert1");
		// An ID that ends in X still passes the server's check of 17 digits followed by a digit or
		// X.
		submit(form, "Han Meimei", "11010120100101123X");
		await(() -> !form.isShowing());
		assertTrue(PlatformServer.births.containsKey("cert1"));
	}

	@Test
	public void emptyFieldIsToastedAndNotSent() throws Exception {
		IdCertificationView form = open("cert2");
		// An empty name is rejected locally, with a toast, the form still showing and no request
		// sent, so no await is needed.
		submit(form, "", "110101199001011234");
		assertEquals("Please enter your real name and ID number", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		assertFalse(PlatformServer.births.containsKey("cert2"));
	}
}
