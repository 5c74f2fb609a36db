/*
 * Prompts the user to rate the app after repeated launches. showIfChecked counts calls in the
 * "Settings" preferences and opens the dialog on every fourth call, until the user rates or
 * declines for the current version code. show builds and displays the dialog from the title
 * fields, and the logo button's onClick opens the store listing. Preference flags are written only
 * when the dialog came from showIfChecked.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

public class RateDialog implements View.OnClickListener{
	
	/**
	 * Number of showIfChecked calls needed before the prompt: with 4, calls one to three stay
	 * silent and the fourth shows it.
	 */
	final int USES_UNTIL_PROMPT = 4;
	
	AlertDialog.Builder builder;
	AlertDialog alertDialog;
	final SharedPreferences settings;
	
	Context context;
	ImageButton androidButton;
	
	String title = "Rate Draw Caricatures";
	String negativeButtonTitle =  "No, Thanks";
	String positiveButtonTitle = "Remind me later";
	String androidUri = "market://details?id=com.sysatra.kidsdrawingcartoons";
	
	/**
	 * Set only by showIfChecked, so a dialog opened by calling show directly never records a
	 * choice.
	 */
	boolean isShowIfChecked =  false;
	
	public RateDialog(Context context){
		this.context = context;
		
		View alertView = LayoutInflater.from(context).inflate(R.layout.rate_dialog, null);
		builder = new AlertDialog.Builder(context);
		builder.setView(alertView);
		
		androidButton = (ImageButton) alertView.findViewById(R.id.android_logo);
		androidButton.setOnClickListener(this);
		
		settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setNegativeButton(String title){
		this.negativeButtonTitle = title;
	}
	
	public void setPositiveButton(String title){
		this.positiveButtonTitle = title;
	}
	
	public void showIfChecked(){
		final SharedPreferences.Editor editor = settings.edit();  
		
		int currentVersionCode = 1;
		try {
			currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		int lastVersionCode = settings.getInt("lastRateVersion", 0);
		// A new version code clears both flags and the counter, so each release is asked again.
		if(currentVersionCode != lastVersionCode){
			editor.putInt("lastRateVersion", currentVersionCode);
			editor.putBoolean("rateThisVersion", false);
			editor.putBoolean("reliseThisVersion", false);
			editor.putInt("usesCount", 0);

			// apply updates the in-memory preferences at once, so the read on the next line
			// already sees the reset counter of 0.
			editor.apply();
		}
		
		editor.putInt("usesCount", settings.getInt("usesCount", 0) + 1);		
		editor.apply();
		
		if(settings.getBoolean("rateThisVersion", false) || settings.getBoolean("reliseThisVersion", false)){
			return;
		}
		
		// The counter goes back to 0 when the prompt is shown, so a user who only closes the
		// dialog is asked again four calls later.
		if(settings.getInt("usesCount", 0) >= USES_UNTIL_PROMPT){
			editor.putInt("usesCount", 0);
			editor.apply();

			isShowIfChecked = true;
			show();
		}
	}
		
	public void show(){
				
		builder.setTitle(title);
		
		// The positive slot carries negativeButtonTitle and records the decline for this version.
		// The negative slot carries positiveButtonTitle and only closes the dialog.
		builder.setPositiveButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){

				if(isShowIfChecked){
					SharedPreferences.Editor editor = settings.edit();  
					editor.putBoolean("reliseThisVersion", true);
					editor.apply();
				}
				
				dialog.cancel();
			  }
	    });
		
		builder.setNegativeButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				dialog.cancel();
			  }
	    });
		
		// onClick relies on alertDialog being assigned here. This holds because the logo button
		// lives in the dialog's own view.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse(this.androidUri);
		alertDialog.cancel();
				
		// Rating marks the version as rated, so showIfChecked stops prompting until the version
		// code changes.
		if(isShowIfChecked){
			SharedPreferences.Editor editor = settings.edit();  
			editor.putBoolean("rateThisVersion", true);
			editor.apply();

		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {}
	}
	
}
