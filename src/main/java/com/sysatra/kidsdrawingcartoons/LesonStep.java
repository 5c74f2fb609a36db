/*
 * Shows one lesson step by step. onCreate collects the steps of the lesson "ident": step n, from 1
 * on, is there while its image i_<ident>_<n>_1 is, as a bundled drawable or as a downloaded
 * <image>.png in storage. preview, next and replay move between the steps, never past either end.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LesonStep extends Activity implements View.OnClickListener {

	private List<ItemStep> steps = new ArrayList<ItemStep>();
	/** Index into steps of the step shown. */
	private int current = 0;

	private ImageView img;
	private TextView stepsCounter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_info);

		int ident = getIntent().getIntExtra("ident", 0);
		for (int n = 1; ; n++){
			StepFrame frame = new StepFrame();
			frame.frame_number = 1;
			frame.image = "i_"+ident+"_"+n+"_1";
			if (getDrawableId(frame.image) == 0 && !getImageFile(frame.image).exists()){
				break;
			}
			ItemStep step = new ItemStep();
			step.step_number = n;
			step.addFrame(frame);
			steps.add(step);
		}

		img = (ImageView) findViewById(R.id.img);
		stepsCounter = (TextView) findViewById(R.id.steps_counter);
		findViewById(R.id.preview).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		findViewById(R.id.replay).setOnClickListener(this);
		showStep();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.preview:
				if (current > 0){
					current--;
				}
				break;
			case R.id.next:
				if (current < steps.size() - 1){
					current++;
				}
				break;
			case R.id.replay:
				current = 0;
				break;
		}
		showStep();
	}

	private void showStep(){
		if (steps.isEmpty()){
			stepsCounter.setText("0/0");
			return;
		}
		String image = steps.get(current).getFrames().get(0).image;
		int resId = getDrawableId(image);
		if (resId != 0){
			img.setImageResource(resId);
		}else{
			img.setImageBitmap(BitmapFactory.decodeFile(getImageFile(image).getPath()));
		}
		stepsCounter.setText((current + 1)+"/"+steps.size());
	}

	private int getDrawableId(String name){
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	private File getImageFile(String name){
		return new File(Utils.getStoragePath(this), name+".png");
	}
}
