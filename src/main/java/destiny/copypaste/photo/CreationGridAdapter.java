/*
 * Shows saved picture files in a grid, each cell an ImageView from the given layout, filled by
 * decoding the file at that position's path.
 */
package destiny.copypaste.photo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class CreationGridAdapter extends ArrayAdapter<String> {
	int layout;

	public CreationGridAdapter(Context context, int layout, ArrayList<String> paths) {
		super(context, layout, paths);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be an ImageView, since both a recycled view and a freshly
		// inflated one are cast to it.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = (ImageView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		// Each bind decodes the whole file at full size; a file that fails to decode leaves the
		// cell blank, because decodeFile then returns null.
		imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
		return imageView;
	}
}
