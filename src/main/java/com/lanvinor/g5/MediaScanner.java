package com.lanvinor.g5;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the platform's media scanner to scan one file, so gallery apps list it at once.
 */
public class MediaScanner {
	private Context context;

	public MediaScanner(Context context) {
		this.context = context;
	}

	/**
	 * With a null callback the scan runs in the background and nothing reports when it ends.
	 */
	public void scanFile(String path, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { path },
				new String[] { mimeType }, null);
	}
}
