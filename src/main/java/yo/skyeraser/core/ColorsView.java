package yo.skyeraser.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the colour the colour killer picked on the photo: DrawingView sets it as the background.
 */
public class ColorsView extends View {
	public ColorsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
