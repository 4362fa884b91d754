/*
 * Hosts two game views, one landscape and one portrait, and opens the one matching the config's
 * orientation. Opening takes two steps: toOpen stores the config and notifies the outer listener,
 * and the game is shown only when updateView(true) is later called. When either child reports
 * closing, toClose forwards it to the outer listener, and updateView(false) hides both children
 * and closes whichever is showing. While a game is showing, the container consumes touches, and
 * Back always closes.
 */
package com.brinedor.games.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.GameConfig;

/**
 * Description : 游戏打开/关闭 实现类
 */

public class GamesContainerView extends FrameLayout {
    private final static String TAG = GamesContainerView.class.getSimpleName();
    private GameConfig config;
    private StateListener stateListener;
    private GamesLandScapeView gamesLandScapeView;
    private GamesPortraitView gamesPortraitView;

    public GamesContainerView(Context context) {
        this(context, null);
    }

    public GamesContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_games_screen, this);
        setupView();
        // Listeners are attached after setupView, which must first find both child views.
        setupListener();
    }

    private void setupView(){
        gamesLandScapeView = (GamesLandScapeView) findViewById(R.id.game_land_scape);
        gamesPortraitView = (GamesPortraitView) findViewById(R.id.game_portrait);
    }

    private void setupListener() {
        gamesLandScapeView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                // Forwarded instead of hidden directly, so the outer listener decides when to call
                // updateView(false).
                toClose();
            }
        });

        gamesPortraitView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                toClose();
            }
        });
    }

    public void toOpen(GameConfig config) {
        // A null config is ignored and the earlier config stays stored.
        if (config != null) {
            this.config = config;
            if (stateListener != null) {
                stateListener.onOpen();
            }
        }
    }

    public void toClose() {
        if (stateListener != null) {
            stateListener.onClose();
        }
    }

    public void updateView(boolean show) {
        if (show) {
            open();
        } else {
            close();
        }
    }

    private void open() {
        // Without a prior toOpen there is no config, so nothing is shown.
        if (config == null) {
            return;
        }
        if (config.isLandscape()){
            gamesLandScapeView.setVisibility(VISIBLE);
            gamesLandScapeView.toOpen(config);
        }else{
            gamesPortraitView.setVisibility(VISIBLE);
            gamesPortraitView.toOpen(config);
        }
    }

    private void close() {
        // Both children are hidden first, then only the ones still reporting isShowing are told to
        // close.
        gamesPortraitView.setVisibility(GONE);
        gamesLandScapeView.setVisibility(GONE);
        if (gamesLandScapeView.isShowing()){
            gamesLandScapeView.toClose();
        }
        if (gamesPortraitView.isShowing()){
            gamesPortraitView.toClose();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isShowing(){
        return gamesLandScapeView.isShowing() || gamesPortraitView.isShowing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming touches while a game is open keeps them from reaching views behind this
        // container.
        if (isShowing()){
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode){
            // Back closes any open game and is reported handled even when nothing was showing;
            // every other key returns false.
            case KeyEvent.KEYCODE_BACK:
                close();
                result = true;
                break;
        }
        return result;
    }
}
