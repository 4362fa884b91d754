/*
 * Grid that sizes itself to all of its rows, so it can sit inside a list row without scrolling on
 * its own.
 */
package com.brinedor.lock.screen.quickstart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridview extends GridView{

	public NoScrollGridview(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public NoScrollGridview(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public NoScrollGridview(Context context){
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
		// bits carry the mode. With AT_MOST, the grid takes its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
