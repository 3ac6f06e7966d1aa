/*
 * Shared helpers, also imported by ViewContentTest, plus the list screen's own tests. launch
 * starts the manifest's launcher activity, open taps row n and builds the viewer from the intent
 * the list queued, and stored reads back the index the tap wrote. colourOf and assertPicture
 * identify a picture by colour and size.
 */
package com.lanvinor.g5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WpTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The manifest's launcher activity, started as the host starts it. */
	static wp launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage("com.lanvinor.g5");
		// Fails if the manifest's launcher is any class other than wp.
		assertEquals(wp.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(wp.class, intent).setup().get();
	}

	/** Taps row n of the list and builds the viewer from the intent that the list starts. */
	static ViewContent open(int n) {
		wp list = launch();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The tap passes n as both position and id. The listener uses only the position, so n
		// alone decides what is stored.
		rows.performItemClick(rows.getChildAt(n), n, n);
		// The list finishes itself on a tap, so this checks it leaves no copy behind.
		assertTrue(list.isFinishing());
		// next(list) returns the intent without running it, and the viewer is then built from that
		// intent by hand.
		return Robolectric.buildActivity(ViewContent.class, next(list)).setup().get();
	}

	static Intent next(Activity from) {
		// Robolectric removes the intent it returns, so each started intent can be read only once,
		// and null means none was started.
		return shadowOf(from).getNextStartedActivity();
	}

	static String stored() {
		// The null default separates "never stored" from every real index, including "0".
		return app().getSharedPreferences(ViewContent.PREF, Context.MODE_PRIVATE).getString(ViewContent.POSITION_KEY, null);
	}

	static int colourOf(int n) throws Exception {
		// Drawable pN's top-left pixel stands for picture n. For example, n = 7 reads p7.
		int id = R.drawable.class.getField("p" + n).getInt(null);
		return BitmapFactory.decodeResource(app().getResources(), id).getPixel(0, 0);
	}

	static void assertPicture(int n, Bitmap shown, int width, int height) throws Exception {
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
		// Samples the centre, so (320, 240) for the viewer's 640 by 480 or (80, 60) for 160 by
		// 120.
		assertEquals(colourOf(n), shown.getPixel(width / 2, height / 2));
	}

	static void assertShows(ViewContent viewer, int n) throws Exception {
		ImageView iv = (ImageView) viewer.findViewById(R.id.iv);
		assertPicture(n, ((BitmapDrawable) iv.getDrawable()).getBitmap(), 640, 480);
	}

	@Test
	public void launcherListsEveryTitle() {
		ListView rows = (ListView) launch().findViewById(R.id.list);
		// 25 rows means titlemax is "25", and the first and last titles confirm the order.
		assertEquals(25, rows.getAdapter().getCount());
		assertEquals(app().getString(R.string.title0), rows.getAdapter().getItem(0));
		assertEquals(app().getString(R.string.title24), rows.getAdapter().getItem(24));
	}

	@Test
	public void tapOpensThatPictureScaled() throws Exception {
		ViewContent viewer = open(7);
		// Tapping row 7 must store "7" and show picture 7 at 640 by 480.
		assertEquals("7", stored());
		assertShows(viewer, 7);
	}

	@Test
	public void listButtonAndBackKeyReturnToList() {
		ViewContent viewer = open(3);
		viewer.findViewById(R.id.content_button).performClick();
		assertEquals(wp.class.getName(), next(viewer).getComponent().getClassName());
		assertTrue(viewer.isFinishing());

		viewer = open(3);
		// A single back-key DOWN event is enough to return to the list.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(wp.class.getName(), next(viewer).getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}
}
