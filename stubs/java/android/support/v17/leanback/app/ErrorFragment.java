// Stands in for leanback's ErrorFragment: a page with a title, an image, a message and a button,
// over a dark background, see-through or not (setDefaultBackground). What is set before the page
// is made shows once it is.
package android.support.v17.leanback.app;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorFragment extends Fragment {
	private CharSequence myTitle;
	private CharSequence myMessage;
	private CharSequence myButtonText;
	private Drawable myImage;
	/**
	 * This value stays 0, a transparent page, until setDefaultBackground is called; leanback's
	 * ErrorFragment starts out translucent and takes both of its colours from resources, not from
	 * fixed values.
	 */
	private int myBackgroundColor;
	private View.OnClickListener myButtonClickListener;
	private LinearLayout myPage;
	private TextView myTitleView;
	private ImageView myImageView;
	private TextView myMessageView;
	private Button myButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		myPage = new LinearLayout(context);
		myPage.setOrientation(LinearLayout.VERTICAL);
		myPage.setGravity(Gravity.CENTER);
		myPage.addView(myTitleView = new TextView(context));
		myPage.addView(myImageView = new ImageView(context));
		myPage.addView(myMessageView = new TextView(context));
		myPage.addView(myButton = new Button(context));
		update();
		return myPage;
	}

	public void setTitle(CharSequence title) {
		myTitle = title;
		update();
	}

	public void setImageDrawable(Drawable image) {
		myImage = image;
		update();
	}

	public void setMessage(CharSequence message) {
		myMessage = message;
		update();
	}

	public void setDefaultBackground(boolean translucent) {
		myBackgroundColor = translucent ? 0xcc000000 : 0xff000000;
		update();
	}

	public void setButtonText(String text) {
		myButtonText = text;
		update();
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		myButtonClickListener = listener;
		update();
	}

	/**
	 * Parts with nothing set take no room.
	 */
	private void update() {
		if (myPage == null) return;
		myPage.setBackgroundColor(myBackgroundColor);
		myTitleView.setText(myTitle);
		myImageView.setImageDrawable(myImage);
		myImageView.setVisibility(myImage == null ? View.GONE : View.VISIBLE);
		myMessageView.setText(myMessage);
		myButton.setText(myButtonText);
		myButton.setOnClickListener(myButtonClickListener);
		myButton.setVisibility(myButtonText == null ? View.GONE : View.VISIBLE);
	}
}
