package com.brinedor.lock.screen.theme;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;

import com.brinedor.lock.screen.LockerBoxApplication;
import com.brinedor.lock.screen.locker.model.AnalogClockDecorInfo;
import com.brinedor.lock.screen.locker.model.BatteryDecorInfo;
import com.brinedor.lock.screen.locker.model.ButtonInfo;
import com.brinedor.lock.screen.locker.model.DecorInfo;
import com.brinedor.lock.screen.locker.model.FlipClockDecorInfo;
import com.brinedor.lock.screen.locker.model.FlipClockNumDecorInfo;
import com.brinedor.lock.screen.locker.model.ImageDecorInfo;
import com.brinedor.lock.screen.locker.model.IndicatorInfo;
import com.brinedor.lock.screen.locker.model.LocationDecorInfo;
import com.brinedor.lock.screen.locker.model.NoteDecorInfo;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.SlideTextDecorInfo;
import com.brinedor.lock.screen.locker.model.TextClockDecorInfo;
import com.brinedor.lock.screen.locker.model.TextDecorInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.model.WeatherDecorInfo;
import com.brinedor.lock.screen.utils.ZipUtil;
import com.welvolio.lockerboxlib.utils.JsonUtil;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.trinea.JSONUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeInfoParser {

    public static String getThemeListUrl(){

        String host = "cdn."+(PhoneCommonUtils.getCountryCode().equalsIgnoreCase("CN")?"dl.themes-cn.example":"dl.themes-global.example");
        return String.format("http://%s/locker/theme/themelist.json",host);
    }
    //load theme info from zip byte data.
    public static ThemeInfo loadThemeFromZip(byte[] data,ThemeInfo info){
        if (data != null){
            if (saveAndUnzipTheme(data,info)){
                final String confPath = FileCache2.getInstance().getFileCacheAbsoutePath()+"/"+ ThemeInfo.getDirName(info.themeId)+"/conf.json";
                return loadThemeFromFile(confPath);
            }
        }
        return null;
    }
    public static String readStream(InputStream is) {
        InputStreamReader read = null;
        try {
            read = new InputStreamReader(is,"UTF-8");
            BufferedReader br = new BufferedReader(
                    read);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return read != null ? sb.toString():null;
        }catch (Exception ex){
            return null;
        }
    }
    public static ThemeInfo loadThemeFromAssets(String path){
        ThemeInfo themeInfo = null;
        if (path != null && path.length() != 0)
        {
            AssetManager asset_manager = LockerBoxApplication.getAppContext().getAssets(); // 获得assets资源管理器
            InputStream config_in = null;
            String json = null;
            try
            {
                 config_in = asset_manager.open(path);
                 if (config_in != null)
                 {
                     json = readStream(config_in);
                 }
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            if (config_in != null)
            {
                try
                {
                    config_in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject = null;
           if (json != null && json.length()> 0){
                try {
                    jsonObject = new JSONObject(json);
                }
                catch (Exception e) {

                }
            }
            if (jsonObject != null){
                themeInfo = parseThemeInfo(jsonObject);
            }
        }
        return themeInfo;
    }
    public static ThemeInfo loadThemeFromFile(String path){
        ThemeInfo themeInfo  = null;
        File themeConfig = new File(path);
        if (themeConfig.exists()){
            String json = null;
            try {
                json = readFileText(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject = null;
            if (json != null && json.length()> 0){
                try {
                    jsonObject = new JSONObject(json);
                }catch (Exception e){
                }
            }
            if (jsonObject != null){
                themeInfo = parseThemeInfo(jsonObject);
            }
        }
        return themeInfo;
    }
    private static boolean saveAndUnzipTheme(byte[] data, ThemeInfo info){

        String path = FileCache2.getCachePath();
        String fileName = ThemeInfo.getDirName(info.themeId);
        String zipFilePath = path+"/"+fileName+".zip";
        Log.v("TParseThemeInfoUtils","TParseThemeInfoUtils zipFilePath:"+zipFilePath);
        File base = new File(path);
        if (!base.exists()){
            base.mkdirs();
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()){
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        boolean done = ZipUtil.zipDatatoFile(data,zipFilePath);
        Log.v("TParseThemeInfoUtils","TParseThemeInfoUtils zipDatatoFile:"+done);
        if (done){
            try {
                ZipUtil.upZipFile(zipFile, path+"/"+fileName);
            }catch (Exception e){
                done = false;
            }
            if (done){
                if (zipFile.exists()){
                    zipFile.delete();
                }
            }
        }

        return done;
    }
    public static ThemeInfo parseThemeInfo(JSONObject json){
        ThemeInfo themeInfo = new ThemeInfo();
        if (json != null){
            themeInfo.fromType = JSONUtils.getInt(json,"fromType",0);
            themeInfo.themeType = JSONUtils.getInt(json,"themeType",0);
            themeInfo.cateId = JSONUtils.getInt(json,"cateId",0);
            themeInfo.themeId = JSONUtils.getInt(json,"themeId",0);
            themeInfo.displayName = JSONUtils.getString(json, "displayName", "");
            themeInfo.displayNameEn = JSONUtils.getString(json,"displayNameEN","");
            themeInfo.iconUrl = JSONUtils.getString(json,"iconUrl","");
            themeInfo.passwordUrl = JSONUtils.getString(json,"passwordUrl","");
            themeInfo.zipUrl = JSONUtils.getString(json, "zipUrl", "");
            themeInfo.version = JSONUtils.getString(json,"version","");
            themeInfo.tipTextColor = parseColor(JSONUtils.getJSONObject(json, "tipTextColor", null));
            themeInfo.cancelTextColor = parseColor(JSONUtils.getJSONObject(json, "cancelTextColor", null));
            themeInfo.numberInfo = parseNumberInfo(json);
            themeInfo.decorInfos = parseDecorInfos(json);
            themeInfo.tLockViewType = JSONUtils.getInt(json, "tLockViewType", 0);
            themeInfo.settingFilePath = JSONUtils.getString(json,"settingFilePath","");
            themeInfo.toolFilePath = JSONUtils.getString(json,"toolFilePath","");
            themeInfo.cameraFilePath = JSONUtils.getString(json, "cameraFilePath", "");
            themeInfo.magId = JSONUtils.getInt(json, "magid", 0);
            themeInfo.magZipUrl = JSONUtils.getString(json, "magZipUrl", "");
            themeInfo.userBgFilePath = JSONUtils.getString(json, "userbgFilePath", "");
            if(json.has("foreMaskColor")) {
                JSONObject foreMaskColorObject = JSONUtils.getJSONObject(json, "foreMaskColor", null);
                if(foreMaskColorObject != null){
                    themeInfo.foreMaskColor = parseColor(foreMaskColorObject);
                }else{
                    themeInfo.foreMaskColor = Color.argb(80,0,0,0);
                }
            }else{
                themeInfo.foreMaskColor = Color.argb(80,0,0,0);
            }
            if(json.has("blur")) {
                themeInfo.blur = JSONUtils.getInt(json, "blur", 18);
            }

        }
        return themeInfo;
    }
    private  static ArrayList<DecorInfo> parseDecorInfos(JSONObject json){
        ArrayList<DecorInfo> decorInfoList = null;
        JSONArray decorInfos = JSONUtils.getJSONArray(json, "decorateInfos", new JSONArray());
        decorInfoList = new ArrayList<DecorInfo>();
        for (int i = 0; i < decorInfos.length(); i++){
            try{
                DecorInfo decorInfo = null;
                JSONObject decorInfoJson = (JSONObject) decorInfos.get(i);
                String decorType = JSONUtils.getString(decorInfoJson, "type", "");
                if (decorType.equals("TBatteryInfo")) {
                    BatteryDecorInfo batteryDecorInfo = new BatteryDecorInfo();
                    batteryDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    batteryDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    batteryDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    batteryDecorInfo.filePath = JSONUtils.getString(decorInfoJson, "filePath", "");
                    batteryDecorInfo.leftImage = JSONUtils.getBoolean(decorInfoJson, "leftImage", true);
                    parseLayoutParams(batteryDecorInfo, decorInfoJson);
                    decorInfo = batteryDecorInfo;
                } else if (decorType.equals("TTextInfo")){
                    TextDecorInfo textDecorInfo = new TextDecorInfo();
                    textDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    textDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    textDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    textDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    textDecorInfo.text = JSONUtils.getString(decorInfoJson, "text", "");
                    parseLayoutParams(textDecorInfo, decorInfoJson);
                    decorInfo = textDecorInfo;
                } else if(decorType.equals("TSlideTextInfo")){
                    SlideTextDecorInfo slideTextDecorInfo = new SlideTextDecorInfo();
                    JSONObject textColorObject = JSONUtils.getJSONObject(decorInfoJson, "textColor", null);
                    if(textColorObject == null){
                        slideTextDecorInfo.textColor = Color.rgb(168,168,168);
                    }else{
                        slideTextDecorInfo.textColor = parseColor(textColorObject);
                    }
                    slideTextDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    slideTextDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    slideTextDecorInfo.slideFilePath = JSONUtils.getString(decorInfoJson, "slideFilePath", "");
                    slideTextDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    slideTextDecorInfo.text = JSONUtils.getString(decorInfoJson, "text", "");
                    parseLayoutParams(slideTextDecorInfo, decorInfoJson);
                    decorInfo = slideTextDecorInfo;
                } else if (decorType.equals("TFlipClockInfo")){
                    FlipClockDecorInfo flipClockDecorInfo = new FlipClockDecorInfo();
                    flipClockDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    flipClockDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    flipClockDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    flipClockDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    flipClockDecorInfo.splitFilePath = JSONUtils.getString(decorInfoJson, "splitFilePath", "");
                    flipClockDecorInfo.format = JSONUtils.getString(decorInfoJson,"formart","");
                    flipClockDecorInfo.splitDotSize = JSONUtils.getInt(decorInfoJson,"splitdotSize",0);
                    parseLayoutParams(flipClockDecorInfo, decorInfoJson);
                    decorInfo = flipClockDecorInfo;
                } else if (decorType.equals("TTextClockInfo")){
                    TextClockDecorInfo textClockDecorInfo = new TextClockDecorInfo();
                    textClockDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    textClockDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    textClockDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    textClockDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    textClockDecorInfo.format = JSONUtils.getString(decorInfoJson,"formart","");
                    textClockDecorInfo.isFormatUs = JSONUtils.getBoolean(decorInfoJson, "isFormatUS", false);
                    parseLayoutParams(textClockDecorInfo, decorInfoJson);
                    decorInfo = textClockDecorInfo;
                } else if (decorType.equals("TImageInfo")){
                    ImageDecorInfo imageDecorInfo = new ImageDecorInfo();
                    imageDecorInfo.filePath = JSONUtils.getString(decorInfoJson, "filePath", "");
                    parseLayoutParams(imageDecorInfo, decorInfoJson);
                    decorInfo = imageDecorInfo;
                } else if (decorType.equals("TNoteInfo")) {
                    NoteDecorInfo noteInfo = new NoteDecorInfo();
                    noteInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    noteInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    noteInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    noteInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    noteInfo.text = JSONUtils.getString(decorInfoJson, "text", "");
                    parseLayoutParams(noteInfo, decorInfoJson);
                    decorInfo = noteInfo;
                } else if (decorType.equals("TWeatherInfo")) {
                    WeatherDecorInfo weatherInfo = new WeatherDecorInfo();
                    weatherInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    weatherInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    weatherInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    weatherInfo.filePath = JSONUtils.getString(decorInfoJson, "filePath", "");
                    weatherInfo.weatherType = JSONUtils.getInt(decorInfoJson, "weatherType", 1);
                    parseLayoutParams(weatherInfo, decorInfoJson);
                    decorInfo = weatherInfo;
                } else if(decorType.equals("TAnalogClockInfo")){
                    AnalogClockDecorInfo analogClockInfo = new AnalogClockDecorInfo();
                    analogClockInfo.dialPath = JSONUtils.getString(decorInfoJson, "dialPath", "");
                    analogClockInfo.hourHandPath = JSONUtils.getString(decorInfoJson, "hand_hourPath", "");
                    analogClockInfo.minuteHandPath = JSONUtils.getString(decorInfoJson, "hand_minutePath", "");
                    parseLayoutParams(analogClockInfo, decorInfoJson);
                    decorInfo = analogClockInfo;
                } else if(decorType.equals("TFlipClockNumInfo")){
                    FlipClockNumDecorInfo flipClockNumDecorInfo = new FlipClockNumDecorInfo();
                    flipClockNumDecorInfo.format = JSONUtils.getString(decorInfoJson,"formart","");
                    flipClockNumDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    flipClockNumDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    flipClockNumDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    flipClockNumDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    flipClockNumDecorInfo.splitFilePath = JSONUtils.getString(decorInfoJson, "splitFilePath", "");
                    flipClockNumDecorInfo.timeIndex = JSONUtils.getInt(decorInfoJson,"timeIndex",0);
                    parseLayoutParams(flipClockNumDecorInfo, decorInfoJson);
                    decorInfo = flipClockNumDecorInfo;
                } else if (decorType.equals("TLocationInfo")) {
                    LocationDecorInfo locationDecorInfo = new LocationDecorInfo();
                    locationDecorInfo.locationType = JSONUtils.getInt(decorInfoJson,"locationType",3);
                    locationDecorInfo.textColor = parseColor(JSONUtils.getJSONObject(decorInfoJson, "textColor", null));
                    locationDecorInfo.textSize = JSONUtils.getLong(decorInfoJson, "textSize", 0L);
                    locationDecorInfo.fontPath = JSONUtils.getString(decorInfoJson, "fontPath", "");
                    locationDecorInfo.gravity = gravityFromAlign(JSONUtils.getInt(decorInfoJson, "gravity", 0));
                    parseLayoutParams(locationDecorInfo, decorInfoJson);
                    decorInfo = locationDecorInfo;
                }

                if (decorInfo != null){
                    decorInfoList.add(decorInfo);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return decorInfoList;
    }
    private static void parseLayoutParams(DecorInfo decorInfo, JSONObject jsonObject){
        decorInfo.width = JSONUtils.getInt(jsonObject, "width", -2);
        decorInfo.height = JSONUtils.getInt(jsonObject,"height",-2);
        decorInfo.leftMargin = JSONUtils.getInt(jsonObject, "leftmargin", 0);
        decorInfo.topMargin = JSONUtils.getInt(jsonObject, "topmargin", 0);
        decorInfo.rightMargin = JSONUtils.getInt(jsonObject, "rightmargin", 0);
        decorInfo.bottomMargin = JSONUtils.getInt(jsonObject, "bottommargin", 0);
        decorInfo.controlId = JSONUtils.getInt(jsonObject,"controlid",0);
        decorInfo.aboveId = JSONUtils.getInt(jsonObject,"aboveid",0);
        decorInfo.belowId = JSONUtils.getInt(jsonObject,"belowid",0);
        decorInfo.leftOfId = JSONUtils.getInt(jsonObject, "leftOfid", 0);
        decorInfo.rightOfId = JSONUtils.getInt(jsonObject,"rightOfid",0);
        decorInfo.alignLeftId = JSONUtils.getInt(jsonObject, "alignleftid", 0);
        decorInfo.alignRightId = JSONUtils.getInt(jsonObject, "alignrightid", 0);
        decorInfo.alignAboveId = JSONUtils.getInt(jsonObject, "alignaboveid", 0);
        decorInfo.alignBelowId = JSONUtils.getInt(jsonObject, "alignabelowid", 0);
        decorInfo.centerH = JSONUtils.getBoolean(jsonObject, "iscenterH", false);
        decorInfo.centerV = JSONUtils.getBoolean(jsonObject, "iscenterV",false);
        decorInfo.anchor = JSONUtils.getInt(jsonObject, "anchor", 0);
        decorInfo.bgColor = parseColor(JSONUtils.getJSONObject(jsonObject, "bgColor", null));
    }
    private static NumberInfo parseNumberInfo(JSONObject json){
        NumberInfo numberInfo = null;
        JSONObject numberJson = JSONUtils.getJSONObject(json, "numberInfo", null);
        numberInfo = new NumberInfo();
        if (numberJson != null){
            JSONArray indicatorInfos = JSONUtils.getJSONArray(numberJson,"indicatorInfos",new JSONArray());
            ArrayList<IndicatorInfo> indicatorInfoArrayList = new ArrayList<IndicatorInfo>();
            for (int i = 0 ; i < indicatorInfos.length(); i++){
                try {
                    JSONObject info = (JSONObject) indicatorInfos.get(i);
                    IndicatorInfo indicatorInfo = new IndicatorInfo();
                    indicatorInfo.themeId = JSONUtils.getInt(json,"themeId",0);
                    indicatorInfo.defaultColor = parseColor(JSONUtils.getJSONObject(info, "defaultColor", null));
                    indicatorInfo.isColorFilter = JSONUtils.getBoolean(info, "isColorFilter", false);
                    indicatorInfo.defaultBgFilePath = JSONUtils.getString(info, "defaultbgfilePath", "");
                    indicatorInfo.selectedBgFilePath = JSONUtils.getString(info, "selectedbgfilePath", "");
                    indicatorInfoArrayList.add(indicatorInfo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            numberInfo.indicatorInfos = indicatorInfoArrayList;
            JSONArray numberInfos = JSONUtils.getJSONArray(numberJson,"numberInfos", new JSONArray());

            ArrayList<ButtonInfo> buttonInfoArrayList = new ArrayList<ButtonInfo>();
            for (int i = 0; i < numberInfos.length(); i++) {
                try {
                    JSONObject info = (JSONObject) numberInfos.get(i);
                    ButtonInfo buttonInfo = new ButtonInfo();
                    buttonInfo.themeId = JSONUtils.getInt(json,"themeId",0);
                    buttonInfo.textColor = parseColor(JSONUtils.getJSONObject(info, "textColor", null));
                    buttonInfo.textSize = (float) JSONUtils.getDouble(info, "textSize", 0.0);
                    buttonInfo.textValue = JSONUtils.getString(info, "textValue", "");
                    buttonInfo.textFontPath = JSONUtils.getString(info, "textFontPath", "");
                    buttonInfo.defaultBgFilePath = JSONUtils.getString(info, "defaultbgfilePath", "");
                    buttonInfo.selectedBgFilePath = JSONUtils.getString(info, "selectedbgfilePath", "");
                    buttonInfo.drawText = JSONUtils.getBoolean(info, "isDrawText", false);
                    buttonInfo.scaleValue = (float) JSONUtils.getDouble(info, "scaleValue", 0.0);
                    buttonInfo.isColorFilter = JSONUtils.getBoolean(info, "isColorFilter", false);
                    buttonInfoArrayList.add(buttonInfo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            numberInfo.buttonInfos = buttonInfoArrayList;
            numberInfo.tipTextColor = parseColor(JSONUtils.getJSONObject(numberJson, "tipTextColor", null));
            numberInfo.cancelTextColor = parseColor(JSONUtils.getJSONObject(numberJson, "cancelTextColor", null));
        }
        return numberInfo;
    }
    private static int parseColor(JSONObject jo){
        float a = 0;
        float r = 0;
        float g = 0;
        float b = 0;
        try {
            if (jo != null){
                r = JsonUtil.getJSONFloat(jo, "R");
                g = JsonUtil.getJSONFloat(jo, "G");
                b = JsonUtil.getJSONFloat(jo, "B");
                a = JsonUtil.getJSONFloat(jo,"alpha");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.argb((int)a, (int)r, (int)g, (int)b);
    }

    public static String readFileText(String filepath) throws IOException {
        FileReader fileReader = new FileReader(filepath);
        BufferedReader reader = new BufferedReader(fileReader);
        StringBuffer sb = new StringBuffer();
        String s = "";
        while ((s = reader.readLine()) != null) {
            sb.append(s);
        }
        reader.close();
        fileReader.close();
        return sb.toString();
    }

    public static int gravityFromAlign(int align){
        int gravity = Gravity.LEFT;
        if(align == 0){
            gravity = Gravity.LEFT;
        }else if(align == 1){
            gravity = Gravity.CENTER;
        }else if(align == 2){
            gravity = Gravity.RIGHT;
        }
        return gravity;
    }
    public static void removeThemeById(ArrayList<ThemeInfo> themeInfos, int themeId){
        if (themeInfos != null){
            ThemeInfo deleteTheme = null;
            for (ThemeInfo tmpTheme : themeInfos){
                if (tmpTheme.themeId == themeId){
                    deleteTheme = tmpTheme;
                    break;
                }
            }
            if (deleteTheme != null){
                themeInfos.remove(deleteTheme);
            }
        }
    }
    public static boolean containsThemeId(ArrayList<ThemeInfo> themeInfos, int themeId){
        boolean contains = false;
        if (themeInfos != null){
            for (ThemeInfo tmpTheme : themeInfos){
                if (tmpTheme.themeId == themeId){
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
    public static ArrayList<ThemeInfo> parseThemeList(ArrayList<ThemeInfo> localThemeInfos,JSONObject json){
        ArrayList<ThemeInfo> remoteThemeInfos = null;
        try {
            int status =  JsonUtil.getJSONInteger(json, "status");
            if (status == 1){
                JSONArray themeInfos = JsonUtil.getJSONArray(json, "data");
                if(themeInfos != null && themeInfos.length() > 0){
                    for (int i = 0; i < themeInfos.length(); i++){
                        JSONObject themejson = JsonUtil.getJsonArrayItem(themeInfos, i);
                        if (themejson != null){
                            if (remoteThemeInfos == null){
                                remoteThemeInfos = new ArrayList<ThemeInfo>();
                            }
                            int himeid = JsonUtil.getJSONInteger(themejson, "themeId");
                            if (containsThemeId(localThemeInfos, himeid)){
                                ThemeInfo localThemeInfo = ThemeManager.getInstance().getMyThemeById(himeid);
                                removeThemeById(localThemeInfos, himeid);
                                remoteThemeInfos.add(localThemeInfo);
                            }else {
                                ThemeInfo themeInfo = new ThemeInfo();
                                themeInfo.themeId = himeid;
                                themeInfo.fromType = 0;
                                themeInfo.themeType = JSONUtils.getInt(themejson, "themeType", 0);
                                themeInfo.cateId = JSONUtils.getInt(themejson, "cateId", 0);
                                themeInfo.themeId = JSONUtils.getInt(themejson, "themeId", 0);
                                themeInfo.displayName = JSONUtils.getString(themejson, "albumNameCN", "");
                                themeInfo.displayNameEn = JSONUtils.getString(themejson, "displayNameEN", "");
                                themeInfo.iconUrl = JSONUtils.getString(themejson, "iconUrl", "");
                                themeInfo.passwordUrl = JSONUtils.getString(themejson, "passwordUrl", "");
                                themeInfo.zipUrl = JSONUtils.getString(themejson, "zipUrl", "");
                                themeInfo.version = JSONUtils.getString(themejson, "version", "");
                                remoteThemeInfos.add(themeInfo);
                            }
                        }
                    }
                }
            }
        }catch (Exception ex){
        }
        return remoteThemeInfos;
    }
}
