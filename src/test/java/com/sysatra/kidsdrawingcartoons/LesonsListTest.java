/*
 * Checks the lesson list of the second home category. The category's base lessons come first,
 * followed by the downloadable list, which is the bundled one unless a list_en.json has been
 * stored. It also checks that the More apps menu item opens the store's developer page.
 */
package com.sysatra.kidsdrawingcartoons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LesonsListTest {

	/** Opens the second category from the home list. */
	static LesonsList open(){
		return Home.start(LesonsList.class, Home.tap(3));
	}

	static List<String> names(LesonsList activity){
		ListView list = activity.getListView();
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++){
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.firstLine)).getText().toString());
		}
		return names;
	}

	@Test
	public void showsBaseLessonsThenBundledDownloadableList(){
		assertEquals(Arrays.asList("Cat", "Dog", "Owl", "Fish"), names(open()));
	}

	@Test
	public void storedDownloadableListReplacesBundledOne() throws IOException {
		LesonsList first = open();
		// Written after the first open, so only the second open reads it in place of the bundled
		// list.
		FileWriter out = new FileWriter(new File(Utils.getStoragePath(first), "list_en.json"));
		out.write("{\"items\":[{\"ident\":4001186,\"name\":\"Turtle\",\"description\":\"stored\"}]}");
		out.close();

		// Owl and Fish came from the bundled list, so the stored one replaces them with Turtle.
		assertEquals(Arrays.asList("Cat", "Dog", "Turtle"), names(open()));
	}

	@Test
	public void moreAppsMenuOpensStoreDeveloperPage(){
		LesonsList activity = open();
		// RoboMenu lets the options menu be filled without a real window.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.more_apps));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://developer?id=SampleStudio"), intent.getData());
	}
}
