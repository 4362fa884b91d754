/*
 * Shows a list of games with a draggable handle above it, and reports what the user does with
 * them. The constructor inflates the layout, binds the child views, hides the ad area and wires
 * the listeners. The caller drives updateView with the open or closed state. On each change it
 * logs the event and shows or hides the handle icon. While open, it fills the shared gameConfigs
 * list from the cache and then from fresh data. Touches on the handle go to a DragIconListener,
 * and row taps go to an OnGameSelectListener. A single isAnimRunning flag gates the three
 * animations, so a new one is refused while another is running.
 */
package com.brinedor.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.GameConfig;
import com.brinedor.games.base.GameListAdapter;
import com.brinedor.games.base.GamesDataManager;
import com.brinedor.games.utils.AnalysisUtils;
import com.brinedor.games.utils.AppSettings;
import com.brinedor.games.utils.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏面板容器
 * <p/>
 * 1、游戏列表
 * 2、游戏开关控制
 * 3、广告区域
 */
public class GamesPanelView extends FrameLayout {


    /**
     * Tag for the lifecycle log lines at the end of the class.
     */
    private static final String TAG = GamesPanelView.class.getSimpleName();

    private FrameLayout ad_body;
    private FrameLayout adview_parent;
    private LinearLayout ll_item_container;

    private View drag_line;
    private LinearLayout ll_drag_view;
    private ImageView iv_drag_icon;
    private View v_red_mark;
    private RelativeLayout rl_drag_line_container;
    /**
     * Set true when any of the three animations starts and false when it ends. While it is true,
     * an animation request only makes ll_drag_view visible and returns.
     */
    private boolean isAnimRunning = false;
    /**
     * Last value passed to updateView. It is compared with the new value to find open and close
     * edges, and it gates the line container's touch forwarding.
     */
    private boolean isShowing;
    /**
     * GameListAdapter holds this same instance, so it must be changed in place with clear and
     * addAll, never reassigned. Each change must be followed by notifyDataSetChanged.
     */
    private List<GameConfig> gameConfigs = new ArrayList<>();

    private RecyclerView recycler_view;
    private GameListAdapter gameListAdapter;
    private OnGameSelectListener onGameSelectListener;

    private DragIconListener dragIconListener;

    /**
     * Receives the config at the tapped row's position in gameConfigs.
     */
    public interface OnGameSelectListener {
        void onSelect(GameConfig gameConfig);
    }

    private LayoutInflater inflater;


    public GamesPanelView(Context context) {
        this(context, null);
    }

    public GamesPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters. Views must be inflated before setupView can find them, and setupListener
     * needs the adapter and views that setupView creates. Otherwise it would throw a
     * NullPointerException.
     */
    public GamesPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        inflate(context, R.layout.view_games_panel, this);

        gamesDataManager = new GamesDataManager(getContext());

