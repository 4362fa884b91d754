/*
 * Registers the snake game as a plugin. initInfo fills display metadata from bundled assets and
 * string resources, and createView supplies the game screen.
 */
package com.brinedor.snakegame;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.welvolio.lockerboxlib.plugin.Plugin;

public class SnakeGamePlugin extends Plugin {

    public SnakeGamePlugin(Context context) {
        super(context);
    }

    @Override
    public void initInfo(Context context){
        backgroundUri = Uri.parse("asset:///plugin_bg_snake.jpg");
        iconUri = Uri.parse("asset:///plugin_ic_snake.png");
        name = context.getString(R.string.plugin_snake_name);
        brief = context.getString(R.string.plugin_snake_brief);
        flurryName = context.getString(R.string.flurry_plugin_snake);
        version = "2016082302";

    }

    @Override
    public View createView(Context context) {
        // Returns a new ControlView on every call, and each one loads its state from shared
        // preferences.
        return new ControlView(context);
    }
}
