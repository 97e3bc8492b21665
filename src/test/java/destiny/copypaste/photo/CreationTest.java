/*
 * Robolectric tests for the My Creation grid and the share screen it opens. They write real
 * picture files into the save folder, build activities through their lifecycle and follow recorded
 * intents rather than launching them. The helpers chain these steps, opening Share_Activity from
 * an activity's recorded start and pressing its share button to read back the sent file URI.
 */
package destiny.copypaste.photo;

import static destiny.copypaste.photo.EditorTest.editor;
import static destiny.copypaste.photo.EditorTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationTest {

	static MyCreationActivity myCreation() {
		return Robolectric.buildActivity(MyCreationActivity.class).setup().get();
	}

	static Share_Activity openShare(Activity from) {
		// Takes and removes one recorded start, so each openShare call needs its own start.
		Intent open = shadowOf(from).getNextStartedActivity();
		assertEquals(Share_Activity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(Share_Activity.class, open).setup().get();
	}

	// Taps the share button and returns the file that it sends.
	static Uri shared(Share_Activity share) {
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so it is unwrapped before
		// checking.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void gridListsSavedFilesOrShowsEmptyText() throws Exception {
		// With no files written, the grid is empty and the empty text stays visible.
		assertEquals(View.VISIBLE, myCreation().tvMyCreation.getVisibility());

		writePicture(CropImages.saveFolder, "a.jpg", Color.RED);
		// A subfolder beside the two files is not counted, so the grid lists plain files only: two
		// files give a count of 2.
		new File(writePicture(CropImages.saveFolder, "b.jpg", Color.BLUE).getParentFile(), "folder").mkdir();
		MyCreationActivity activity = myCreation();
		assertEquals(2, activity.grvCreation.getAdapter().getCount());
		assertEquals(View.GONE, activity.tvMyCreation.getVisibility());
	}

	@Test
	public void tappedCreationIsShownAndShared() throws Exception {
		File picture = writePicture(CropImages.saveFolder, "a.jpg", Color.RED);
		MyCreationActivity activity = myCreation();
		// A null view is enough to run the grid's item listener for position 0.
		activity.grvCreation.performItemClick(null, 0, 0);

		Share_Activity share = openShare(activity);
		ImageView shown = (ImageView) share.findViewById(R.id.iv_share);
		// A red pixel at (0,0) shows the bitmap of the tapped file reached the screen.
		assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
		assertEquals(Uri.fromFile(picture), shared(share));
	}

	@Test
	public void saveAfterOpeningCreationSharesNewPicture() throws Exception {
		writePicture(CropImages.saveFolder, "a.jpg", Color.RED);
		MyCreationActivity activity = myCreation();
		activity.grvCreation.performItemClick(null, 0, 0);
		openShare(activity);

		Final_Activity editor = editor();
		editor.findViewById(R.id.ivsave).performClick();
		// The one-time hand-off was used by the first share screen, so the share screen after the
		// save must send savedPath, not the older file.
		assertEquals(Uri.fromFile(new File(SharedData.savedPath)), shared(openShare(editor)));
	}
}
