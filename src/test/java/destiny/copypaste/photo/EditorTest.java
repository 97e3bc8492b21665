/*
 * Robolectric tests of the pick, edit and save path: choosing a picture in CropImages, adding
 * emoji, text and cut-out stickers in Final_Activity, colouring text, dragging stickers and
 * saving. Fixtures write solid-colour PNG files under external storage and seed
 * CropImages.backgroundBitmap with a red 40 by 30 bitmap before building the editor, so each pixel
 * checked later traces back to a known source. Touches are dispatched as MotionEvents, and idle()
 * runs posted main-looper work wherever dialogs, layout or broadcasts depend on it.
 */
package destiny.copypaste.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/**
	 * Creates the folder under external storage if needed and writes a 40 by 30 picture of one
	 * colour there.
	 */
	static File writePicture(String folder, String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the colour read back is exact, unlike the JPEG save checked later.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static Final_Activity editor() {
		// The editor takes its background from this static field, so it must be set before the
		// activity is built.
		CropImages.backgroundBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		CropImages.backgroundBitmap.eraseColor(Color.RED);
		return Robolectric.buildActivity(Final_Activity.class).setup().get();
	}

	static void idle() {
		// Runs messages already queued on the main looper, such as dialog layout and delivered
		// broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		// Times and meta state are 0; on a directly dispatched event the raw coordinates equal x
		// and y, which the drag test relies on.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static View touchedSticker(Final_Activity editor) {
		// Adds strip sticker 0, which becomes laybg's first child, then presses it so its frame
		// shows.
		editor.gview.performItemClick(null, 0, 0);
		View sticker = editor.laybg.getChildAt(0);
		touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
		return sticker;
	}

	static Bitmap stickerBitmap(View sticker) {
		// A StickerView's first child is its ImageView, whose drawable holds the sticker's
		// picture.
		return ((BitmapDrawable) ((ImageView) ((StickerView) sticker).getChildAt(0)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedPictureOpensEditorAndBackClosesBoth() throws Exception {
		File picture = writePicture("", "pick.png", Color.GREEN);
		ActivityController<CropImages> start = Robolectric.buildActivity(CropImages.class).setup();
		ShadowActivity shadowStart = shadowOf(start.get());
		// The pick that onCreate started, recorded instead of launched.
		Intent pick = shadowStart.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// Feeding RESULT_OK with a file URI runs onActivityResult, which decodes the green file
		// into the background.
		shadowStart.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent open = shadowStart.getNextStartedActivity();
		assertEquals(Final_Activity.class.getName(), open.getComponent().getClassName());
		Final_Activity editor = Robolectric.buildActivity(Final_Activity.class, open).setup().get();
		Bitmap shown = ((BitmapDrawable) editor.iv_back_img.getDrawable()).getBitmap();
		assertEquals(Color.GREEN, shown.getPixel(0, 0));

		editor.onBackPressed();
		// The ACTION_CLOSE broadcast reaches CropImages only once the looper runs, so both
		// activities finish together.
		idle();
		assertTrue(editor.isFinishing());
		assertTrue(start.get().isFinishing());
	}

	@Test
	public void cancelledPickOpensNothing() {
		CropImages start = Robolectric.buildActivity(CropImages.class).setup().get();
		ShadowActivity shadowStart = shadowOf(start);
		// A cancel with null data takes the early-finish branch.
		shadowStart.receiveResult(shadowStart.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(start.isFinishing());
		// The newest start is still the pick: no editor was opened.
		assertEquals(Intent.ACTION_GET_CONTENT, shadowStart.getNextStartedActivity().getAction());
	}

	@Test
	public void stickerStripAddsStickersWithCountingIds() {
		Final_Activity editor = editor();
		// The emoji button toggles the sticker strip and hides the cut-out grid while the strip
		// shows.
		editor.emogies.performClick();
		assertEquals(View.VISIBLE, editor.gview.getVisibility());
		assertEquals(View.GONE, editor.gridview.getVisibility());
		editor.emogies.performClick();
		assertEquals(View.GONE, editor.gview.getVisibility());

		// Ids count from 1000 in the order stickers are added, whatever position was tapped:
		// position 3, added first, gets 1000; position 0, added second, gets 1001.
		editor.gview.performItemClick(null, 3, 3);
		editor.gview.performItemClick(null, 0, 0);
		assertEquals(1000, editor.laybg.getChildAt(0).getId());
		assertEquals(1001, editor.laybg.getChildAt(1).getId());
		ImageView first = (ImageView) ((StickerView) editor.laybg.getChildAt(0)).getChildAt(0);
		// Confirms the first sticker shows resource[3], the item tapped first.
		assertEquals(Final_Activity.resource[3], shadowOf(first.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fontTapAddsTextStickerInThatFontAndEmptyTextNone() {
		Final_Activity editor = editor();
		// Three rounds: empty text with font 0 adds nothing, then "iii" with font 0 and with font
		// 6 add two stickers.
		int[] fontPositions = { 0, 0, 6 };
		String[] texts = { "", "iii", "iii" };
		for (int i = 0; i < texts.length; i++) {
			editor.text.performClick();
			editor.edtText.setText(texts[i]);
			// The text button opens a dialog whose grid lists 15 fonts; tapping one adds the text
			// sticker.
			GridView fonts = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
			assertEquals(15, fonts.getAdapter().getCount());
			fonts.performItemClick(null, fontPositions[i], fontPositions[i]);
		}
		assertEquals(2, editor.laybg.getChildCount());
		assertEquals(1000, editor.laybg.getChildAt(0).getId());
		// A sans font and a monospaced one give the same text different widths.
		assertNotEquals(stickerBitmap(editor.laybg.getChildAt(0)).getWidth(),
				stickerBitmap(editor.laybg.getChildAt(1)).getWidth());
	}

	/**
	 * Opens the colour picker, touches its hue bar halfway down at x 5 and presses the given
	 * button; the first idle lets the dialog lay out, so the bar has a height.
	 */
	static void pickHalfHue(Final_Activity editor, int button) {
		editor.ivColor.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		idle();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		touch(hue, MotionEvent.ACTION_DOWN, 5, hue.getMeasuredHeight() / 2f);
		picker.getButton(button).performClick();
		idle();
	}

	@Test
	public void colourOkColoursNextTextStickerAndCancelChangesNothing() {
		Final_Activity editor = editor();
		editor.text.performClick();
		editor.edtText.setText("Hi");
		GridView fonts = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		// Cancel leaves the colour at its starting blue, in both the edit field and textColor.
		pickHalfHue(editor, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Color.BLUE, editor.edtText.getCurrentTextColor());
		assertEquals(Color.BLUE, editor.textColor);

		// OK applies the picked hue, which the test expects to be cyan.
		pickHalfHue(editor, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Color.CYAN, editor.edtText.getCurrentTextColor());
		fonts.performItemClick(null, 0, 0);
		Bitmap text = stickerBitmap(editor.laybg.getChildAt(0));
		// Edge pixels are antialiased, so a single exactly cyan pixel is enough to show the colour
		// reached the sticker bitmap.
		boolean cyan = false;
		for (int y = 0; y < text.getHeight(); y++)
			for (int x = 0; x < text.getWidth(); x++)
				cyan |= text.getPixel(x, y) == Color.CYAN;
		assertTrue(cyan);
	}

	@Test
	public void cutOutsAreListedAndAddedOnTap() throws Exception {
		editor();
		// With no cut-out files, creating the editor shows this toast.
		assertEquals("No Image Saved", ShadowToast.getTextOfLatestToast());

		writePicture(CropImages.loadFolder, "cut.png", Color.GREEN);
		Final_Activity editor = editor();
		// After idle, the cut-out grid has laid out one cell for the single file.
		idle();
		assertEquals(1, editor.gridview.getChildCount());
		// lDisplay opens lView; tapping its first cell hides it again and adds a sticker from the
		// green cut-out.
		editor.lDisplay.performClick();
		assertEquals(View.VISIBLE, editor.lView.getVisibility());
		idle();
		editor.lView.getChildAt(0).performClick();
		assertEquals(View.GONE, editor.lView.getVisibility());
		assertEquals(Color.GREEN, stickerBitmap(editor.laybg.getChildAt(0)).getPixel(0, 0));
	}

	@Test
	public void stickerDragsAndBackgroundTapHidesFrames() {
		Final_Activity editor = editor();
		View sticker = touchedSticker(editor);
		assertNotNull(sticker.getBackground());
		touch(sticker, MotionEvent.ACTION_MOVE, 40, 50);
		// Drags move by raw deltas: down at (10, 10) and move to (40, 50) shift the sticker from
		// (0, 0) by 30 and 40.
		assertEquals(30, sticker.getX(), 0.01);
		assertEquals(40, sticker.getY(), 0.01);

		// Tapping the background clears the frame on every sticker.
		editor.laybg.performClick();
		assertNull(sticker.getBackground());
	}

	@Test
	public void saveWritesPictureWithoutFramesAndOpensShare() {
		Final_Activity editor = editor();
		View sticker = touchedSticker(editor);
		editor.findViewById(R.id.ivsave).performClick();

		// The frame is dropped before capture, so no white ring lands in the file.
		assertNull(sticker.getBackground());
		// loadFolder lies in saveFolder, so the saved file is listed beside it.
		File[] saved = new File(Environment.getExternalStorageDirectory(), CropImages.saveFolder)
				.listFiles(File::isFile);
		assertEquals(1, saved.length);
		// The name is "Copy Paste", a space, digits and .jpg.
		assertTrue(saved[0].getName().matches("Copy Paste \\d+\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The width matches rlsave, so the file is the captured layout.
		assertEquals(editor.rlsave.getWidth(), picture.getWidth());
		// JPEG keeps the background's red within a few levels.
		int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		assertTrue(Color.red(pixel) > 250 && Color.green(pixel) < 5 && Color.blue(pixel) < 5);
		// The first broadcast asks the media scanner to index exactly the saved file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		assertEquals(Share_Activity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedSaveShowsErrorAndStaysInEditor() throws Exception {
		// A file in saveFolder's place makes writing the picture fail.
		new File(Environment.getExternalStorageDirectory(), CropImages.saveFolder).createNewFile();
		Final_Activity editor = editor();
		editor.findViewById(R.id.ivsave).performClick();

		// On failure only a toast appears: no scan broadcast is sent and no share screen is
		// started.
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}
}
