/*
 * Plain data holder for one drawing lesson: catalogue fields plus mutable download-progress state.
 * The constructor marks a new item active, not a favorite and not part of the base set.
 */
package com.sysatra.kidsdrawingcartoons;

public class Item {
	public int id;
	public int ident;
	public int category_ident;
	public int sort_order;
	public int is_paid;
	public int is_active;
	public int steps_count;
	public int is_favorite;
	public int is_base;
	
	public String name;
	public String slug;
	public String level;
	public String alternative_names;
	public String description;
	public String short_description;
	public String image;
	public String icon;
	
	//download progress
	public int progress = 0;
	public int progressMax = 0;
	public int progressCurrent = 0;
	public boolean is_loaded = false;
	
	
	public Item(){
		is_active = 1;
		is_favorite = 0;
		is_base = 0;
	}
	
}
