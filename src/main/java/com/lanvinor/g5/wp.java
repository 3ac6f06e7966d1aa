/*
 * Builds the picture list from string resources found by name through reflection on R.string,
 * loads the banner, and passes the chosen row to the viewer through shared preferences instead of
 * intent extras. The row count is the titlemax string parsed as an int, and each title's field
 * name is composed from its index. The tests read the stored index back from the same file and
 * key.
 */
package com.lanvinor.g5;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list screen: one row a picture, titles title0 ... title(titlemax - 1). A tap stores the row's
 * index as a string under POSITION_CONTENT in SYSCONF, starts ViewContent and finishes this one.
 */
public class wp extends Activity {
	private AdView adView;
	private ListView listView;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Opening ViewContent.PREF puts the list and the viewer in one preference file.
		sp = getSharedPreferences(ViewContent.PREF, MODE_PRIVATE);

		adView = findViewById(R.id.adView);// 获得广告组件
		AdRequest ad = new AdRequest();
		adView.loadAd(ad);

		List<String> titles = new ArrayList<String>();
		try {
			// getField(...).get(null) yields the resource id boxed as an Integer, and getText
			// turns it into text. For example, "25" gives the rows title0 to title24.
			String rmax = wp.this.getText(
					(Integer) R.string.class.getField("titlemax").get(null))
					.toString();
			for (int i = 0; i < Integer.parseInt(rmax); i++) {
				titles.add(wp.this.getText(
						(Integer) R.string.class.getField("title" + i).get(null))
						.toString());
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		listView = findViewById(R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.buju,
				R.id.title, titles));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SharedPreferences.Editor editor = sp.edit();
				// The index is stored as text, so tapping row 7 stores "7", and any reader has to
				// parse it.
				editor.putString(ViewContent.POSITION_KEY, String.valueOf(position));
				// commit writes synchronously, so the index is in place before the viewer starts.
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(wp.this, ViewContent.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
