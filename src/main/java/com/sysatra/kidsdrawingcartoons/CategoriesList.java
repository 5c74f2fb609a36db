/*
 * Builds the home category list. onActivityCreated reads active, non-empty categories from SQLite
 * into three parallel lists, then attaches ItemsListAdapter, which shows two fixed rows ahead of
 * the categories. onItemClick maps the same positions back: row 0 opens the store developer page,
 * row 1 opens Download, and any other row n opens LesonsList for the category at index n-2. The
 * lists are filled once, before the adapter is set, and must stay aligned by index.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.ListFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CategoriesList extends ListFragment implements AdapterView.OnItemClickListener {
   
   private Cursor myCursor;
   /**
    * names, items_count and idents hold one entry per category row in cursor order, so index i in
    * each list refers to the same category.
    */
   private List<String> names = new ArrayList<String>();
   private List<Integer> items_count = new ArrayList<Integer>();
   private List<Integer> idents = new ArrayList<Integer>();
   
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DbOpenHelper dbOpenHelper = new DbOpenHelper(getActivity());
		dbOpenHelper.createDataBase();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only categories that are active and hold at least one item are listed, so every row
		// shown has lessons behind it.
		String mySql = " SELECT ident, name, items_count FROM lesson_category WHERE items_count>0 AND is_active=1";
         myCursor = db.rawQuery(mySql, null);
                               
                   // Copies each row into the lists. The cursor and helper are closed afterwards,
                   // so the adapter reads only the lists and never the database.
                   while(myCursor.moveToNext()){
                	   Log.d("IDENTS", ""+myCursor.getInt(myCursor.getColumnIndex("ident")));
                	   Log.d("ITEMS COUNT", ""+myCursor.getString(myCursor.getColumnIndex("items_count")));
                	   idents.add(myCursor.getInt(myCursor.getColumnIndex("ident")));
                	   names.add(myCursor.getString(myCursor.getColumnIndex("name")));
                	   items_count.add(myCursor.getInt(myCursor.getColumnIndex("items_count")));
                   }
                   myCursor.close();  
                   
	    dbOpenHelper.close();
		// The adapter is set after the lists are full, so getCount already counts every category.
		ItemsListAdapter adapter = new ItemsListAdapter(getActivity());
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment's getListView needs this layout to contain a ListView with the id
		// android.R.id.list.
		View rootView = inflater.inflate(R.layout.categories_custom_list, container, false);
		return rootView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Row 0 tries the Play Store app scheme first. If no activity handles it, the same page is
		// opened as a web address.
		if (position==0){
	         try {
		        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio")));
            }catch (ActivityNotFoundException anfe) {
               startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
            }
		}else if(position==1){
			Intent intent = new Intent(getActivity(), Download.class);
			startActivity(intent);
		}else{
			Log.e("CLICK: ",""+position);
			Intent myIntent = new Intent(getActivity(), LesonsList.class); 
			// Subtracts the two fixed rows: position 3 reads idents.get(1), the second category,
			// and LesonsList receives that ident as the extra "ident".
			myIntent.putExtra("ident", idents.get(position-2));
			startActivity(myIntent);
		}
	}  
	
	
	public class ItemsListAdapter extends BaseAdapter{
	     
	     private Context myContext; 
	     
	     public ItemsListAdapter(Context c){	    	
	        myContext=c;
	     }
	 
	     @Override
	     public int getCount() {
	        // Adds two rows for the fixed entries, so 5 categories give 7 rows.
	        return names.size() + 2;
	     }

	     @Override
	     public Object getItem(int position) {
	        return position;
	     }

	     @Override
	     public long getItemId(int position) {
	        return position;
	     }
	 
	     @Override
	     public View getView(int position,View preView,ViewGroup parent){
	    	 
	    	 
	    	 LinearLayout rowLayout;
	        // Reuses a recycled row when one is given, otherwise inflates categories_list. Every
	        // field is then rewritten, so a recycled row keeps no stale text.
	        if(preView==null){
	           String infService = Context.LAYOUT_INFLATER_SERVICE;
	           LayoutInflater li = (LayoutInflater)myContext.getSystemService(infService);
		       rowLayout = (LinearLayout) li.inflate(R.layout.categories_list, null);
	        }else{
	        	rowLayout = (LinearLayout) preView;
	        }
	        
	        TextView firstLine = (TextView)rowLayout.findViewById(R.id.firstLine);
	        TextView secondLine = (TextView)rowLayout.findViewById(R.id.secondLine);

	        ImageView icon = (ImageView)rowLayout.findViewById(R.id.icon);
	        
	        
	        
	        if (position == 0){
	        	icon.setImageResource(R.drawable.get_more_apps_icon);
	        	firstLine.setText(R.string.get_more_apps_title);
	        	secondLine.setText("");
	        }else if(position == 1){
	        	icon.setImageResource(R.drawable.get_more_images_icon);
	        	firstLine.setText(R.string.get_more_images_title);
	        	secondLine.setText("");
	        }else{

		    	// Icons are looked up by a name built from the ident, so ident 7 needs a drawable
		    	// named cat_7_icon. getIdentifier returns 0 when no such resource exists.
		    	int resId = getResources().getIdentifier("cat_"+String.valueOf(idents.get(position-2))+"_icon", "drawable",  myContext.getPackageName());
		    	icon.setImageResource(resId);
		        
		        firstLine.setText(names.get(position-2));
		        // The second line shows the category's item count.
		        secondLine.setText(""+String.valueOf(items_count.get(position-2)));
	        }
	        
	        return rowLayout;
	     }
	     
	     
	 }
}
