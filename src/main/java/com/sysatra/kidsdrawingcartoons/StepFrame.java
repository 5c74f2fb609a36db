/*
 * Plain data holder for one frame of a lesson step: its number within the step and the name of its
 * image, a drawable or a downloaded <image>.png in storage.
 */
package com.sysatra.kidsdrawingcartoons;

public class StepFrame {
	public int frame_number;
	public String image;
}
