/*
 * Builds the games page from its layout and wires three sources of events. The list adapter
 * toggles the progress view, the panel reports a chosen game or a tap on its drag icon, and the
 * container reports its game opening or closing. A chosen store entry is logged, an unlock message
 * is posted and the store opens; any other game goes into the container. Opening and closing reach
 * the LockerListener as onLock(true) and onLock(false), and while a game shows, the parent may not
 * take its touches.
 */
package com.brinedor.games.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.GameConfig;
import com.brinedor.games.base.GameModel;
import com.brinedor.games.base.GamesApi;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.games.container.GamesContainerView;
import com.brinedor.games.container.GamesPanelView;
import com.brinedor.games.container.StateListener;
import com.brinedor.games.utils.AnalysisUtils;
import com.brinedor.games.utils.AppSettings;
import com.brinedor.games.utils.MarketHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The games page of the lock screen: the games panel with its list (a progress view shows while
 * the list is empty), and the game container over it. A chosen web game opens in the container; a
 * store entry opens the store, as MarketHolderForGameList does. While a game is open the page
 * keeps the lock screen on it.
 */
public class LockerGameListView extends LockScreenBaseView {

    /**
     * Filled by the ButterKnife bind in the constructor, and read by setupListener right after it.
     */
    RecyclerView recyclerView;
    View progressBar;

    private GamesPanelView gamesPanelView;
    private GamesContainerView gamesContainerView;
    private LockerListener lockerListener;
    /**
     * Whether the panel is open. The drag icon toggles it and requestGameData sets it to true.
     */
    private boolean panelShown;

    public LockerGameListView(Context context) {
        this(context, null);
    }

    public LockerGameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These steps must run in this order: ButterKnife needs the inflated children, and
        // setupListener needs the bound fields and the two views found here.
        inflate(context, R.layout.view_locker_game_list, this);
        ButterKnife.bind(this, this);
        gamesPanelView = (GamesPanelView) findViewById(R.id.games_panel);
        gamesContainerView = (GamesContainerView) findViewById(R.id.games_container);
        setupListener();
    }

    private void setupListener() {
        // The adapter present at construction is the one watched; its count drives the progress
        // view.
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Progress shows only while the list is empty: 0 items makes it VISIBLE, 5 makes
                // it GONE. Only full-change notifications reach this method; range notifications
                // do not.
                progressBar.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
            }
        });

        gamesPanelView.setOnGameSelectListener(new GamesPanelView.OnGameSelectListener() {
            @Override
            public void onSelect(GameConfig gameConfig) {
                AppSettings.isLockerGameClick();
                // Only a GameModel of TYPE_MARKET goes to the store. A GameModel of any other
                // type, and any other GameConfig such as Two048Config, opens in the container.
                if (gameConfig instanceof GameModel && ((GameModel) gameConfig).getType() == GamesApi.TYPE_MARKET) {
                    openMarket(gameConfig);
                } else {
                    gamesContainerView.toOpen(gameConfig);
                }
            }
        });

        gamesPanelView.setDragIconListener(new GamesPanelView.DragIconListener() {
            @Override
            public void onTouch(View v) {
            }

            @Override
            public void onClick() {
                // Each tap on the drag icon flips the panel: open becomes closed and closed
                // becomes open.
                panelShown = !panelShown;
                gamesPanelView.updateView(panelShown);
            }
        });

        gamesContainerView.setStateListener(new StateListener() {
            @Override
            public void onOpen() {
                // The container is shown and focused first, then the lock screen is asked to stay
                // on this page; without a listener only the container changes.
                gamesContainerView.updateView(true);
                gamesContainerView.requestFocus();
                if (lockerListener != null) {
                    lockerListener.onLock(true);
                }
            }

            @Override
            public void onClose() {
                // The container is hidden, and the lock screen is released when a listener is set.
                gamesContainerView.updateView(false);
                if (lockerListener != null) {
                    lockerListener.onLock(false);
                }
            }
        });
    }

    private void openMarket(GameConfig config) {
        // The game's name is the parameter key and its URL the value.
        AnalysisUtils.logEvent("游戏盒子", config.getName(), config.getUrl());
        // The unlock message for the receiver named LockerContainer goes out on the default
        // EventBus before the store is launched.
        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = "LockerContainer";
        bus.type = MessageEventBus.unLock;
        EventBus.getDefault().post(bus);
        MarketHelper.openToMarket(getContext(), config.getUrl());
    }

    public void setLockerListener(LockerListener lockerListener) {
        this.lockerListener = lockerListener;
    }

    /** Shows the list: the cached one at once, then the server's. */
    public void requestGameData() {
        // The panel is opened and the flag set in the same step, so the next drag-icon tap closes
        // it.
        panelShown = true;
        gamesPanelView.updateView(true);
    }

    /**
     * True while the container shows a game; dispatchTouchEvent checks it on every touch.
     */
    public boolean isShowGameDetail() {
        return gamesContainerView.isShowing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An open game keeps its touches: the lock screen's pager may not take them to turn the page.
        if (isShowGameDetail() && getParent() != null) {
            // This is asked on every event, because a parent clears the request at the start of
            // each new gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The event still goes to the children as usual; only the parent's interception is turned
        // off.
        return super.dispatchTouchEvent(ev);
    }
}
