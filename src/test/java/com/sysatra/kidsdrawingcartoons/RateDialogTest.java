/*
 * Checks the rating prompt that MainActivity asks RateDialog for on each launch. There is no
 * dialog on the first three launches and one on the fourth; the tests then check what each of its
 * choices does to later launches. ShadowAlertDialog keeps the latest dialog shown, so assertSame
 * after more launches proves no new prompt appeared.
 */
package com.sysatra.kidsdrawingcartoons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

	/** Launches MainActivity four times and returns the last launch. */
	private static MainActivity launchFourTimes(){
		for (int i = 0; i < 3; i++){
			Home.launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		return Home.launch();
	}

	@Test
	public void fourthLaunchPromptsAndNoThanksStopsItForTheVersion(){
		launchFourTimes();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// The positive button is the "No, Thanks" choice.
		assertEquals("No, Thanks", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		for (int i = 0; i < 8; i++){
			Home.launch();
		}
		// Eight more launches create no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remindMeLaterPromptsAgainFourLaunchesLater(){
		launchFourTimes();
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button postpones the prompt.
		first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		for (int i = 0; i < 4; i++){
			Home.launch();
		}
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Four launches after postponing bring a new dialog, not the first one again.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoRecordsRatingAndOpensStoreListing(){
		MainActivity activity = launchFourTimes();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.android_logo).performClick();

		// Tapping the logo opens the app's store listing.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=com.sysatra.kidsdrawingcartoons"), intent.getData());
		for (int i = 0; i < 8; i++){
			Home.launch();
		}
		// After rating, no new prompt appears.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logoWithNoStoreAppClosesTheDialogWithoutCrashing(){
		launchFourTimes();
		// No activity resolves the store intent now, so starting it fails; the dialog must still
		// close.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.android_logo).performClick();
		assertFalse(dialog.isShowing());
	}
}
