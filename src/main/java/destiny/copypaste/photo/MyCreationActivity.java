/*
 * Lists the saved creations: every non-directory file in the external CropImages.saveFolder fills
 * a grid, and a label shows when there are none. Tapping a cell decodes that file into
 * SharedData.sharedBitmap, stores its path in SharedData.selectedPath and opens Share_Activity. A
 * native ad is loaded in onCreate and destroyed in onDestroy.
 */
package destiny.copypaste.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends Activity {

	CreationGridAdapter creationAdapter;
	ArrayList<String> imagePaths;
	private Bitmap savedBitmap;
	private File tempFile;
	GridView grvCreation;
	TextView tvMyCreation;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Releases the shared native ad loaded in onCreate, if any.
		if (SharedData.nativeAd != null) {
			SharedData.nativeAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		SharedData.loadNativeAd(this, (LinearLayout) this
				.findViewById(R.id.native_ad_container));

		tvMyCreation = (TextView) findViewById(R.id.img_mycreation);

		imagePaths = new ArrayList<String>();
		grvCreation = (GridView) findViewById(R.id.grv_mycreation);
		// The click handler reads imagePaths by position, so it relies on creationAdapter.add
		// appending to this same list.
		creationAdapter = new CreationGridAdapter(this,
				R.layout.grid_mycreation_gridadpater, imagePaths);
		creationAdapter.notifyDataSetChanged();
		grvCreation.setAdapter(creationAdapter);
		// Uses external storage when it is mounted, otherwise the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			this.tempFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			this.tempFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		grvCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent shareActivity = new Intent(getApplicationContext(),
						Share_Activity.class);
				// Decodes the tapped file and hands both the bitmap and its path to Share_Activity
				// through SharedData.
				savedBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				SharedData.sharedBitmap = savedBitmap;
				SharedData.selectedPath = imagePaths.get(position);
				shareActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(shareActivity);
			}
		});
		// images shown from sd card
		try {
			String sdPath = Environment.getExternalStorageDirectory().toString();
			File mFolder = new File(sdPath + "/" + CropImages.saveFolder);
			// If listFiles returns null, the loop's NullPointerException is swallowed and the grid
			// stays empty.
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + CropImages.saveFolder;
			File f = new File(path);
			File file[] = f.listFiles();
			for (int i = 0; i < file.length; i++) {
				// Skips subfolders so only files reach the grid.
				if (!file[i].isDirectory()) {
					creationAdapter.add(file[i].getAbsolutePath());
				}
			}
		} catch (Exception e) {

		}
		// Runs after the scan, so the label shows only when no files were found.
		if (imagePaths.isEmpty()) {
			tvMyCreation.setVisibility(View.VISIBLE);
		} else {
			tvMyCreation.setVisibility(View.GONE);
		}
	}
}
