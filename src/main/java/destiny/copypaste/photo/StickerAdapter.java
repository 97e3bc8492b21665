/*
 * Feeds the sticker strip: each position maps to a drawable resource id in the given array, shown
 * as a padded 150 by 150 ImageView.
 */
package destiny.copypaste.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class StickerAdapter extends BaseAdapter {
	Context context;
	int[] stickers;

	public StickerAdapter(Context context, int[] stickers) {
		this.context = context;
		this.stickers = stickers;
	}

	@Override
	public int getCount() {
		return stickers.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed resource id, not a view or bitmap.
		return stickers[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// Only new views get size and padding; recycled ones keep theirs and just swap the
			// resource.
			imageView.setLayoutParams(new Gallery.LayoutParams(150, 150));
			imageView.setPadding(8, 8, 8, 8);
		}
		imageView.setImageResource(stickers[position]);
		return imageView;
	}
}
