package destiny.copypaste.photo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StickerView extends FrameLayout {
	// The ImageView of the newest sticker; its callers set the picture right after construction.
	public static ImageView previewImage;

	GradientDrawable circle = new GradientDrawable();
	float lastX, lastY;

	public StickerView(Context context) {
		super(context);
		circle.setStroke(4, Color.WHITE);
		setPadding(4, 4, 4, 4);
		previewImage = new ImageView(context);
		addView(previewImage);
	}

	public void removeCircle() {
		setBackground(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The click listener clears every frame, then this sticker shows its own.
			performClick();
			setBackground(circle);
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			setX(getX() + event.getRawX() - lastX);
			setY(getY() + event.getRawY() - lastY);
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		}
		return true;
	}
}
