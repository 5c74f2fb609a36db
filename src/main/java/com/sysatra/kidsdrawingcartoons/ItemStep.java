/*
 * Plain data holder for one lesson step. addFrame appends frames, and getFrames returns the live
 * list, not a copy.
 */
package com.sysatra.kidsdrawingcartoons;

import java.util.ArrayList;
import java.util.List;

public class ItemStep {
	public int id;
	public int step_number;
	public String description;
	public int sort_order;
	public int is_active;
	public int frames_count;
	public List<StepFrame> frames = new ArrayList<StepFrame>();
		
	
	public ItemStep(){
		is_active = 1;
	}
	
	public void addFrame(StepFrame frame){
		frames.add(frame);
	}
	
	public List<StepFrame> getFrames(){
		return frames;
	}
	
	
}
