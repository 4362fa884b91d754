/*
 * Vertical index bar that splits its height into equal slots, one per char in displayChars. A
 * leading '%' is drawn as an image, and chars listed in visibleChars are drawn in the selected
 * colour. A touch maps its y to a slot and reports that slot's char to the
 * OnLetterChangedListener. ListSortAppsView supplies the chars through setDisplayChar and the
 * on-screen initials through setVisibleChar, and scrolls its list from the listener.
 */
package com.brinedor.lock.screen.quickstart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.applock.lockscreen.R;

import java.util.List;

public class SideBar extends View {
    private Paint paint = new Paint();
    private OnLetterChangedListener listener;
    /**
     * Touch sets this to the slot under the finger and release resets it to -1; the listener fires
     * only when it changes.
     */
    private int selectedIndex = -1;

    /**
     * The initials currently on screen in the list; onDraw draws them in the selected colour.
     */
    public List<Character> visibleChars;
    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    /**
     * Slots from top to bottom; null until setDisplayChar is called.
     */
    public Character[] displayChars;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        normalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently_normal);
        selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();


        if (displayChars != null && displayChars.length > 0) {

            // Each char gets an equal slice. With a height of 540 and 27 chars a slice is 20 px,
            // and char i sits on baseline 20*i + 20.
            int singleHeight = height / displayChars.length;


            int startIndex = 0;
            // A '%' in the first slot is drawn as an icon, normal or selected, with its top at
            // half a slice; the text loop then starts at 1.
            if (displayChars[0] == '%') {
                paint.reset();
                paint.setAntiAlias(true);


                if (visibleChars != null && visibleChars.contains('%')) {

                    canvas.drawBitmap(selectedBitmap, width / 2.0f - selectedBitmap.getWidth() / 2.0f, singleHeight / 2, paint);

                } else {
                    // Both images are centred using the selected image's width.
                    canvas.drawBitmap(normalBitmap, width / 2.0f - selectedBitmap.getWidth() / 2.0f, singleHeight / 2, paint);
                }
                startIndex = 1;
            }
            for (int i = startIndex; i < displayChars.length; i++) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.sort_launch_unselected_sidebar));
                paint.setAntiAlias(true);
                paint.setTextSize(getResources().getDimension(R.dimen.foto_sidebar_textSize));
                paint.setFakeBoldText(true);
                if (visibleChars != null) {
                    if (visibleChars.contains(displayChars[i])) {
                        paint.setColor(ContextCompat.getColor(getContext(), R.color.sort_launch_selected_sidebar));
                    }
                }

                float x = width / 2 - paint.measureText(String.valueOf(displayChars[i])) / 2;

                canvas.drawText(String.valueOf(displayChars[i]), x, singleHeight * i + singleHeight, paint);
                // The paint is reset after each char, so the loop sets its colour, size and bold
                // afresh for the next one.
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (displayChars == null)
            return false;
        final int action = event.getAction();
        final float y = event.getY();
        final OnLetterChangedListener listener = this.listener;
        // Maps the touch y to a slot: y 100 on a 540 px bar with 27 chars gives slot 5. A touch
        // above or below the bar gives an index out of range, which is stored but not reported.
        final int index = (int) (y / getHeight() * displayChars.length);
        final int oldIndex = selectedIndex;
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Clearing the slot on release lets a new touch on the same letter report it
                // again.
                selectedIndex = -1;
                invalidate();// 重新绘制
                break;
            default:
                if (oldIndex != index) {
                    if (index >= 0 && index < displayChars.length && listener != null) {
                        listener.onLetterChanged(displayChars[index]);
                    }
                    selectedIndex = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed once chars are set.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(Character letter);
    }

    public void setDisplayChar(Character[] displayChars) {
        // There is no redraw here; the new chars appear on the next draw.
        this.displayChars = displayChars;
    }

    public void setVisibleChar(List<Character> visibleChars) {
        // A null list is ignored, so the last highlight stays.
        if (visibleChars != null) {
            this.visibleChars = visibleChars;
            invalidate();
        }
    }

}
