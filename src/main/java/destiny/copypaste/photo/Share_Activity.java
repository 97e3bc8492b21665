package destiny.copypaste.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class Share_Activity extends Activity {
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ImageView image = (ImageView) findViewById(R.id.iv_share);
		// My Creation's hand-off is taken once, so a later save in the editor shows its own picture.
		if (SharedData.selectedPath != null) {
			path = SharedData.selectedPath;
			image.setImageBitmap(SharedData.sharedBitmap);
			SharedData.selectedPath = null;
		} else {
			// The captured bitmap is recycled once the save is written, so the file is read back.
			path = SharedData.savedPath;
			image.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(share, "Share"));
			}
		});
	}
}
