/*
 * Shows the home screen for a look outside the unit tests; it asserts nothing, so it passes unless
 * launching, drawing or writing the file throws.
 */
package com.sysatra.kidsdrawingcartoons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here: launches MainActivity, prints the home rows and
 * saves a screenshot as target/home.png. Run it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
		// visible() attaches the window, so its decor view is laid out with a size to draw.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		ListView list = ((CategoriesList) activity.getFragmentManager().findFragmentById(R.id.fragment1)).getListView();
		// Only rows laid out as list children are printed.
		for (int i = 0; i < list.getChildCount(); i++){
			View row = list.getChildAt(i);
			System.out.println("row "+i+": "+((TextView) row.findViewById(R.id.firstLine)).getText()
					+" "+((TextView) row.findViewById(R.id.secondLine)).getText());
		}

		View window = activity.getWindow().getDecorView();
		// Width and height come from the laid-out window and need visible() to be non-zero.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		// The path is relative to the working folder, so target must exist there.
		FileOutputStream out = new FileOutputStream("target/home.png");
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/home.png");
	}
}
