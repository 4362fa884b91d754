/*
 * Supplies the list of games to show, fetching it from GamesApi and keeping the last response in
 * AppSettings. A successful fetch first stores the raw JSON, then parses the stored value with
 * loadCache, so the live result and a later offline load go through the same path. loadCache falls
 * back to a built-in JSON list when nothing is stored and turns any entry named by
 * GamesApi.LOCAL_2048 into a Two048Config placed at the front.
 */
package com.brinedor.games.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brinedor.games.two048.Two048Config;
import com.brinedor.games.utils.AppSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 游戏数据管理
 */

public class GamesDataManager {

    /**
     * Default list parsed when AppSettings holds no stored games, so the panel is never empty
     * before the first fetch.
     */
    private String cacheGameJson = "[{\"name\":\"Solitaire\",\"icon\":\"\",\"icon_rec\":\"http:\\/\\/imgcdn.games-api.example\\/lockscreen\\/game\\/adfjo23jsf;js9234lajsdlfkjasdfjljad112313.png\",\"url\":\"market:\\/\\/details?id=com.example.solitaire&referrer=utm_source%3DDIYLocker\",\"screen\":1,\"type\":2},{\"name\":\"Word Mania\",\"icon\":\"\",\"icon_rec\":\"http:\\/\\/imgcdn.games-api.example\\/lockscreen\\/game\\/1239u13123j123u1321231.png\",\"url\":\"market:\\/\\/details?id=com.tbs.game.wordmanianew&referrer=utm_source%3DDIYLocker\",\"screen\":1,\"type\":2},{\"name\":\"Would Rather\",\"icon\":\"\",\"icon_rec\":\"http:\\/\\/imgcdn.games-api.example\\/lockscreen\\/game\\/123801701jjou0f081023jljf12.png\",\"url\":\"market:\\/\\/details?id=com.example.wouldyourather&referrer=utm_source%3DDIYLocker\",\"screen\":1,\"type\":2},{\"name\":\"Spider\",\"icon\":\"\",\"icon_rec\":\"http:\\/\\/imgcdn.games-api.example\\/lockscreen\\/game\\/1239913jiu0r801312312301.png\",\"url\":\"market:\\/\\/details?id=com.fgames.spider.solitairepro&referrer=utm_source%3DDIYLocker\",\"screen\":1,\"type\":2}]";
    public GamesDataManager(Context context) {
        // Creating a manager triggers GamesApi init, so getData can send its request only if that
        // init succeeded.
        if (!GamesApi.getInstance().isInitSucceed()) {
            GamesApi.getInstance().init(context);
        }
    }

    public void getData(final DataCallBack dataCallBack) {
        GamesApi.getInstance().getData(new GamesApi.CallBack() {
            @Override
            public void onResponse(String response) {
                Log.d("===锁屏接口游戏数据===","===="+response);
                // The response is stored before parsing, so even a body that fails to parse
                // replaces the earlier cached list.
                AppSettings.setLockerGames(response);
                List<GameConfig> configs = loadCache();
                if (dataCallBack!=null){
                    Log.d("===onResponse==","===dataCallBack="+response);
                    dataCallBack.onLoad(configs);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dataCallBack != null) {
                    // Errors are reported as null, while a stored response that fails to parse
                    // gives an empty list, so callers must handle both.
                    dataCallBack.onLoad(null);
                }
            }
        });
    }

    public List<GameConfig> loadCache() {
        List<GameConfig> games = new ArrayList<>();
        String userGames = AppSettings.getLockerGames();
        if (TextUtils.isEmpty(userGames)) {
            userGames = cacheGameJson;
        }
        if (!TextUtils.isEmpty(userGames)) {
            try {
                List<GameModel> gameModels = jsonToModel(userGames);
                for (GameModel gameModel : gameModels) {
                    // Only icon and icon_rec are copied to the Two048Config; other fields of that
                    // entry are dropped.
                    if (GamesApi.LOCAL_2048.equals(gameModel.getName())) {
                        Two048Config config = new Two048Config();
                        config.setIcon(gameModel.getIcon());
                        config.setIconRec(gameModel.getIconRec());
                        // Inserted at index 0, so it appears first; with several such entries the
                        // last one parsed ends up first.
                        games.add(0,config);
                    } else {
                        games.add(gameModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return games;
    }

    private List<GameModel> jsonToModel(String response) {
        return new Gson().fromJson(response, new TypeToken<List<GameModel>>() {
        }.getType());
    }

    public interface DataCallBack {
        void onLoad(List<GameConfig> gameDatas);
    }
}
