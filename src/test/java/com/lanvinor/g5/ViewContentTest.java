/*
 * Tests the viewer screen, reached by tapping a row through WpTest.open. They cover stepping
 * forward and back and the stops at the first and last picture, setting the wallpaper and saving a
 * PNG from the buttons or the long-press dialog, pressed art on the buttons, the leave dialog, and
 * the state with no stored index. A picture is recognised by colour: the centre pixel of the
 * result must match the top-left pixel of drawable pN. Dialog clicks idle the main looper so that
 * the queued button handling runs before any assertion.
 */
package com.lanvinor.g5;

import static com.lanvinor.g5.WpTest.app;
import static com.lanvinor.g5.WpTest.assertPicture;
import static com.lanvinor.g5.WpTest.assertShows;
import static com.lanvinor.g5.WpTest.next;
import static com.lanvinor.g5.WpTest.open;
import static com.lanvinor.g5.WpTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewContentTest {
	/**
	 * An AlertDialog button runs its listener through a queued message, so the looper must idle
	 * before the effects can be seen.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertWallpaper(int n) throws Exception {
		// The system wallpaper must be picture n at 160 by 120, and the latest toast must be the
		// success text.
		assertPicture(n, shadowOf(WallpaperManager.getInstance(app()))
				.getBitmap(WallpaperManager.FLAG_SYSTEM), 160, 120);
		assertEquals(app().getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	/** The file that saving picture n writes, /sdcard/wp_name + downtitleN + .png, deleted first. */
	private static File savedFile(int n) throws Exception {
		String name = app().getString(R.string.wp_name)
				+ app().getString(R.string.class.getField("downtitle" + n).getInt(null));
		File file = new File("/sdcard/" + name + ".png");
		// Deleting first stops a file left by an earlier run from passing assertSaved.
		file.delete();
		return file;
	}

	private static void assertSaved(int n, File file) throws Exception {
		byte[] png = Files.readAllBytes(file.toPath());
		assertPicture(n, BitmapFactory.decodeByteArray(png, 0, png.length), 160, 120);
		// Strips the four-character ".png" so the toast must read exactly the base name followed
		// by baocundizhi.
		String name = file.getName().substring(0, file.getName().length() - 4);
		assertEquals(name + app().getString(R.string.baocundizhi), ShadowToast.getTextOfLatestToast());
		// The saved path must also have been handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
	}

	/** Steps once from start to end, then once more: the toast shows and the viewer stays on end. */
	private static void assertStepsAndStops(int start, int button, int end, int toast) throws Exception {
		ViewContent viewer = open(start);
		View step = viewer.findViewById(button);
		step.performClick();
		assertShows(viewer, end);
		assertEquals(String.valueOf(end), stored());
		// A second click at the end must leave both the picture and the stored index unchanged.
		// For example, 23 steps to 24, then stays at 24 with the zuihou toast.
		step.performClick();
		assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
		assertShows(viewer, end);
		assertEquals(String.valueOf(end), stored());
	}

	@Test
	public void nextStepsOnAndStopsAtTheLast() throws Exception {
		// With 25 titles, 24 is the last index.
		assertStepsAndStops(23, R.id.Next_button, 24, R.string.zuihou);
	}

	@Test
	public void previousStepsBackAndStopsAtTheFirst() throws Exception {
		assertStepsAndStops(1, R.id.Previous_button, 0, R.string.zuiqian);
	}

	@Test
	public void wallpaperButtonSetsTheFullSizePicture() throws Exception {
		open(5).findViewById(R.id.bizhi_button).performClick();
		assertWallpaper(5);
	}

	@Test
	public void saveButtonWritesThePngAndScansIt() throws Exception {
		File file = savedFile(3);
		open(3).findViewById(R.id.save_button).performClick();
		assertSaved(3, file);
	}

	@Test
	public void longPressOffersWallpaperAndSave() throws Exception {
		// A long press on the image raises a dialog titled tishi: positive sets the wallpaper, and
		// negative saves the picture.
		open(2).findViewById(R.id.iv).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.tishi), shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertWallpaper(2);

		// A fresh viewer on another picture shows that the negative button saves the current
		// picture, not a fixed one.
		File file = savedFile(8);
		open(8).findViewById(R.id.iv).performLongClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertSaved(8, file);
	}

	@Test
	public void buttonsShowPressedArtWhileTouched() {
		ViewContent viewer = open(12);
		int[] buttons = { R.id.Previous_button, R.id.content_button, R.id.bizhi_button,
				R.id.save_button, R.id.Next_button };
		int[] normal = { R.drawable.zuo, R.drawable.ml, R.drawable.bz, R.drawable.bc, R.drawable.you };
		int[] pressed = { R.drawable.zuos, R.drawable.mls, R.drawable.bzs, R.drawable.bcs, R.drawable.yous };
		for (int i = 0; i < buttons.length; i++) {
			View button = viewer.findViewById(buttons[i]);
			// Touches at (1, 1), which is inside the button. DOWN must switch the background to
			// the pressed art, and UP must restore the normal art.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertArt(pressed[i], button);
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			assertArt(normal[i], button);
		}
	}

	private static void assertArt(int art, View button) {
		// sameAs compares pixels, and the cast requires each background to be a BitmapDrawable.
		assertTrue(BitmapFactory.decodeResource(app().getResources(), art)
				.sameAs(((BitmapDrawable) button.getBackground()).getBitmap()));
	}

	@Test
	public void leaveDialogConfirmsOrCancels() {
		ViewContent viewer = open(4);
		// Calling dialog() directly: the negative button must leave the viewer running with
		// nothing started, and the positive button must start the list and finish the viewer.
		viewer.dialog();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(viewer.isFinishing());
		assertNull(next(viewer));

		viewer.dialog();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(wp.class.getName(), next(viewer).getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void withNoStoredIndexNothingShowsOrSteps() {
		// Built with no intent and no tap, so the preferences hold no index. The clicks must
		// neither show a picture nor store an index.
		ViewContent viewer = Robolectric.buildActivity(ViewContent.class).setup().get();
		viewer.findViewById(R.id.Next_button).performClick();
		viewer.findViewById(R.id.Previous_button).performClick();
		assertNull(((ImageView) viewer.findViewById(R.id.iv)).getDrawable());
		assertNull(stored());
	}
}
