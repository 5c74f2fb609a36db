/*
 * Checks LesonStep reached as a user reaches it, from a tap in the lesson list. It reads what the
 * screen shows through shown(), which joins the step counter with the colour of one pixel of the
 * image, so each assertion names the exact step image. The tests cover a bundled lesson moving
 * between steps and stopping at both ends, a lesson whose frames are PNGs written into storage
 * first, and a lesson with no images.
 */
package com.sysatra.kidsdrawingcartoons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LesonStepTest {

	/** Taps row `position` of the lesson list opened from the home list. */
	static LesonStep follow(int position){
		LesonsList list = LesonsListTest.open();
		shadowOf(list.getListView()).performItemClick(position);
		// The started intent carries the lesson's ident to LesonStep.
		return Home.start(LesonStep.class, shadowOf(list).getNextStartedActivity());
	}

	/** The counter, and the colour in the corner of the step image. */
	static String shown(LesonStep activity){
		String counter = ((TextView) activity.findViewById(R.id.steps_counter)).getText().toString();
		ImageView img = (ImageView) activity.findViewById(R.id.img);
		// An empty lesson never sets an image, so only the counter is returned.
		if (img.getDrawable() == null){
			return counter;
		}
		int color = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1);
		// The mask drops alpha: Color.RED, 0xFFFF0000, prints as "#FF0000".
		return counter+String.format(" #%06X", color & 0xFFFFFF);
	}

	static void click(LesonStep activity, int id){
		activity.findViewById(id).performClick();
	}

	@Test
	public void bundledLessonMovesBetweenStepsAndStopsAtBothEnds(){
		LesonStep activity = follow(0);
		assertEquals("1/3 #E74C3C", shown(activity));
		click(activity, R.id.preview);
		// Preview on the first step keeps it.
		assertEquals("1/3 #E74C3C", shown(activity));
		click(activity, R.id.next);
		assertEquals("2/3 #F1C40F", shown(activity));
		click(activity, R.id.next);
		click(activity, R.id.next);
		// The third next does nothing on the last step.
		assertEquals("3/3 #27AE60", shown(activity));
		click(activity, R.id.preview);
		assertEquals("2/3 #F1C40F", shown(activity));
		click(activity, R.id.replay);
		assertEquals("1/3 #E74C3C", shown(activity));
	}

	@Test
	public void downloadedLessonShowsItsFramesFromStorage() throws IOException {
		LesonsList list = LesonsListTest.open();
		int[] colors = {Color.RED, Color.BLUE};
		for (int n = 1; n <= colors.length; n++){
			Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			frame.eraseColor(colors[n - 1]);
			// Two step images make LesonStep stop looking at n = 3, giving two steps.
			FileOutputStream out = new FileOutputStream(new File(Utils.getStoragePath(list), "i_4001095_"+n+"_1.png"));
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}

		LesonStep activity = follow(2);
		assertEquals("1/2 #FF0000", shown(activity));
		click(activity, R.id.next);
		assertEquals("2/2 #0000FF", shown(activity));
	}

	@Test
	public void lessonWithoutImagesOpensEmpty(){
		// Row 3 is a lesson with no images, so the buttons leave the empty counter as it is.
		LesonStep activity = follow(3);
		assertEquals("0/0", shown(activity));
		click(activity, R.id.next);
		click(activity, R.id.replay);
		assertEquals("0/0", shown(activity));
	}
}
