/*
 * Lists the lessons that can be downloaded. On open a background thread fetches the list from the
 * lesson server into storage, where LesonsList reads it too, then shows the stored copy, or the
 * bundled list_en.json when there is none. A tap on a lesson that is not loaded downloads its zip
 * with progress and unpacks its images into storage. The server address is the "downloadUri"
 * setting in the "Settings" preferences, LesonsList.URI_DETAILS by default.
 */
package com.sysatra.kidsdrawingcartoons;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Work runs on plain threads, which change Items and post adapter refreshes through runOnUiThread,
 * since views may only be touched on the main thread.
 */
public class Download extends ListActivity {

	/** Replaced on the main thread once the list is read; the adapter reads it by position. */
	private ArrayList<Item> items = new ArrayList<Item>();
	public ItemsListAdapter adapter;
	private String uri;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);

		// Read once here, so a changed setting applies from the next opening of this screen.
		uri = getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("downloadUri", LesonsList.URI_DETAILS);
		adapter = new ItemsListAdapter(this);
		setListAdapter(adapter);

		// Fetch and parse stay off the main thread; until the posted swap runs, items is empty and
		// the list shows no rows.
		new Thread(new Runnable() {
			public void run() {
				// The name follows the device language, e.g. "list_fr.json" for French, while the
				// bundled fallback in readList is English only.
				File listFile = new File(Utils.getStoragePath(Download.this), "list_"+Locale.getDefault().getLanguage()+".json");
				// Fetching first lets a fresh server list win; when the fetch fails, readList
				// falls back to the older stored copy or the bundled one.
				fetchList(listFile);
				final ArrayList<Item> loaded = readList(listFile);
				runOnUiThread(new Runnable() {
					public void run() {
						items = loaded;
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** Stores the server's list as listFile; a failed fetch keeps the copy stored before. */
	private void fetchList(File listFile){
		// The download goes to a side file that is renamed over listFile only after a full copy,
		// so a broken fetch leaves no half list for readList or LesonsList.
		File part = new File(listFile.getPath()+".part");
		try {
			InputStream in = new URL(uri+listFile.getName()).openStream();
			OutputStream out = new FileOutputStream(part);
			Utils.copyStream(in, out);
			in.close();
			out.close();
			part.renameTo(listFile);
		} catch (Exception e) {
			Log.e("DOWNLOAD", "list fetch failed", e);
			part.delete();
		}
	}

	/**
	 * An error partway keeps the items read before that entry; a missing "items" array or an
	 * unreadable file gives an empty list.
	 */
	private ArrayList<Item> readList(File listFile){
		ArrayList<Item> list = new ArrayList<Item>();
		try {
			InputStream in = listFile.exists() ? new FileInputStream(listFile) : getAssets().open("list_en.json");
			JSONArray entries = Utils.parseJSONFile(in).getJSONArray("items");
			for (int j = 0; j<entries.length(); j++){
				JSONObject entry = entries.getJSONObject(j);
				Item item = new Item();
				item.ident = entry.getInt("ident");
				item.name = entry.getString("name");
				item.description = entry.getString("description");
				// A lesson counts as loaded once its first step image exists, the same file
				// LesonStep looks for: ident 4001186 checks i_4001186_1_1.png.
				item.is_loaded = new File(Utils.getStoragePath(this), "i_"+item.ident+"_1_1.png").exists();
				list.add(item);
			}
		} catch (Exception e) {
			Log.e("DOWNLOAD", "list read failed", e);
		}
		return list;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		final Item item = items.get(position);
		// Loaded lessons ignore taps; otherwise the download runs on a new thread.
		if (item.is_loaded){
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				downloadLesson(item);
			}
		}).start();
	}

	/** Downloads <uri><ident>.zip, counting its bytes into the Item, and unpacks it into storage. */
	private void downloadLesson(Item item){
		// The zip stays in storage only while it is unpacked; it is deleted after success or
		// failure.
		File zip = new File(Utils.getStoragePath(this), item.ident+".zip");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri+item.ident+".zip").openConnection();
			InputStream in = connection.getInputStream();
			// getContentLength is -1 when the server sends no length; the check below then leaves
			// item.progress unchanged instead of dividing by it.
			item.progressMax = connection.getContentLength();
			item.progressCurrent = 0;
			OutputStream out = new FileOutputStream(zip);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1){
				out.write(buffer, 0, len);
				item.progressCurrent += len;
				if (item.progressMax > 0){
					// 100L keeps the product in long arithmetic; 2048 of 8192 bytes gives 25.
					item.progress = (int) (item.progressCurrent * 100L / item.progressMax);
				}
				// One redraw is posted per buffer read.
				refresh();
			}
			in.close();
			out.close();

			// Unpacking starts only after the whole zip is on disk.
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null){
				if (entry.isDirectory()){
					continue;
				}
				// Only the last part of an entry name is kept, so "img/a.png" is written as a.png
				// straight into storage.
				OutputStream image = new FileOutputStream(new File(Utils.getStoragePath(this), new File(entry.getName()).getName()));
				// A ZipInputStream read stops at the end of the current entry, so each file gets
				// only its own bytes and zin stays open for the next entry.
				Utils.copyStream(zin, image);
				image.close();
			}
			zin.close();
			// Set only after every entry is unpacked, so the accept icon means the images are
			// there.
			item.is_loaded = true;
		} catch (Exception e) {
			Log.e("DOWNLOAD", "download of "+item.ident+" failed", e);
			// A failed lesson shows an empty bar and keeps its download icon, since is_loaded
			// stays false.
			item.progress = 0;
			item.progressCurrent = 0;
		}
		zip.delete();
		refresh();
	}

	/**
	 * Callable from any thread; the adapter notification is posted to the main thread.
	 */
	private void refresh(){
		runOnUiThread(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Reads the outer items field on each call, so swapping that list and notifying is enough to
	 * show new data.
	 */
	public class ItemsListAdapter extends BaseAdapter{
		private Context myContext;

		public ItemsListAdapter(Context c){
			myContext=c;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the Item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View preView, ViewGroup parent){
			LinearLayout rowLayout;

			// Recycled rows are reused; every field below is set again, so no value from an
			// earlier row stays.
			if(preView==null){
				LayoutInflater li = (LayoutInflater)myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowLayout = (LinearLayout) li.inflate(R.layout.download_list_item, null);
			}else{
				rowLayout = (LinearLayout) preView;
			}

			Item item = items.get(position);
			((TextView)rowLayout.findViewById(R.id.firstLine)).setText(item.name);
			((TextView)rowLayout.findViewById(R.id.secondLine)).setText(item.description);
			ProgressBar progressBar = (ProgressBar)rowLayout.findViewById(R.id.progressBar);
			// Max 100 matches the percent that downloadLesson computes.
			progressBar.setMax(100);
			progressBar.setProgress(item.progress);
			ImageView button = (ImageView)rowLayout.findViewById(R.id.button);
			button.setBackgroundResource(item.is_loaded ? R.drawable.accept : R.drawable.download);

			return rowLayout;
		}
	}
}
