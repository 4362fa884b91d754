/*
 * Shows one recommended game as an image in a list item. The constructor binds the image and adds
 * a click handler. Once bindData has supplied a GameConfig, a click logs an analytics event with
 * the game's URL, posts an unLock message addressed to LockerContainer on the default EventBus,
 * and opens that URL through MarketHelper. bindData loads the config's icon with Glide and shows
 * the views.
 */
package com.brinedor.games.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.games.base.GameConfig;
import com.brinedor.games.base.MessageEventBus;
import com.brinedor.games.utils.AnalysisUtils;
import com.brinedor.games.utils.MarketHelper;
import com.brinedor.lock.screen.LockerBoxApplication;

import org.greenrobot.eventbus.EventBus;

public class MarketHolderForGameList extends AbsWeatherItemHolder {

    @BindView(R.id.img)
    ImageView imageView;

    /**
     * Stays false if binding fails in the constructor; bindData then only stores the config and
     * loads nothing.
     */
    private boolean isInitialized = false;
    private GameConfig config;

    public MarketHolderForGameList(View itemView) {
        super(itemView);
        try {
            ButterKnife.bind(this, itemView);
            hindViews();
            isInitialized = true;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks before the first bindData do nothing.
                    if(config != null) {
                        AnalysisUtils.logEvent("推荐游戏", "左侧打开", config.getUrl());
                        MessageEventBus bus = new MessageEventBus();
                        bus.receiveName = "LockerContainer";
                        bus.type = MessageEventBus.unLock;
                        EventBus.getDefault().post(bus);
                        MarketHelper.openToMarket(getContextView().getContext(), config.getUrl());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttached() {
        super.onAttached();
    }

    public View getContextView() {
        return imageView;
    }

    public void bindData(GameConfig config) {
        this.config = config;
        if (isInitialized) {
            try {
                // Glide is given the application context, so the load is not tied to a screen's
                // lifecycle; a semi-transparent colour shows until the icon arrives.
                Glide.with(LockerBoxApplication.getAppContext()).load(config.getIconRec()).placeholder(R.color.transparent_black_20).centerCrop().into(imageView);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            showViews();

        }
    }

    @Override
    public void onDestory() {

    }
}