        setupView();
        setupADView();
        setupListener();
    }


    private void setupView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_item_container = (LinearLayout) findViewById(R.id.ll_item_container);

        rl_drag_line_container = (RelativeLayout) findViewById(R.id.rl_drag_line_container);
        drag_line = findViewById(R.id.drag_line);
        ll_drag_view = (LinearLayout) findViewById(R.id.ll_drag_view);
        iv_drag_icon = (ImageView) findViewById(R.id.iv_drag_icon);
        v_red_mark = findViewById(R.id.v_red_mark);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setHasFixedSize(true);
        // The adapter gets the live list, so rows reflect whatever updateView puts into
        // gameConfigs.
        gameListAdapter = new GameListAdapter(gameConfigs);
        recycler_view.setAdapter(gameListAdapter);
    }

    private void setupADView() {
        ad_body = (FrameLayout) findViewById(R.id.ad_body);
        adview_parent = (FrameLayout) findViewById(R.id.adview_parent);
        // The ad area starts hidden, and this class never makes it visible again.
        ad_body.setVisibility(View.GONE);
    }

    private void setupListener() {
        ll_drag_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_MOVE is forwarded. Returning false lets the view handle the event
                // normally, so the click listener below still fires on a tap.
                if (dragIconListener != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                    dragIconListener.onTouch(v);
                }
                return false;
            }
        });

        ll_drag_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSwing();
                if (dragIconListener != null) {
                    dragIconListener.onClick();
                }
            }
        });

        rl_drag_line_container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the panel is open, a press anywhere on the line container counts as a
                // handle click. It fires on ACTION_DOWN, not on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN  && isShowing) {
                    if (dragIconListener != null) {
                        dragIconListener.onClick();
                    }
                }
                return false;
            }
        });

        gameListAdapter.setOnItemClickListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // If gameConfigs was replaced with a shorter list, get(position) can throw
                // IndexOutOfBoundsException. The catch turns that stale tap into a no-op.
                try {
                    if (onGameSelectListener != null) {
                        onGameSelectListener.onSelect(gameConfigs.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Supplies both the cached list and the fresh list used in updateView.
     */
    private GamesDataManager gamesDataManager;


    /**
     * Returns false when the mark view was never found, as well as when it is hidden.
     */
    public boolean isShownRedMark() {
        return null != v_red_mark && v_red_mark.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides only the icon. The next open-to-closed edge in updateView makes it visible again.
     */
    public void updateToHideView() {
        if (null != iv_drag_icon) {
            iv_drag_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on edges between the stored and the new state. For example, isShowing=true with
     * isShowed=false logs a close and shows the icon. Passing the same value twice logs nothing,
     * but every call with true still requests fresh data.
     */
    public void updateView(boolean isShowed) {

        try {

            if (isShowing && !isShowed) {
                AnalysisUtils.logEvent("游戏盒子 关闭");
                AnalysisUtils.logEvent("游戏盒子", "盒子", "关闭");
                iv_drag_icon.setVisibility(VISIBLE);
            }

            if (!isShowing && isShowed) {
                AnalysisUtils.logEvent("游戏盒子 打开");
                AnalysisUtils.logEvent("游戏盒子", "盒子", "打开");
                v_red_mark.setVisibility(GONE);
                iv_drag_icon.setVisibility(GONE);
            }

            isShowing = isShowed;
            if (isShowed) {
                //载入缓存
                if (gameConfigs.isEmpty()) {
                    // The cache is read only when the list is empty, so it gives instant rows on
                    // first open without overwriting data already fetched.
                    gameConfigs.addAll(gamesDataManager.loadCache());
                    gameListAdapter.notifyDataSetChanged();
                }

                //刷新数据
                gamesDataManager.getData(new GamesDataManager.DataCallBack() {
                    @Override
                    public void onLoad(List<GameConfig> datas) {
                        // A failed request gives null: the list shown stays.
                        if (datas == null) {
                            return;
                        }
                        // Clear and addAll keep the adapter's list instance while replacing its
                        // contents wholesale.
                        gameConfigs.clear();
                        gameConfigs.addAll(datas);
                        gameListAdapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            // A throw part-way through leaves whatever visibility and list changes were already
            // made.
            e.printStackTrace();
        }
    }

    public void startRotate() {
    }

    public void startSwing() {
    }

    /**
     * 开始拖拽动画
     */
    public void startDrag() {
        // Drops the handle into place; see getDragLineAnim.
        getDragLineAnim();

    }

    /**
     * Y轴旋转动画
     *
     * @param duration
     */
    private void getRotateForY(long duration) {
        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }
        // Spins the icon about its vertical axis. One repeat plays the turn twice, so duration 500
        // gives two full turns over 1000 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_drag_icon, "rotationY", 0, 360).setDuration(duration);
        animator.setRepeatCount(1);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 摇晃动画
     *
     * @param duration
     */
    private void getSwingAnimation(long duration) {

        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }
        // The pivot is the horizontal centre of the top edge (0.5, 0), so the handle swings like a
        // pendulum. With REVERSE and two repeats it runs -20→20, 20→-20, -20→20, taking three
        // times the duration. fillAfter then holds it at 20 degrees.
        RotateAnimation rotateLeftAnimation = new RotateAnimation(-20.0f,
                20.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.f);
        rotateLeftAnimation.setDuration(duration);
        rotateLeftAnimation.setRepeatMode(Animation.REVERSE);
        rotateLeftAnimation.setFillAfter(true);
        rotateLeftAnimation.setRepeatCount(2);

        final RotateAnimation rotateRightAnimation = new RotateAnimation(20.0f,
                0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.f);
        rotateRightAnimation.setDuration(duration);

        rotateLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the return to rest from 20 to 0 degrees. The flag stays true until that
                // second animation ends, so a full swing lasts four times the duration.
                ll_drag_view.startAnimation(rotateRightAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_drag_view.startAnimation(rotateLeftAnimation);
    }

    /**
     * 由下而上拖拽动画
     */
    private void getDragLineAnim() {
        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
            return;
        }
        // Read at call time. If the view is not yet laid out it is 0, and the animation moves
        // nothing.
        final int offHeight = ll_drag_view.getHeight();
        // The top margin follows p minus the height. With a height of 120, p=0 gives -120, p=60
        // gives -60 and p=120 gives 0, so the handle drops from one height above its slot and
        // bounces at rest.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, offHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // This cast requires ll_drag_view to sit directly inside a RelativeLayout;
                // otherwise it throws ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                params.topMargin = (int) (p - offHeight);
                ll_drag_view.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimRunning = false;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                // Forces the exact rest margin after the last frame.
                params.topMargin = 0;
                ll_drag_view.setLayoutParams(params);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimRunning = true;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_drag_view.getLayoutParams();
                // The start position is set before the first frame so the handle does not flash at
                // its rest place.
                params.topMargin = -offHeight;
                ll_drag_view.setLayoutParams(params);
                ll_drag_view.setVisibility(View.VISIBLE);
            }
        });
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    public void setDragIconListener(DragIconListener dragIconListener) {
        this.dragIconListener = dragIconListener;
    }

    public void setOnGameSelectListener(OnGameSelectListener onGameSelectListener) {
        this.onGameSelectListener = onGameSelectListener;
    }


    /**
     * onTouch is called for every move over the handle. onClick is called for a handle click, and
     * for a press on the line container while the panel is open.
     */
    public interface DragIconListener {
        void onTouch(View v);

        void onClick();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "===========onAttachedToWindow======");
        if (null != v_red_mark) {
            // Checked on every attach. The mark shows while the stored game click count is below
            // 3, so counts 0 to 2 show it.
            v_red_mark.setVisibility(AppSettings.getLockerGameClickTimes() < 3 ? VISIBLE : GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Logs only; this override changes no state.
        Log.e(TAG, "===========onWindowFocusChanged======" + hasWindowFocus + "==ll_drag_view==" + (null == ll_drag_view));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.e(TAG, "===========onVisibilityChanged======" + visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "===========onDetachedFromWindow======");
    }
}
