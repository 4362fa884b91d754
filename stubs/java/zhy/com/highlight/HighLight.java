/*
 * Stand-in for the HighLight tutorial library (zhy.com.highlight, not served): the members the
 * snake game calls, under the names it calls them by. It lays a dimmed layer over an anchor view,
 * leaves one target view bright, shows a decor layout where a callback places it, and goes away
 * on a tap.
 */
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class HighLight {

    /** Where the decor goes in the anchor: a is its top margin, c its left margin. */
    public static class a_2 {
        public float a;
        public float c;
    }

    /** Places the decor, given the target's margins to the anchor's right and bottom and its rect. */
    public interface c_2 {
        void a(float rightMargin, float bottomMargin, RectF rectF, a_2 marginInfo);
    }

    /**
     * Hears the tap that closes the layer. A class, not an interface, so that a(findViewById(..))
     * can only mean the anchor.
     */
    public abstract static class b_2 {
        public abstract void a();
    }

    private final Context context;
    private ViewGroup anchor;
    private int targetId;
    private int decorLayoutId;
    private c_2 posCallback;
    private b_2 clickCallback;

    /**
     * No anchor is set here, so b() needs a(View) to have been called first. The library's
     * constructor instead defaults the anchor to the activity's content view.
     */
    public HighLight(Context context) {
        this.context = context;
    }

    /** The view the layer covers. */
    public HighLight a(View anchor) {
        this.anchor = (ViewGroup) anchor;
        return this;
    }

    /** The view left bright, and the decor layout shown beside it. */
    public HighLight a(int viewId, int decorLayoutId, c_2 onPosCallback) {
        // Each call replaces the target, decor and callback from the call before, so only one view
        // is ever lit. The library keeps a list and lights every view added to it.
        this.targetId = viewId;
        this.decorLayoutId = decorLayoutId;
        this.posCallback = onPosCallback;
        return this;
    }

    public HighLight a(b_2 onClickCallback) {
        this.clickCallback = onClickCallback;
        return this;
    }

    /** Shows the layer. */
    public void b() {
        View target = anchor.findViewById(targetId);
        Rect bounds = new Rect();
        target.getDrawingRect(bounds);
        anchor.offsetDescendantRectToMyCoords(target, bounds);
        RectF rect = new RectF(bounds);
        a_2 margin = new a_2();
        posCallback.a(anchor.getWidth() - rect.right, anchor.getHeight() - rect.bottom, rect, margin);

        final Layer layer = new Layer(context, rect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) margin.c;
        params.topMargin = (int) margin.a;
        layer.addView(LayoutInflater.from(context).inflate(decorLayoutId, layer, false), params);
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anchor.removeView(layer);
                if (clickCallback != null) clickCallback.a();
            }
        });
        anchor.addView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Dims all of the anchor but the target's rect. */
    private static class Layer extends FrameLayout {
        private final RectF hole;
        private final Paint paint = new Paint();

        Layer(Context context, RectF hole) {
            super(context);
            this.hole = hole;
            paint.setColor(0xCC000000);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), hole.top, paint);
            canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, hole.top, hole.left, hole.bottom, paint);
            canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, paint);
        }
    }
}
