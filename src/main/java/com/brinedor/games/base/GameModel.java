/*
 * A game entry read from the server's list, adding the play orientation and the entry type to
 * GameConfig's fields.
 */
package com.brinedor.games.base;

import android.content.pm.ActivityInfo;

/**
 * A game of the server's list: {"name","icon","icon_rec","url","screen","type"}. screen is the
 * orientation the game plays in (ActivityInfo's values: 0 landscape, 1 portrait); type is
 * GamesApi.TYPE_DEFAULT for a web game and GamesApi.TYPE_MARKET for a store link.
 */
public class GameModel extends GameConfig {

    private int screen;
    private int type;

    public int getType() {
        return type;
    }

    @Override
    public boolean isLandscape() {
        // An absent screen key leaves the field at 0, which counts as landscape. Any other value,
        // 1 or not, means portrait.
        return screen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
