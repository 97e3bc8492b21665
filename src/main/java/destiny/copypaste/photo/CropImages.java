/*
 * Starts the editing flow: it asks the system for any image, decodes the chosen one into the
 * static backgroundBitmap, and opens Final_Activity, which reads that field. A cancelled or
 * unreadable pick ends the activity; otherwise it stays open until an ACTION_CLOSE broadcast
 * arrives.
 */
package destiny.copypaste.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

public class CropImages extends Activity {
	public static String saveFolder = "Copy Paste Photo";
	/**
	 * This folder sits inside saveFolder.
	 */
	public static String loadFolder = "Copy Paste Photo/Cut Outs";
	public static Uri shareUri;
	public static Bitmap backgroundBitmap;
	public static Bitmap previewBitmap;

	/**
	 * Request code for the pick.
	 */
	static final int PICK_IMAGE = 1;

	// Left below the editor, this activity closes when the editor sends ACTION_CLOSE.
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"));
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No editor is opened over an empty background: a cancel, or a result without a URI, ends
		// the activity.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		try {
			backgroundBitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(data.getData()));
		} catch (Exception e) {
			finish();
			return;
		}
		// The editor gets no extras; it finds the picture through backgroundBitmap.
		startActivity(new Intent(this, Final_Activity.class));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
