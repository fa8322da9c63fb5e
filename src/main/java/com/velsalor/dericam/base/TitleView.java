/*
 * Builds a horizontal title bar in code. It holds a title text and two buttons, Home (index 0) and
 * Back (index 1), both GONE at first. The children are ordered title, button 0, button 1, and the
 * tests reach them by that child index. Each click reports its button's index to the single
 * registered listener.
 */
package com.velsalor.dericam.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsalor.dericam.R;

/**
 * The screens' title bar: a title and two buttons, 0 (Home) and 1 (Back), both hidden until
 * setButton shows one. A touch on a button passes its number to the listener.
 */
public class TitleView extends LinearLayout {
	public interface NavigationBarButtonListener {
		void OnNavigationButtonClick(int which);
	}

	private final TextView title;
	private final Button[] buttons = new Button[2];
	private NavigationBarButtonListener listener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		title = new TextView(context);
		title.setTextSize(20);
		// Width 0 with weight 1 lets the title take all the space the visible buttons leave,
		// pushing them to the right.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		int[] words = { R.string.title_home, R.string.back };
		for (int i = 0; i < buttons.length; i++) {
			// A final copy of the loop index, so each click listener reports its own button and
			// not the loop's final value.
			final int which = i;
			buttons[i] = new Button(context);
			buttons[i].setText(words[i]);
			// GONE hides the button and frees its space until setButton is called.
			buttons[i].setVisibility(View.GONE);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks before a listener is set are dropped.
					if (listener != null) {
						listener.OnNavigationButtonClick(which);
					}
				}
			});
			addView(buttons[i]);
		}
	}

	/**
	 * which must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException. There is no way
	 * to hide a button again.
	 */
	public void setButton(int which) {
		buttons[which].setVisibility(View.VISIBLE);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
		this.listener = listener;
	}
}
