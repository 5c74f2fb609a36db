/*
 * The launcher activity. Its layout holds only the CategoriesList fragment, the home list; every
 * launch is counted by RateDialog, which prompts on the fourth one of a version.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		new RateDialog(this).showIfChecked();
	}
}
