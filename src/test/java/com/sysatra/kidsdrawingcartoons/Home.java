package com.sysatra.kidsdrawingcartoons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: the app started from MainActivity as a user starts it. */
class Home {

	static MainActivity launch(){
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static ListView list(MainActivity activity){
		CategoriesList fragment = (CategoriesList) activity.getFragmentManager().findFragmentById(R.id.fragment1);
		ListView listView = fragment.getListView();
		shadowOf(listView).populateItems();
		return listView;
	}

	/** Taps a row of the home list and returns the intent it started. */
	static Intent tap(int row){
		MainActivity activity = launch();
		shadowOf(list(activity)).performItemClick(row);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the activity that an intent names, as the system would. */
	static <T extends Activity> T start(Class<T> type, Intent intent){
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main looper run what background threads post, until the condition holds. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
