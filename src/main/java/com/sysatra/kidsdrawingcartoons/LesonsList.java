/*
 * Shows the lesson list as a ListActivity. onCreate builds one JSONObject list with
 * parceJsonListData, and ItemsListAdapter renders each entry by position. The list joins two JSON
 * files: the bundled base list first, then the downloadable list, which is read from app storage
 * when a copy exists there and otherwise from assets. A click opens LesonStep with the tapped
 * entry's "ident", and the options menu links to the store developer page with a web fallback.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LesonsList extends ListActivity implements ActionBar.OnNavigationListener {
   
   private SQLiteDatabase db;
   private Cursor myCursor;
   /**
    * Filled once in onCreate. The adapter and the click handler index straight into it, so base
    * entries take the first positions.
    */
   private ArrayList<JSONObject> items;
   public ItemsListAdapter adapter;
   
   public static final String URI_DETAILS="http://apps.example/apps-data/how-to-draw-graffiti/downloads/zip/";

   
   @Override
   public void onCreate(Bundle savedInstanceState){
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.custom_list);

	   // Parsing runs before the adapter is made, so getCount sees the full list from the start.
	   items = parceJsonListData();
	   
	   adapter = new ItemsListAdapter(this);
	   setListAdapter(adapter);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.more_apps:
         	try {
      	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SampleStudio")));
              }catch (ActivityNotFoundException anfe) {
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
              }
            break;
      }
      // The base class still receives every selection, including the handled more_apps one.
      return super.onOptionsItemSelected(item);
   }
   
   @Override
   public boolean onNavigationItemSelected(int itemPosition, long itemId) {
      // Returns true for every navigation position without acting on it.
      return true;
   }
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = getMenuInflater();
      menuInflater.inflate(R.menu.mainmenu, menu);
      return true;
   }
   
   protected void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
      
      try {
    	 Intent myIntent = new Intent(v.getContext(), LesonStep.class); 
         // Positions map one-to-one onto items. A missing or non-integer "ident" throws
         // JSONException, which is caught below, so the tap then opens nothing.
         myIntent.putExtra("ident", this.items.get(position).getInt("ident"));
         startActivity(myIntent);
      } catch (Exception e) {
         e.printStackTrace();
         
      }
   }
   
   /**
    * Every failure lands in the single catch. An error in the second file still returns the base
    * entries already added, while an error in the first file returns an empty list.
    */
   public ArrayList<JSONObject> parceJsonListData(){
	   ArrayList<JSONObject> data = new ArrayList<JSONObject>();
	   // The defaults are the English files. Each is swapped for the device-language version when
	   // assets hold one, e.g. list_base_de.json on a German device.
	   String basefile = "list_base_en.json";
	   String downfile = "list_en.json";
	   String path = "list_en.json";
       Boolean fromAssets = true;

       
       try{
    	   
    	   if(Arrays.asList(getAssets().list("")).contains("list_base_"+Locale.getDefault().getLanguage()+".json")){
    		   basefile = "list_base_"+Locale.getDefault().getLanguage()+".json";
    	   }
    	   
    	   if(Arrays.asList(getAssets().list("")).contains("list_"+Locale.getDefault().getLanguage()+".json")){  
    		   downfile = "list_"+Locale.getDefault().getLanguage()+".json";
    	   }
    	   
    	   //проверяем наличии в загрузках. при наличии работаем с ними
    	   File file = new File(Utils.getStoragePath(this), "list_"+Locale.getDefault().getLanguage()+".json");
           // path changes only when the localized file is in storage. Otherwise storage is checked
           // for the English name instead.
           if (file.exists()){
        	   path = "list_"+Locale.getDefault().getLanguage()+".json";
           }
                      	    	   
    	   
    	   File json_file = new File(Utils.getStoragePath(this), path);
           
           // fromAssets stays true unless the chosen file exists in storage, so a stored copy
           // always wins over the bundled downfile.
           if (json_file.exists()){
        	   fromAssets = false;
           }
           
           
           //parce base data
    	   InputStream in = getAssets().open(basefile);
    	   JSONObject listJson = Utils.parseJSONFile(in);
   		   JSONArray items = listJson.getJSONArray("items");
   		   Log.e("JSON", items.toString());

    	   
    	   for (int j = 0; j<items.length(); j++){
   			   JSONObject item = items.getJSONObject(j);
   			   // Base entries are flagged is_base and is_loaded. Downloaded entries below get only
   			   // is_base set to false.
   			   item.put("is_base", true);
   			   item.put("is_loaded", true);

   			   data.add(item);
    	   }
    	   
    	   
    	   //parce downloaded data
       	   if(fromAssets==true){
        	   in = getAssets().open(downfile);
           }else{
        	   in = new FileInputStream(json_file);
           }
    	   
    	   // Both files are expected to keep their entries under the same "items" key.
    	   listJson = Utils.parseJSONFile(in);
   		   items = listJson.getJSONArray("items");
   		   Log.e("JSON", items.toString());

    	   
    	   for (int j = 0; j<items.length(); j++){
   			   JSONObject item = items.getJSONObject(j);
   			   item.put("is_base", false);   			  
   			   data.add(item);
    	   }
    	   
    	   
       }catch(Exception e){
    	   e.printStackTrace();
       }
	   
	   return data;
   }
   
   
   public class ItemsListAdapter extends BaseAdapter{
      private Context myContext; 

      public ItemsListAdapter(Context c){	    	
         myContext=c;
      }

      @Override
      public int getCount() {
         // The row count equals the merged list size, base plus downloaded.
         return items.size();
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
      public View getView(int position, View preView, ViewGroup parent){
         LinearLayout verticalLayout;

         // Recycled rows are reused, and each field is rewritten below.
         if(preView==null){
            String infService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater)myContext.getSystemService(infService);
         	verticalLayout = (LinearLayout) li.inflate(R.layout.list_item, null);
         }else{
            verticalLayout = (LinearLayout) preView;
         }

         TextView firstLine = (TextView)verticalLayout.findViewById(R.id.firstLine);
         TextView secondLine = (TextView)verticalLayout.findViewById(R.id.secondLine);
         ImageView icon = (ImageView)verticalLayout.findViewById(R.id.icon);
         ImageView button = (ImageView)verticalLayout.findViewById(R.id.button);
         
         try {
   	    	 // Icon drawables are found by name, so ident 12 needs i_12_icon. getIdentifier
   	    	 // returns 0 when no such resource exists.
   	    	 int resId = getResources().getIdentifier("i_"+items.get(position).getInt("ident")+"_icon", "drawable",  myContext.getPackageName());
   	    	 icon.setImageResource(resId);
   	    	 icon.setAlpha(255);
  	    	 // Every row gets the accept image and a non-clickable button, whatever its is_loaded
  	    	 // or is_base flag.
  	    	 button.setBackgroundResource(R.drawable.accept);
   	    	 button.setClickable(false);
   	    	 
			firstLine.setText(items.get(position).getString("name"));
			secondLine.setText(items.get(position).getString("description"));
         
         } catch (JSONException e) {
			e.printStackTrace();
		
         }
         
         return verticalLayout;
      }
   
   }
}
