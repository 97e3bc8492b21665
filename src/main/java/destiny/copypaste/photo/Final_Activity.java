/*
 * Builds a collage over the background bitmap from CropImages: the user stacks stickers on laybg,
 * taken from the resource drawables, from text drawn in a chosen font and color, or from images
 * found in the load folder. Each source follows the same steps: make a StickerView, set its image
 * through StickerView.previewImage, add it to laybg, give it the next id from nextStickerId, and
 * attach a listener that calls stickerslection. Visibility toggles let at most one picker (the
 * gview strip or lView) stay open at a time. Saving captures rlsave as a JPEG, asks the media
 * scanner to index it, then opens Share_Activity.
 */
package destiny.copypaste.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Final_Activity extends Activity {
	ImageView emogies, text;
	private GalleryAdapter galleryAdapter;
	// current text color for text stickers
	int textColor = Color.BLUE;
	/**
	 * Sticker picker strip backed by resource; the emogies button toggles it.
	 */
	Gallery gview;
	/**
	 * Strip of images from the load folder, backed by imagePaths; it is hidden whenever the
	 * sticker strip opens.
	 */
	Gallery gridview;
	Bitmap original;

	RelativeLayout rl_up_img, rlsave;
	final int gap = 10, gap1 = 20;
	RelativeLayout layoutContent, laybg;
	EditText edtText;
	ListView lView;

	SavedPhotoAdapter savedPhotoAdapter;
	/**
	 * Last row tapped in lView; method parameters named position shadow this field.
	 */
	int position = 0;
	ArrayList<String> pathList;
	/**
	 * Backing list for GalleryAdapter, filled in onCreate from the load folder listing.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Backing list for SavedPhotoAdapter; onCreate shows the "No Image Saved" toast when it is
	 * still empty after loading.
	 */
	ArrayList<String> savedImagePaths = new ArrayList<String>();
	/**
	 * Incremented after each sticker is added, so stickers get ids 1000, 1001, 1002 and so on,
	 * with no repeats.
	 */
	int nextStickerId = 1000;
	int index = 0;

	/**
	 * Drawable ids for the sticker strip; the index a user taps in gview selects the entry here,
	 * so order matters.
	 */
	public static int[] resource = { R.drawable.sticker_12,
			R.drawable.sticker_16, R.drawable.sticker_19, R.drawable.sticker_1,
			R.drawable.sticker_2, R.drawable.sticker_7, R.drawable.sticker_10,
			R.drawable.sticker_11, R.drawable.sticker_21,
			R.drawable.sticker_24, R.drawable.sticker_26,
			R.drawable.sticker_3, R.drawable.sticker_5, R.drawable.sticker_6,
			R.drawable.sticker_27, R.drawable.sticker_28,
			R.drawable.sticker_29, R.drawable.sticker_32,
			R.drawable.sticker_13, R.drawable.sticker_14, };

	ImageView iv_back_img;
	ImageView lDisplay;
	ImageView ivColor;
	Bitmap result_orginal;

	private File tempFile;

	/**
	 * Asset file names for text stickers; FontAdapter is built on this same array, so a grid
	 * position is a valid index here.
	 */
	String[] fonts = { "f.ttf", "i.TTF", "a.ttf", "b.ttf", "e.TTF", "g.TTF",
			"h.TTF", "j.TTF", "k.TTF", "l.TTF", "m.TTF", "n.OTF", "o.TTF",
			"c.ttf", "d.TTF", };

	/**
	 * Renders textInput with fonts[position] at size 100 in textColor into a bitmap, then adds that
	 * bitmap to laybg as a new StickerView. position comes from the FontAdapter built on the same
	 * fonts array, so the indices match.
	 */
	private void addTextSticker(String textInput, int position) {
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(), fonts[position]);

			Paint textPaint = new Paint();
			// Text Size
			textPaint.setTextSize(100);
			textPaint.setTypeface(tf);
			// Text Color
			textPaint.setColor(textColor);
			// Text Alignment
			textPaint.setTextAlign(Paint.Align.LEFT);

			// Get text width
			float textWidth = textPaint.measureText(textInput);

			// Width rounds the measured text width, and height adds 50px of padding below the
			// descent. For example, width 250.3, ascent -92.8 and descent 24.4 give width 250,
			// baseline 93 and height (int)(93 + 24.4 + 50) = 167.
			int width = (int) (textWidth + 0.5f);
			float baseline = (int) (-textPaint.ascent() + 0.5f);

			int height = (int) (baseline + textPaint.descent() + 50f);

			// Empty text measures 0 wide, and createBitmap rejects a zero width; the catch below
			// swallows that, so no sticker is added.
			Bitmap image = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			canvas.drawText(textInput, 0, baseline, textPaint);

			BitmapDrawable bmp = new BitmapDrawable(getResources(), image);

			StickerView stickerView = new StickerView(this);

			// The image goes through StickerView.previewImage right after the new view is built
			// and before it is added, the same order every sticker source uses.
			StickerView.previewImage.setImageDrawable(bmp);
			laybg.addView(stickerView);
			stickerView.setId(nextStickerId++);

			// A tap on any sticker runs stickerslection, which calls removeCircle on every sticker
			// in laybg.
			stickerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stickerslection();
				}
			});
		} catch (Exception e) {
		}
	}

	private void saveImage() {

		// Turns on the drawing cache so getDrawingCache returns a bitmap of rlsave as currently
		// drawn.
		rlsave.setDrawingCacheEnabled(true);

		SharedData.capturedBitmap = rlsave.getDrawingCache();
		String extr = Environment.getExternalStorageDirectory().toString();
		// mkdirs returns false if the folder already exists, which is harmless here.
		File mFolder = new File(extr + "/" + CropImages.saveFolder);
		mFolder.mkdirs();

		// Uses a millisecond timestamp as the name, so saves made in different milliseconds never
		// collide.
		File pic = new File(mFolder, "Copy Paste " + System.currentTimeMillis()
				+ ".jpg");

		SharedData.savedPath = pic.getPath();
		CropImages.shareUri = Uri.parse(SharedData.savedPath);

		// Removes any file with the same name so compress writes into an empty new file.
		if (pic.exists()) {
			pic.delete();
		}
		try {

			if (!pic.exists()) {
				pic.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(pic);
			// JPEG at quality 80. A false return is turned into an IOException so it takes the
			// same failure path as a thrown error.
			boolean written = SharedData.capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			if (!written) {
				throw new IOException("Picture not written");
			}

			rlsave.setDrawingCacheEnabled(false);
			Toast.makeText(getApplicationContext(), "Saved Successfully",
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			// On failure the partial file is deleted and the method returns, so no scan broadcast
			// is sent and Share_Activity is not opened.
			e.printStackTrace();
			pic.delete();
			Toast.makeText(getApplicationContext(), "Save Failed",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Asks the media scanner to index the new file so it shows up in gallery apps.
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		CropImages.shareUri = Uri.fromFile(new File(SharedData.savedPath));
		intent.setData(CropImages.shareUri);
		sendBroadcast(intent);

		// CLEAR_TOP reuses an existing Share_Activity in the task instead of stacking a second
		// one, and finishes any activities above it.
		Intent intsh = new Intent(Final_Activity.this, Share_Activity.class);
		intsh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intsh);
		// The interstitial is shown only if it has finished loading; otherwise the save goes on
		// without an ad.
		if (SharedData.interstitialAd.isLoaded()) {
			SharedData.interstitialAd.show();

		}

	}

	/**
	 * Opens the color picker starting at the current text color. OK updates both the dialog's
	 * EditText and textColor, so the next text sticker uses the new color. Cancel changes nothing.
	 */
	public void openColorPicker() {

		try {
			AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(Final_Activity.this, textColor,
					new OnAmbilWarnaListener() {

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							edtText.setTextColor(color);
							textColor = color;
						}

						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}
					});
			ambilWarnaDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Calls removeCircle on every StickerView child of laybg and skips other children; each picker
	 * action calls it before changing the screen.
	 */
	public void stickerslection() {
		int cnt = laybg.getChildCount();

		for (int i = 0; i < cnt; i++) {
			View v = laybg.getChildAt(i);

			if (v instanceof StickerView)
				((StickerView) v).removeCircle();
		}
	}

	@SuppressLint("NewApi")
	public void btm_onclick(View v) {
		switch (v.getId()) {
		case R.id.ivsave:
			// Clears every sticker with removeCircle and hides lView before rlsave is captured.
			stickerslection();
			lView.setVisibility(View.GONE);
			saveImage();
			break;
		default:
			break;
		}

	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Broadcasts the "ACTION_CLOSE" action before finishing this activity.
		Intent p = new Intent("ACTION_CLOSE");
		sendBroadcast(p);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_activity);
		
		// Starts the banner and interstitial loads early so the interstitial may be ready by the
		// time saveImage runs.
		SharedData.loadBanner(Final_Activity.this,
				(RelativeLayout) findViewById(R.id.adViewContainer_Banner),SharedData.bannerAdId);
		SharedData.loadInterstitial(Final_Activity.this, SharedData.interstitialAdId);
		rl_up_img = (RelativeLayout) findViewById(R.id.rl_up_img);
		iv_back_img = (ImageView) findViewById(R.id.iv_back_img);
		rlsave = (RelativeLayout) findViewById(R.id.rlsave);
		lView = (ListView) findViewById(R.id.lView);
		lDisplay = (ImageView) findViewById(R.id.lDisplay);
		// default original image display background
		iv_back_img.setImageBitmap(CropImages.backgroundBitmap);
		layoutContent = (RelativeLayout) findViewById(R.id.layoutContent);
		laybg = (RelativeLayout) findViewById(R.id.laybg);
		gview = (Gallery) findViewById(R.id.gview);
		gridview = (Gallery) findViewById(R.id.gridview);
		emogies = (ImageView) findViewById(R.id.btn_emogies);
		text = (ImageView) findViewById(R.id.btn_text);

		// Both fields point to the same background bitmap object; no copy is made.
		original = CropImages.backgroundBitmap;
		result_orginal = original;
		if (CropImages.previewBitmap == null) {
		}

		// back original image display
		iv_back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lView.setVisibility(View.GONE);
			}
		});
		pathList = new ArrayList<String>();

		// Sticker view display as used into Gridview
		StickerAdapter stickerAdapter = new StickerAdapter(Final_Activity.this,
				resource);
		gview.setAdapter(stickerAdapter);

		// GalleryAdapter must exist before the folder scan below calls addPath on it.
		try {
			galleryAdapter = new GalleryAdapter(Final_Activity.this);
			gridview.setAdapter(galleryAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Create folder and store images used as template
		try {
			// listFiles returns null when the path is not a readable directory; the loop then
			// throws NullPointerException, the empty catch swallows it, and the strip stays empty.
			String sdPath = Environment.getExternalStorageDirectory().toString();
			File mFolder = new File(sdPath + "/" + CropImages.loadFolder);
			mFolder.mkdirs();
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + CropImages.loadFolder;
			File f = new File(path);
			File file[] = f.listFiles();
			for (int i = 0; i < file.length; i++)
				galleryAdapter.addPath(file[i].getAbsolutePath());
			galleryAdapter.notifyDataSetChanged();

		} catch (Exception e) {

		}
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes resource, the same array the StickerAdapter was built on.
				lView.setVisibility(View.GONE);
				// Closes the strip after one pick, so each tap adds exactly one sticker.
				gview.setVisibility(View.GONE);

				StickerView imgView = new StickerView(Final_Activity.this);
				StickerView.previewImage.setImageResource(resource[position]);
				laybg.addView(imgView);
				imgView.setId(nextStickerId++);

				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						stickerslection();
					}
				});

			}
		});

		// Tapping empty background runs removeCircle on all stickers.
		laybg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stickerslection();
			}
		});

		// Opens a full-screen translucent dialog with a text field, a color button and a font
		// grid; choosing a font adds the sticker and closes the dialog.
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					lView.setVisibility(View.GONE);
					stickerslection();
					final Dialog dialog = new Dialog(Final_Activity.this,
							android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setCancelable(true);
					dialog.setContentView(R.layout.text_tab_text_dialog);
					// edtText and ivColor are reassigned each time the dialog opens, so
					// openColorPicker always updates the most recent dialog's field.
					edtText = (EditText) dialog.findViewById(R.id.edtText);
					ivColor = (ImageView) dialog.findViewById(R.id.bcolor);
					edtText.setTextColor(textColor);
					ivColor.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openColorPicker();
						}
					});

					final FontAdapter adapterFont = new FontAdapter(
							Final_Activity.this, fonts);
					GridView gridview2 = (GridView) dialog.findViewById(R.id.list);
					gridview2.setAdapter(adapterFont);

					gridview2
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long id) {

									// Uses the text as typed at the moment of the tap; an empty
									// field adds nothing, because addTextSticker catches the
									// failure.
									addTextSticker(edtText.getText().toString(),
											position);
									dialog.cancel();
								}

							});

					dialog.show();

				} catch (Exception e) {
				}
			}
		});

		// Toggles the sticker strip: it closes gview if it is open, and otherwise hides the
		// gallery strip and opens gview.
		emogies.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stickerslection();
				lView.setVisibility(View.GONE);
				if (gview.getVisibility() == View.VISIBLE) {
					gview.setVisibility(View.GONE);
				} else {

					gridview.setVisibility(View.GONE);

					gview.setVisibility(View.VISIBLE);
				}

			}
		});

		// Toggles the saved-image list and always closes the sticker strip first.
		lDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stickerslection();
				gview.setVisibility(View.GONE);
				if (lView.getVisibility() == View.GONE) {
					lView.setVisibility(View.VISIBLE);

				} else {
					lView.setVisibility(View.GONE);

				}
			}
		});

		// Tapping the upper image area closes the saved-image list.
		rl_up_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				lView.setVisibility(View.GONE);

			}
		});

		// this adapter is used to display the create template
		try {
			// Assigned before the second folder scan below, which calls addPath on it.
			savedPhotoAdapter = new SavedPhotoAdapter(Final_Activity.this);
			lView.setAdapter(savedPhotoAdapter);

		} catch (Exception e) {

		}
		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row,
					long id) {

				position = row;

			}
		});

		// Create folder and store images used as template
		try {
			// Scans the same load folder as the earlier block, so imagePaths and savedImagePaths
			// get the same file list; each of the two adapters reads its own list.
			String sdPath = Environment.getExternalStorageDirectory().toString();
			File mFolder = new File(sdPath + "/" + CropImages.loadFolder);
			mFolder.mkdirs();
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + CropImages.loadFolder;
			File f = new File(path);
			File file[] = f.listFiles();
			for (int i = 0; i < file.length; i++)
				savedPhotoAdapter.addPath(file[i].getAbsolutePath());

		} catch (Exception e) {

		}
		if (savedImagePaths.isEmpty()) {
			Toast.makeText(getApplicationContext(), "No Image Saved",
					Toast.LENGTH_LONG).show();
		}

		// Uses external storage when it is mounted, otherwise the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			this.tempFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			this.tempFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}

	/**
	 * Adapter for lView; it reads and appends to the outer savedImagePaths list, so it has no list
	 * of its own.
	 */
	public class SavedPhotoAdapter extends BaseAdapter {
		private Context context;

		public SavedPhotoAdapter(Context context) {
			this.context = context;
		}

		void addPath(String path) {
			savedImagePaths.add(path);
		}

		@Override
		public int getCount() {
			return savedImagePaths.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ImageView imageView;
			// Recycled views keep the size, scale type and padding they were given when first
			// created; only the bitmap, background and listener are reset.
			if (convertView == null) {
				imageView = new ImageView(context);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, 300);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			// Decodes the full file on every getView call; decodeFile returns null for an
			// unreadable file, which leaves the row blank.
			final Bitmap bitmap = BitmapFactory.decodeFile(savedImagePaths.get(position));
			imageView.setImageBitmap(bitmap);
			imageView.setBackgroundResource(R.drawable.editor_list_all_hover);
			// The click is handled on the row's ImageView; a tap turns the decoded bitmap into a
			// sticker on laybg.
			imageView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					lView.setVisibility(View.GONE);
					StickerView swview = new StickerView(getApplicationContext());
					BitmapDrawable bmp = new BitmapDrawable(getResources(), bitmap);
					StickerView.previewImage.setImageDrawable(bmp);
					laybg.addView(swview);
					swview.setId(nextStickerId++);

					swview.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							stickerslection();
						}
					});
				}
			});

			return imageView;
		}
	}

	/**
	 * Adapter for the gridview strip, appending to and reading from the outer imagePaths list.
	 */
	public class GalleryAdapter extends BaseAdapter {
		private Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		void addPath(String path) {
			imagePaths.add(path);
		}

		@Override
		public int getCount() {
			return imagePaths.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				// Fixed 100x50 cells with FIT_XY, so each image is stretched to that size.
				Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(100, 50);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageView) convertView;
			}

			final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
			imageView.setImageBitmap(bitmap);
			imageView.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

				}
			});

			return imageView;
		}

	}

}
