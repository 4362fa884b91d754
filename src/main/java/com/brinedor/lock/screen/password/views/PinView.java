/*
 * Builds a ten-key PIN pad. At construction, a RelativeLayout child receives PinButtons for 1 to 9
 * in a three-by-three grid, with 0 below the middle column. Each click animates its key, pushes
 * the digit onto the public digits stack and reports the stack's new size to PinListener. Nothing
 * here pops or clears the stack.
 */
package com.brinedor.lock.screen.password.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

import java.util.Stack;

public class PinView extends RelativeLayout {

	protected RelativeLayout container;
	public Stack<Integer> digits = new Stack<Integer>();

	private float edgeMargin;
	private float horizontalGap;
	private float verticalGap;
	private float buttonRadius;

	private PinListener listener = null;

	public PinView(Context context) {
		super(context);
		initViews();
	}

	public PinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public void initViews() {
		container = new RelativeLayout(getContext());
		addView(container);
		createButtons();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		edgeMargin = PhoneCommonUtils.dip2px(getContext(), 40);
		horizontalGap = PhoneCommonUtils.dip2px(getContext(), 26.5f);
		verticalGap = PhoneCommonUtils.dip2px(getContext(), 14.5f);
		buttonRadius = PhoneCommonUtils.dip2px(getContext(), 36);

		// Uses the same formula as the container in createButtons: in dp, 80+53+144 = 277 wide and
		// 80+43.5+216 = 339.5 high.
		setMeasuredDimension((int) (edgeMargin * 2 + 2 * horizontalGap + 4
				* buttonRadius), (int) (edgeMargin * 2 + 3 * verticalGap + 6
				* buttonRadius));

	}

	private void createButtons() {

		// Computed here as well because buttons are built at construction, before any measure
		// pass.
		edgeMargin = PhoneCommonUtils.dip2px(getContext(), 40);
		horizontalGap = PhoneCommonUtils.dip2px(getContext(), 26.5f);
		verticalGap = PhoneCommonUtils.dip2px(getContext(), 14.5f);
		buttonRadius = PhoneCommonUtils.dip2px(getContext(), 36);

		LayoutParams contParams = new LayoutParams((int) (edgeMargin * 2 + 2
				* horizontalGap + 4 * buttonRadius), (int) (edgeMargin * 2 + 3
				* verticalGap + 6 * buttonRadius));

		container.setLayoutParams(contParams);

		for (int i = 0; i < 10; i++) {

			PinButton button = new PinButton(getContext());

			// the "0" button sits in the middle column of the last row
			if (i == 9) {
				// Jumps from 9 to 10, giving column 10%3 = 1 and row 10/3 = 3; the loop's own
				// increment then makes 11, ending the loop after this button.
				i++;
			}

			// Each column step is one diameter plus horizontalGap; in dp, column 0 sits at 40-36 =
			// 4 and column 1 at 4+98.5 = 102.5.
			int buttonX = (int) (edgeMargin - buttonRadius + (horizontalGap + buttonRadius * 2)
					* (i % 3));
			int buttonY = (int) (edgeMargin - buttonRadius + (verticalGap + buttonRadius * 2)
					* (i / 3));

			LayoutParams params = new LayoutParams((int) (buttonRadius * 2),
					(int) (buttonRadius * 2));

			params.leftMargin = buttonX;
			params.topMargin = buttonY;

			container.addView(button, params);

			// Same rectangle as the layout params, so the key scales around the spot where it was
			// placed.
			button.setBounds(buttonX, buttonY, (int) (buttonRadius * 2),
					(int) (buttonRadius * 2));

			// i runs 0 to 8 for keys 1 to 9 and is 10 for the 0 key.
			if (i >= 0 && i <= 8) {
				button.setValue(String.valueOf(i + 1));
			} else if (i >= 9) {
				button.setValue("0");
			}

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					button.press();
					// Parses the label back into a number; every label set above is a single
					// digit.
					digits.push(Integer.valueOf(button.getValue()));
					if (listener != null) {
						listener.onCountChanged(digits.size());
					}
				}
			});
		}
	}

	public void setOnPinButtonOnClickListener(PinListener listener) {
		this.listener = listener;
	}

	public interface PinListener {
		void onCountChanged(int count);
	}
}
