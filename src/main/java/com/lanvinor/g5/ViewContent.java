/*
 * Shows one picture from a numbered set of drawables in full screen and lets the user step
 * backward and forward, set the picture as wallpaper, or save it as a PNG. The current index is a
 * decimal string in private shared preferences under POSITION_CONTENT. onCreate, the step handlers
 * and the wallpaper and save actions all read it, and within this class only the step handlers
 * write it. Each picture is found by reflection: the index is appended to "p" and looked up as an
 * R.drawable field. Wallpaper and save actions decode the full image into the shared bmp field,
 * which saveMyBitmap then writes, so bmp must be assigned first.
 */
package com.lanvinor.g5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class ViewContent extends Activity implements View.OnLongClickListener {
	private ImageView imageView;
	private AdView adView;
	private ImageButton PreviousButton;
	private ImageButton mulvButton;
	private ImageButton bizhiButton;
	private ImageButton saveButton;
	private ImageButton NextButton;
	/**
	 * Full-size bitmap last decoded by a wallpaper or save action; saveMyBitmap compresses
	 * whatever it holds, so every caller assigns it just before calling.
	 */
	private Bitmap bmp;
	SharedPreferences sp;

	/**
	 * The index is stored as a string, so every reader parses it or concatenates it into a
	 * resource name.
	 */
	static final String POSITION_KEY = "POSITION_CONTENT";
	static final String PREF = "SYSCONF";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全景模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 设置不黑屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.viewcontent);
		// The file is private to this app. The stored position is a string index shared with the
		// list screen under POSITION_CONTENT.
		sp = getSharedPreferences(ViewContent.PREF, MODE_PRIVATE);

		adView = findViewById(R.id.adView);// 获得广告组件
		AdRequest ad = new AdRequest();
		adView.loadAd(ad);

		imageView = findViewById(R.id.iv);

		// If nothing is stored, position is null and tp_name becomes "pnull"; the field lookup
		// then throws NoSuchFieldException, which is caught, leaving the view empty and no
		// long-click listener set.
		String position = sp.getString(POSITION_KEY, null);
		String tp_name = "p" + position;
		try {
			// With a stored "3", tp_name is "p3" and getInt reads the static R.drawable.p3 id; the
			// object argument is ignored for a static field.
			Field f = R.drawable.class.getDeclaredField(tp_name);
			int tp = f.getInt(R.drawable.class);
			InputStream is = getResources().openRawResource(tp);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			// The displayed copy is always stretched to 640x480 whatever the source aspect ratio;
			// the full-size decode is not kept.
			Bitmap newBm = scaleImg(bm, 640, 480);
			imageView.setImageBitmap(newBm);
			// Long-press is wired only when the first picture loads, so a failed lookup leaves the
			// image without the wallpaper/save dialog.
			imageView.setOnLongClickListener(this);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each button gets a normal background, a click action and a touch listener that swaps in
		// a pressed image; the touch listeners return false so the click still fires.
		PreviousButton = this.findViewById(R.id.Previous_button);
		PreviousButton.setBackgroundResource(R.drawable.zuo);
		PreviousButton.setOnClickListener(new PreviousClickListener());
		PreviousButton.setOnTouchListener(previousTouchListener);

		mulvButton = this.findViewById(R.id.content_button);
		mulvButton.setBackgroundResource(R.drawable.ml);
		mulvButton.setOnClickListener(new mulvClickListener());
		mulvButton.setOnTouchListener(mulvTouchListener);

		bizhiButton = this.findViewById(R.id.bizhi_button);
		bizhiButton.setBackgroundResource(R.drawable.bz);
		bizhiButton.setOnClickListener(new bizhiClickListener());
		bizhiButton.setOnTouchListener(bizhiTouchListener);

		saveButton = this.findViewById(R.id.save_button);
		saveButton.setBackgroundResource(R.drawable.bc);
		saveButton.setOnClickListener(new saveClickListener());
		saveButton.setOnTouchListener(saveTouchListener);

		NextButton = this.findViewById(R.id.Next_button);
		NextButton.setBackgroundResource(R.drawable.you);
		NextButton.setOnClickListener(new NextClickListener());
		NextButton.setOnTouchListener(nextTouchListener);

	}

	/**
	 * Confirmation dialog whose positive button returns to wp and finishes this activity, while
	 * the negative button only dismisses.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(R.string.message);
		builder.setTitle(R.string.tishi);
		builder.setPositiveButton(R.string.queren,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(ViewContent.this, wp.class);
						startActivity(intent);
						finish();
					}
				});

		builder.setNegativeButton(R.string.quxiao,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Sets the current picture as wallpaper at full resolution, decoding it again through
	 * BitmapDrawable instead of using the scaled display copy.
	 */
	class bizhiClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String position = sp.getString(POSITION_KEY, null);
			String tp_name = "p" + position;
			try {
				Field f = R.drawable.class.getDeclaredField(tp_name);
				int tp = f.getInt(R.drawable.class);
				Resources r = getResources();
				InputStream is = r.openRawResource(tp);
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				bmp = bmpDraw.getBitmap();
				is.close();

				try {
					getApplicationContext().setWallpaper(bmp);
					Toast.makeText(ViewContent.this, R.string.success,
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The file name is the wp_name string followed by the downtitleN string for index N, e.g.
	 * downtitle3 for index 3; a missing downtitle entry aborts the save before any file is
	 * created.
	 */
	class saveClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String position = sp.getString(POSITION_KEY, null);
			String tp_name = "p" + position;
			String down_title = "downtitle" + position;
			try {
				String titleString = ViewContent.this.getText(
						(Integer) R.string.class.getField("wp_name").get(null))
						.toString()
						+ ViewContent.this.getText(
								(Integer) R.string.class.getField(down_title)
										.get(null)).toString();
				Field f = R.drawable.class.getDeclaredField(tp_name);
				int tp = f.getInt(R.drawable.class);
				Resources r = getResources();
				InputStream is = r.openRawResource(tp);
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				bmp = bmpDraw.getBitmap();
				is.close();

				try {
					saveMyBitmap(titleString);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Steps the index down by one. At index 0 the computed -1 shows the zuiqian toast and is
	 * clamped back to 0, so the first picture reloads. The new index is committed only after the
	 * image loads, so a missing drawable leaves both picture and stored index unchanged. A null
	 * stored index makes the click do nothing.
	 */
	class PreviousClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String position_initial = sp.getString(POSITION_KEY, null);
			if (position_initial != null) {
				int position = Integer.parseInt(position_initial) - 1;
				if (position == -1) {
					Toast.makeText(ViewContent.this, R.string.zuiqian,
							Toast.LENGTH_LONG).show();
					position = 0;
				}
				String tp_name = "p" + String.valueOf(position);
				try {
					Field f = R.drawable.class.getDeclaredField(tp_name);
					int tp = f.getInt(R.drawable.class);
					InputStream is = getResources().openRawResource(tp);
					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();
					Bitmap newBm = scaleImg(bm, 640, 480);
					imageView.setImageBitmap(newBm);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(POSITION_KEY, String.valueOf(position));
					editor.commit();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * ACTION_DOWN shows the pressed image and ACTION_UP restores the normal one, falling through
	 * to the default break; other actions leave the background as it is. The four listeners below
	 * follow the same pattern.
	 */
	private View.OnTouchListener previousTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				PreviousButton.setBackgroundResource(R.drawable.zuos);
				break;
			case MotionEvent.ACTION_UP:
				PreviousButton.setBackgroundResource(R.drawable.zuo);
			default:
				break;
			}
			return false;
		}

	};
	private View.OnTouchListener mulvTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mulvButton.setBackgroundResource(R.drawable.mls);
				break;
			case MotionEvent.ACTION_UP:
				mulvButton.setBackgroundResource(R.drawable.ml);
			default:
				break;
			}
			return false;
		}

	};
	private View.OnTouchListener bizhiTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bizhiButton.setBackgroundResource(R.drawable.bzs);
				break;
			case MotionEvent.ACTION_UP:
				bizhiButton.setBackgroundResource(R.drawable.bz);
			default:
				break;
			}
			return false;
		}

	};
	private View.OnTouchListener saveTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				saveButton.setBackgroundResource(R.drawable.bcs);
				break;
			case MotionEvent.ACTION_UP:
				saveButton.setBackgroundResource(R.drawable.bc);
			default:
				break;
			}
			return false;
		}

	};
	private View.OnTouchListener nextTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				NextButton.setBackgroundResource(R.drawable.yous);
				break;
			case MotionEvent.ACTION_UP:
				NextButton.setBackgroundResource(R.drawable.you);
			default:
				break;
			}
			return false;
		}

	};

	/**
	 * Steps the index up by one, bounded by the titlemax string resource parsed as an int. With
	 * titlemax "20" and stored "19", position becomes 20, equals the bound, shows the zuihou toast
	 * and is clamped to 19, so the last picture reloads. The outer catches cover the titlemax
	 * lookup; the inner ones cover the drawable load.
	 */
	class NextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			try {
				String position_initial = sp.getString(POSITION_KEY, null);
				if (position_initial != null) {

					int position = Integer.parseInt(position_initial) + 1;
					String rmax = ViewContent.this.getText(
							(Integer) R.string.class.getField("titlemax").get(
									null)).toString();
					if (position == Integer.parseInt(rmax)) {
						Toast.makeText(ViewContent.this, R.string.zuihou,
								Toast.LENGTH_LONG).show();
						position = Integer.parseInt(rmax) - 1;
					}
					String tp_name = "p" + String.valueOf(position);
					Field f;
					try {
						f = R.drawable.class.getDeclaredField(tp_name);
						int tp = f.getInt(R.drawable.class);
						InputStream is = getResources().openRawResource(tp);
						Bitmap bm = BitmapFactory.decodeStream(is);
						is.close();
						Bitmap newBm = scaleImg(bm, 640, 480);
						imageView.setImageBitmap(newBm);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(POSITION_KEY, String.valueOf(position));
						// As with the previous button, the index is saved only after the picture
						// was decoded and shown.
						editor.commit();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Leaves for wp and finishes, so this screen is rebuilt from the stored index next time.
	 */
	class mulvClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ViewContent.this, wp.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * A repeat count of 0 limits this to the first back event, so holding the key starts wp only
	 * once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(ViewContent.this, wp.class);
			startActivity(intent);
			finish();
		}
		return false;
	}


	// 保存图片
	public void saveMyBitmap(String bitName) throws IOException,
			Resources.NotFoundException, IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {

		// The file goes to a fixed /sdcard path named bitName plus ".png"; createNewFile returns
		// false for an existing file and the stream then overwrites it, so saving the same picture
		// twice replaces the earlier file.
		File f = new File("/sdcard/" + bitName + ".png");
		String path = "/sdcard/" + bitName + ".png";
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();

			// The toast and the MediaScanner call run only after close succeeds; a failure in
			// close skips both.
			String end = ViewContent.this.getText(
					(Integer) R.string.class.getField("baocundizhi").get(null))
					.toString();
			Toast.makeText(ViewContent.this, bitName + end, Toast.LENGTH_LONG).show();
			new MediaScanner(this).scanFile(path, "png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scale factors are computed per axis, e.g. a 1280x960 source gives 0.5 and 0.5, while 800x480
	 * gives 0.8 and 1.0 and is squeezed horizontally. Passing true enables filtering for smoother
	 * results; bm is left as it is and a new bitmap is returned.
	 */
	protected Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Returning false reports the long press as not consumed; no click listener is set on the
	 * image here.
	 */
	@Override
	public boolean onLongClick(View v) {
		onLongPress_dialog();
		return false;
	}

	/**
	 * Positive button sets the wallpaper and negative button saves the file, repeating the steps
	 * of bizhiClickListener and saveClickListener, so a change to one copy should be mirrored in
	 * the other.
	 */
	protected void onLongPress_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.tishi);
		builder.setPositiveButton(R.string.sheweibizhi,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// The dialog reads the index when a button is pressed, not when the dialog
						// opened.
						String position = sp.getString(POSITION_KEY, null);
						String tp_name = "p" + position;
						try {
							Field f = R.drawable.class
									.getDeclaredField(tp_name);
							int tp = f.getInt(R.drawable.class);
							Resources r = getResources();
							InputStream is = r.openRawResource(tp);
							BitmapDrawable bmpDraw = new BitmapDrawable(is);
							bmp = bmpDraw.getBitmap();
							is.close();

							try {
								getApplicationContext().setWallpaper(bmp);
								Toast.makeText(ViewContent.this, R.string.success,
										Toast.LENGTH_LONG).show();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});

		builder.setNegativeButton(R.string.baocunbizhi,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						String position = sp.getString(POSITION_KEY, null);
						String tp_name = "p" + position;
						// Same name construction as the save button: wp_name text followed by the
						// downtitle string for the current index.
						String down_title = "downtitle" + position;
						try {
							String titleString = ViewContent.this.getText(
									(Integer) R.string.class
											.getField("wp_name").get(null))
									.toString()
									+ ViewContent.this.getText(
											(Integer) R.string.class.getField(
													down_title).get(null))
											.toString();
							Field f = R.drawable.class
									.getDeclaredField(tp_name);
							int tp = f.getInt(R.drawable.class);
							Resources r = getResources();
							InputStream is = r.openRawResource(tp);
							BitmapDrawable bmpDraw = new BitmapDrawable(is);
							bmp = bmpDraw.getBitmap();
							is.close();

							try {
								saveMyBitmap(titleString);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
		builder.create().show();
	}
}
