/*
 * Checks the home list built when MainActivity starts and where its rows lead. It expects two
 * fixed rows, then the categories with their item counts and icons. The more-apps row opens the
 * store page, or the web address when no store handles it; the more-images row starts Download;
 * and a category row starts LesonsList with the category's ident.
 */
package com.sysatra.kidsdrawingcartoons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String line(View row, int id){
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void homeListShowsFixedRowsThenActiveCategoriesWithItems(){
		MainActivity activity = Home.launch();
		ListView list = Home.list(activity);

		// Five rows: the two fixed ones plus three categories.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Get more apps", line(list.getChildAt(0), R.id.firstLine));
		assertEquals("Get more images", line(list.getChildAt(1), R.id.firstLine));
		// Each category name with its item count as the second line.
		String[][] categories = {{"Animals", "2"}, {"Cartoons", "3"}, {"Birds", "1"}};
		for (int i = 0; i < categories.length; i++){
			View row = list.getChildAt(i + 2);
			assertEquals(categories[i][0], line(row, R.id.firstLine));
			assertEquals(categories[i][1], line(row, R.id.secondLine));
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			// The expected icon name comes from the 1-based category position, cat_1_icon for
			// Animals.
			int iconId = activity.getResources().getIdentifier("cat_"+(i + 1)+"_icon", "drawable", activity.getPackageName());
			assertEquals(activity.getDrawable(iconId).getConstantState(), icon.getDrawable().getConstantState());
		}
	}

	@Test
	public void moreAppsRowOpensStoreDeveloperPage(){
		Intent intent = Home.tap(0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://developer?id=SampleStudio"), intent.getData());
	}

	@Test
	public void moreAppsRowFallsBackToWebAddressWithoutStore(){
		// Only this web intent is given a resolver, and checkActivities makes starting an
		// unresolved intent fail, so the market intent is refused and the row falls back.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		Intent intent = Home.tap(0);
		assertEquals(web.getData(), intent.getData());
	}

	@Test
	public void moreImagesRowStartsDownload(){
		Intent intent = Home.tap(1);
		assertEquals(Download.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void categoryRowStartsLessonListWithItsIdent(){
		// Row 3 is the second category, so the intent carries ident 2.
		Intent intent = Home.tap(3);
		assertNotNull(intent);
		assertEquals(LesonsList.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("ident", 0));
	}
}
