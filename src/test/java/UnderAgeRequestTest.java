/*
 * Exercises UnderAgeRequest.requestShowUnderAgeView against the refresh_limit and alive paths of
 * PlatformServer. The tests observe it through the ILoginUnderAge results and through the alarms
 * it sets in Robolectric's AlarmManager. A fresh uid under the limit gets false and two alarms,
 * underAgeAlive and underAgeDialog. Firing the heartbeat alarm reports playing time, and firing
 * the dialog alarm shows the time-up dialog. A uid already at the limit, with certification
 * forced, gets the dialog instead of a result, then goes through the forced real-name form and is
 * checked again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.underAgeHealth.UnderAgeDialog;
import com.dornebex.underAgeHealth.UnderAgeRequest;
import com.dornebex.util.SDKSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class UnderAgeRequestTest extends SdkTestBase {
	private final List<Boolean> limits = new ArrayList<>();

	/**
	 * SDKSettings.uid is set as well, because the real-name form posts that value rather than the
	 * uid passed here.
	 */
	private void check(String uid) {
		SDKSettings.uid = uid;
		new UnderAgeRequest(activity).requestShowUnderAgeView(uid, limits::add);
	}

	/**
	 * Finds a scheduled alarm by the action of its saved intent; tests use the null result to see
	 * that an alarm is gone.
	 */
	private PendingIntent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm.operation;
			}
		}
		return null;
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		// Reads the scheduled alarms from Robolectric's shadow of the activity's AlarmManager.
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	@Test
	public void underLimitLogsInWithHeartbeatAndDialogAlarms() throws Exception {
		check("young1");
		await(() -> alarm("underAgeDialog") != null);
		// Matches the server answering limit "false" for a fresh uid: 0 of 3600 seconds played.
		assertEquals("[false]", limits.toString());
		assertNotNull(alarm("underAgeAlive"));
	}

	@Test
	public void heartbeatAlarmReportsTenMinutes() throws Exception {
		check("young2");
		await(() -> alarm("underAgeAlive") != null);
		// send() delivers the intent as if the alarm had fired, without waiting for its time.
		alarm("underAgeAlive").send();
		// young2 has no earlier seconds in the shared server map, so the total equals this single
		// report.
		await(() -> Integer.valueOf(600).equals(PlatformServer.aliveSeconds.get("young2")));
	}

	@Test
	public void dialogAlarmShowsServerMessageAndStopsHeartbeat() throws Exception {
		check("young3");
		await(() -> alarm("underAgeDialog") != null);
		alarm("underAgeDialog").send();
		await(() -> ShadowDialog.getLatestDialog() instanceof UnderAgeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the start is checked: 3600/60 gives 60 minutes, while the minutes played depend on
		// what has been reported.
		assertTrue(((TextView) view(dialog, "shsdk_underage_message")).getText().toString().startsWith("Daily limit 60 minutes"));
		// Without forced certification, the time-up dialog offers no real-name button.
		assertEquals(View.GONE, view(dialog, "shsdk_underage_confirm").getVisibility());
		// Showing the time-up dialog also removed the heartbeat alarm.
		assertNull(alarm("underAgeAlive"));
	}

	@Test
	public void limitReachedAsksForRealNameAndChecksAgainAfterIt() throws Exception {
		// Seeding the full 3600 seconds makes alive >= limit, so refresh_limit answers limit
		// "true".
		PlatformServer.aliveSeconds.put("young4", PlatformServer.onlineTimeLimit);
		SDKSettings.isCertification = "1";
		check("young4");
		await(() -> ShadowDialog.getLatestDialog() instanceof UnderAgeDialog);
		// No result is given yet, because the login answer waits on the dialog.
		assertTrue(limits.isEmpty());
		// Confirm is present because isCertification is "1"; clicking it opens the real-name form
		// at once, so no await is needed.
		view(ShadowDialog.getLatestDialog(), "shsdk_underage_confirm").performClick();
		IdCertificationView form = (IdCertificationView) ShadowDialog.getLatestDialog();
		// A hidden close button shows that the form is in its forced state.
		assertEquals(View.GONE, view(form, "shsdk_id_close").getVisibility());
		// A 1990 birth date makes the uid an adult, so the next refresh_limit has limit 0 and
		// answers false.
		submit(form, "Li Lei", "110101199001011234");
		await(() -> !limits.isEmpty());
		assertEquals("[false]", limits.toString());
		// An adult gets neither the heartbeat alarm nor the dialog alarm.
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void alarmAfterProcessRestartIsIgnored() {
		// The test passes only if onReceive returns without throwing after the listener has been
		// cleared with null.
		new AlarmBroadcastReceiver().setIAlarmBroadcastReceiver(null);
		new AlarmBroadcastReceiver().onReceive(activity, new Intent("underAgeAlive"));
	}
}
