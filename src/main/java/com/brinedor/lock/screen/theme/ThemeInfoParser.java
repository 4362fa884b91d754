/*
 * Turns lock-screen theme configuration JSON into ThemeInfo model objects, whether it comes from
 * downloaded zip bytes, a bundled asset, a file on disk or plain text. loadThemeFromZip writes the
 * bytes to the theme cache, unpacks them into a directory named by ThemeInfo.getDirName, and then
 * reads that directory's conf.json through parseFromFile. Every text entry point ends in
 * parseThemeInfo, which fans out to parseNumberInfo, to parseDecorInfos with parseLayoutParams,
 * and to parseStyleInfo, and every colour goes through parseColor. parseThemeList merges a server
 * theme list with the locally installed themes, removing matched entries from the caller's list.
 * Most failures show up as null results or skipped entries rather than thrown exceptions.
 */
package com.brinedor.lock.screen.theme;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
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
import com.brinedor.lock.screen.locker.model.ImageSlot;
import com.brinedor.lock.screen.locker.model.IndicatorInfo;
import com.brinedor.lock.screen.locker.model.LayerInfo;
import com.brinedor.lock.screen.locker.model.LocationDecorInfo;
import com.brinedor.lock.screen.locker.model.NoteDecorInfo;
import com.brinedor.lock.screen.locker.model.NumberInfo;
import com.brinedor.lock.screen.locker.model.SlideTextDecorInfo;
import com.brinedor.lock.screen.locker.model.StyleInfo;
import com.brinedor.lock.screen.locker.model.TextClockDecorInfo;
import com.brinedor.lock.screen.locker.model.TextDecorInfo;
import com.brinedor.lock.screen.locker.model.ThemeInfo;
import com.brinedor.lock.screen.locker.model.WeatherDecorInfo;
import com.brinedor.lock.screen.utils.ZipUtil;
import com.brinedor.lock.screen.utils.JsonUtil;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;
import com.welvolio.lockerboxlib.utils.ZipFileUtils;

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

/**
 * All members are static and no fields are shared, so callers can use the methods in any order and
 * from any thread without setup.
 */
public class ThemeInfoParser {

    /**
     * Builds the theme-list address from a fixed path and one of two hosts, chosen by the device
     * country code.
     */
    public static String getThemeListUrl(){

        // A country code equal to CN, in any letter case, selects the first host, and every other
        // code selects the second.
        String host = "cdn."+(PhoneCommonUtils.getCountryCode().equalsIgnoreCase("CN")?"dl.themes-cn.example":"dl.themes-global.example");
        return String.format("http://%s/locker/theme/themelist.json",host);
    }
    //load theme info from zip byte data.
    public static ThemeInfo loadThemeFromZip(byte[] data,ThemeInfo info){
        // Null bytes return null at once and nothing is written to disk.
        if (data != null){
            // The config is read only after the zip was both written and fully extracted; if
            // either step fails the method returns null.
            if (saveAndUnzipTheme(data,info)){
                // The read path is built from getFileCacheAbsoutePath while unpacking used
                // getCachePath, so both must name the same cache directory for conf.json to be
                // found. Only info.themeId is used here.
                final String confPath = ThemeFileCache.getInstance().getFileCacheAbsoutePath()+"/"+ ThemeInfo.getDirName(info.themeId)+"/conf.json";
                // The result is a new ThemeInfo parsed from conf.json, not the info passed in, and
                // it is null if conf.json is missing or unreadable.
                return parseFromFile(confPath);
            }
        }
        return null;
    }
    /**
     * Reads the whole stream as UTF-8 and joins the lines without their terminators, so the input
     * "a\nb" becomes "ab"; that is harmless for JSON but changes multi-line string values. The
     * caller keeps ownership of the stream and must close it.
     */
    public static String readStream(InputStream is) {
        InputStreamReader read = null;
        try {
            read = new InputStreamReader(is,"UTF-8");
            BufferedReader br = new BufferedReader(
                    read);
            StringBuffer sb = new StringBuffer();
            String line = null;
            // readLine strips the line breaks, and nothing adds them back between lines.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // read was assigned just above, so this point always returns the joined text; any
            // exception while reading returns null instead.
            return read != null ? sb.toString():null;
        }catch (Exception ex){
            return null;
        }
    }
    /**
     * Parses a theme config bundled in the app assets, with path relative to the assets root. A
     * null or empty path returns null.
     */
    public static ThemeInfo parseAssetConfig(String path){
        ThemeInfo themeInfo = null;
        if (path != null && path.length() != 0)
        {
            AssetManager asset_manager = LockerBoxApplication.getAppContext().getAssets(); // 获得assets资源管理器
            InputStream config_in = null;
            String json = null;
            try
            {
                 // A missing asset throws IOException, which is logged; json stays null and the
                 // method returns null.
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
            // The stream is closed whether or not reading succeeded, because readStream leaves it
            // open.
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
           // Malformed JSON is swallowed here, so bad text and missing text both end in a null
           // result.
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
    /** The theme of a conf.json text, or null for no text or text that is not JSON. */
    public static ThemeInfo parseConfig(String json){
        try {
            // A non-empty, valid JSON text always yields a ThemeInfo, because parseThemeInfo never
            // returns null.
            return json != null && json.length() > 0 ? parseThemeInfo(new JSONObject(json)) : null;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Parses a conf.json on disk. A missing file, an IO error (which is logged), empty text or
     * text that is not JSON all return null.
     */
    public static ThemeInfo parseFromFile(String path){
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
    /**
     * Writes the zip bytes to cachePath/dirName.zip and extracts them into cachePath/dirName. It
     * returns true only when both steps succeed.
     */
    private static boolean saveAndUnzipTheme(byte[] data, ThemeInfo info){

        String path = ThemeFileCache.getCachePath();
        String fileName = ThemeInfo.getDirName(info.themeId);
        String zipFilePath = path+"/"+fileName+".zip";
        Log.v("TParseThemeInfoUtils","TParseThemeInfoUtils zipFilePath:"+zipFilePath);
        File base = new File(path);
        // Creates the cache directory chain on first use so that the zip file can be created
        // inside it.
        if (!base.exists()){
            base.mkdirs();
        }
        File zipFile = new File(zipFilePath);
        // An existing zip of the same name is reused rather than recreated; a failure to create
        // the file stops with false before any bytes are written.
        if (!zipFile.exists()){
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // The result of writing the bytes gates the extraction, so a failed write never reaches
        // the unzip step.
        boolean done = ZipUtil.zipDatatoFile(data,zipFilePath);
        Log.v("TParseThemeInfoUtils","TParseThemeInfoUtils zipDatatoFile:"+done);
        if (done){
            try {
                // Any exception during extraction, not just an IO error, turns the result to
                // false.
                ZipFileUtils.upZipFile(zipFile, path+"/"+fileName);
            }catch (Exception e){
                done = false;
            }
            // The zip is deleted only after a successful extraction; after a failure it stays on
            // disk.
            if (done){
                if (zipFile.exists()){
                    zipFile.delete();
                }
            }
        }

        return done;
    }
    /**
     * Copies the top-level theme fields and the nested structures into a new ThemeInfo. A null
     * json gives a ThemeInfo with only its default field values, so this never returns null.
     * Absent keys take the given defaults, such as 0 for ids and "" for strings.
     */
    public static ThemeInfo parseThemeInfo(JSONObject json){
        ThemeInfo themeInfo = new ThemeInfo();
        if (json != null){
            themeInfo.fromType = JsonUtil.getInt(json,"fromType",0);
            themeInfo.themeType = JsonUtil.getInt(json,"themeType",0);
            themeInfo.cateId = JsonUtil.getInt(json,"cateId",0);
            themeInfo.themeId = JsonUtil.getInt(json,"themeId",0);
            themeInfo.displayName = JsonUtil.getString(json, "displayName", "");
            themeInfo.displayNameEn = JsonUtil.getString(json,"displayNameEN","");
            themeInfo.iconUrl = JsonUtil.getString(json,"iconUrl","");
            themeInfo.passwordUrl = JsonUtil.getString(json,"passwordUrl","");
            themeInfo.zipUrl = JsonUtil.getString(json, "zipUrl", "");
            themeInfo.version = JsonUtil.getString(json,"version","");
            // parseColor turns a missing colour object into 0, which is fully transparent.
            themeInfo.tipTextColor = parseColor(JsonUtil.getJSONObject(json, "tipTextColor", null));
            themeInfo.cancelTextColor = parseColor(JsonUtil.getJSONObject(json, "cancelTextColor", null));
            themeInfo.numberInfo = parseNumberInfo(json);
            themeInfo.decorInfos = parseDecorInfos(json);
            themeInfo.tLockViewType = JsonUtil.getInt(json, "tLockViewType", 0);
            themeInfo.settingFilePath = JsonUtil.getString(json,"settingFilePath","");
            themeInfo.toolFilePath = JsonUtil.getString(json,"toolFilePath","");
            themeInfo.cameraFilePath = JsonUtil.getString(json, "cameraFilePath", "");
            themeInfo.magId = JsonUtil.getInt(json, "magid", 0);
            themeInfo.magZipUrl = JsonUtil.getString(json, "magZipUrl", "");
            themeInfo.userBgFilePath = JsonUtil.getString(json, "userbgFilePath", "");
            // The fore mask falls back to argb(80,0,0,0) both when the key is absent and when it
            // is present but is not an object, and it is parsed only when an object is found.
            if(json.has("foreMaskColor")) {
                JSONObject foreMaskColorObject = JsonUtil.getJSONObject(json, "foreMaskColor", null);
                if(foreMaskColorObject != null){
                    themeInfo.foreMaskColor = parseColor(foreMaskColorObject);
                }else{
                    themeInfo.foreMaskColor = Color.argb(80,0,0,0);
                }
            }else{
                themeInfo.foreMaskColor = Color.argb(80,0,0,0);
            }
            // blur is assigned only when the key exists, so otherwise ThemeInfo keeps its own
            // initial value; the 18 fallback applies only once the key is present.
            if(json.has("blur")) {
                themeInfo.blur = JsonUtil.getInt(json, "blur", 18);
            }
            themeInfo.styleIndex = JsonUtil.getInt(json, "styleIndex", 0);
            // styleInfo stays null when the theme has no styleInfo object, which marks a theme
            // that composes no photos.
            themeInfo.styleInfo = parseStyleInfo(JsonUtil.getJSONObject(json, "styleInfo", null));

        }
        return themeInfo;
    }
    /**
     * Builds one DecorInfo subclass per entry of "decorateInfos", chosen by its "type" string, and
     * keeps the array order. Entries of an unrecognised type are dropped silently, and an entry
     * whose read throws JSONException is logged and skipped, so the list can be shorter than the
     * array.
     */
    private  static ArrayList<DecorInfo> parseDecorInfos(JSONObject json){
        ArrayList<DecorInfo> decorInfoList = null;
        JSONArray decorInfos = JsonUtil.getJSONArray(json, "decorateInfos");
        decorInfoList = new ArrayList<DecorInfo>();
        for (int i = 0; i < decorInfos.length(); i++){
            try{
                DecorInfo decorInfo = null;
                JSONObject decorInfoJson = (JSONObject) decorInfos.get(i);
                // The type match is exact and case-sensitive, and a missing type reads as "" and
                // matches no branch.
                String decorType = JsonUtil.getString(decorInfoJson, "type", "");
                if (decorType.equals("TBatteryInfo")) {
                    BatteryDecorInfo batteryDecorInfo = new BatteryDecorInfo();
                    batteryDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    batteryDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    batteryDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    batteryDecorInfo.filePath = JsonUtil.getString(decorInfoJson, "filePath", "");
                    // The battery image defaults to the left side when leftImage is absent.
                    batteryDecorInfo.leftImage = JsonUtil.getBoolean(decorInfoJson, "leftImage", true);
                    parseLayoutParams(batteryDecorInfo, decorInfoJson);
                    decorInfo = batteryDecorInfo;
                } else if (decorType.equals("TTextInfo")){
                    TextDecorInfo textDecorInfo = new TextDecorInfo();
                    textDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    textDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    textDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    textDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    textDecorInfo.text = JsonUtil.getString(decorInfoJson, "text", "");
                    parseLayoutParams(textDecorInfo, decorInfoJson);
                    decorInfo = textDecorInfo;
                } else if(decorType.equals("TSlideTextInfo")){
                    SlideTextDecorInfo slideTextDecorInfo = new SlideTextDecorInfo();
                    JSONObject textColorObject = JsonUtil.getJSONObject(decorInfoJson, "textColor", null);
                    if(textColorObject == null){
                        // Slide text alone has a visible default colour, grey (168,168,168); the
                        // other decor types get 0, which is transparent, when textColor is
                        // missing.
                        slideTextDecorInfo.textColor = Color.rgb(168,168,168);
                    }else{
                        slideTextDecorInfo.textColor = parseColor(textColorObject);
                    }
                    slideTextDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    slideTextDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    slideTextDecorInfo.slideFilePath = JsonUtil.getString(decorInfoJson, "slideFilePath", "");
                    slideTextDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    slideTextDecorInfo.text = JsonUtil.getString(decorInfoJson, "text", "");
                    parseLayoutParams(slideTextDecorInfo, decorInfoJson);
                    decorInfo = slideTextDecorInfo;
                } else if (decorType.equals("TFlipClockInfo")){
                    FlipClockDecorInfo flipClockDecorInfo = new FlipClockDecorInfo();
                    flipClockDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    flipClockDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    flipClockDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    flipClockDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    flipClockDecorInfo.splitFilePath = JsonUtil.getString(decorInfoJson, "splitFilePath", "");
                    // The format string is read from the key formart, and the other clock types
                    // below read the same key.
                    flipClockDecorInfo.format = JsonUtil.getString(decorInfoJson,"formart","");
                    flipClockDecorInfo.splitDotSize = JsonUtil.getInt(decorInfoJson,"splitdotSize",0);
                    parseLayoutParams(flipClockDecorInfo, decorInfoJson);
                    decorInfo = flipClockDecorInfo;
                } else if (decorType.equals("TTextClockInfo")){
                    TextClockDecorInfo textClockDecorInfo = new TextClockDecorInfo();
                    textClockDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    textClockDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    textClockDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    textClockDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    textClockDecorInfo.format = JsonUtil.getString(decorInfoJson,"formart","");
                    textClockDecorInfo.isFormatUs = JsonUtil.getBoolean(decorInfoJson, "isFormatUS", false);
                    parseLayoutParams(textClockDecorInfo, decorInfoJson);
                    decorInfo = textClockDecorInfo;
                } else if (decorType.equals("TImageInfo")){
                    ImageDecorInfo imageDecorInfo = new ImageDecorInfo();
                    imageDecorInfo.filePath = JsonUtil.getString(decorInfoJson, "filePath", "");
                    parseLayoutParams(imageDecorInfo, decorInfoJson);
                    decorInfo = imageDecorInfo;
                } else if (decorType.equals("TNoteInfo")) {
                    NoteDecorInfo noteInfo = new NoteDecorInfo();
                    noteInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    noteInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    noteInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    noteInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    noteInfo.text = JsonUtil.getString(decorInfoJson, "text", "");
                    parseLayoutParams(noteInfo, decorInfoJson);
                    decorInfo = noteInfo;
                } else if (decorType.equals("TWeatherInfo")) {
                    WeatherDecorInfo weatherInfo = new WeatherDecorInfo();
                    weatherInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    weatherInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    weatherInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    weatherInfo.filePath = JsonUtil.getString(decorInfoJson, "filePath", "");
                    // weatherType defaults to 1 when the key is absent.
                    weatherInfo.weatherType = JsonUtil.getInt(decorInfoJson, "weatherType", 1);
                    parseLayoutParams(weatherInfo, decorInfoJson);
                    decorInfo = weatherInfo;
                } else if(decorType.equals("TAnalogClockInfo")){
                    AnalogClockDecorInfo analogClockInfo = new AnalogClockDecorInfo();
                    analogClockInfo.dialPath = JsonUtil.getString(decorInfoJson, "dialPath", "");
                    analogClockInfo.hourHandPath = JsonUtil.getString(decorInfoJson, "hand_hourPath", "");
                    analogClockInfo.minuteHandPath = JsonUtil.getString(decorInfoJson, "hand_minutePath", "");
                    parseLayoutParams(analogClockInfo, decorInfoJson);
                    decorInfo = analogClockInfo;
                } else if(decorType.equals("TFlipClockNumInfo")){
                    FlipClockNumDecorInfo flipClockNumDecorInfo = new FlipClockNumDecorInfo();
                    flipClockNumDecorInfo.format = JsonUtil.getString(decorInfoJson,"formart","");
                    flipClockNumDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    flipClockNumDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    flipClockNumDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    flipClockNumDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    flipClockNumDecorInfo.splitFilePath = JsonUtil.getString(decorInfoJson, "splitFilePath", "");
                    flipClockNumDecorInfo.timeIndex = JsonUtil.getInt(decorInfoJson,"timeIndex",0);
                    parseLayoutParams(flipClockNumDecorInfo, decorInfoJson);
                    decorInfo = flipClockNumDecorInfo;
                } else if (decorType.equals("TLocationInfo")) {
                    LocationDecorInfo locationDecorInfo = new LocationDecorInfo();
                    // locationType defaults to 3 when the key is absent.
                    locationDecorInfo.locationType = JsonUtil.getInt(decorInfoJson,"locationType",3);
                    locationDecorInfo.textColor = parseColor(JsonUtil.getJSONObject(decorInfoJson, "textColor", null));
                    locationDecorInfo.textSize = JsonUtil.getLong(decorInfoJson, "textSize", 0L);
                    locationDecorInfo.fontPath = JsonUtil.getString(decorInfoJson, "fontPath", "");
                    locationDecorInfo.gravity = gravityFromAlign(JsonUtil.getInt(decorInfoJson, "gravity", 0));
                    parseLayoutParams(locationDecorInfo, decorInfoJson);
                    decorInfo = locationDecorInfo;
                }

                // decorInfo is still null only for an unrecognised type, and that entry is simply
                // not added.
                if (decorInfo != null){
                    decorInfoList.add(decorInfo);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return decorInfoList;
    }
    /**
     * Shared by every decor type to fill the size, margin, relative-placement ids, centring flags,
     * anchor and background colour. Width and height default to -2, and the margins and ids
     * default to 0.
     */
    private static void parseLayoutParams(DecorInfo decorInfo, JSONObject jsonObject){
        decorInfo.width = JsonUtil.getInt(jsonObject, "width", -2);
        decorInfo.height = JsonUtil.getInt(jsonObject,"height",-2);
        decorInfo.leftMargin = JsonUtil.getInt(jsonObject, "leftmargin", 0);
        decorInfo.topMargin = JsonUtil.getInt(jsonObject, "topmargin", 0);
        decorInfo.rightMargin = JsonUtil.getInt(jsonObject, "rightmargin", 0);
        decorInfo.bottomMargin = JsonUtil.getInt(jsonObject, "bottommargin", 0);
        decorInfo.controlId = JsonUtil.getInt(jsonObject,"controlid",0);
        decorInfo.aboveId = JsonUtil.getInt(jsonObject,"aboveid",0);
        decorInfo.belowId = JsonUtil.getInt(jsonObject,"belowid",0);
        decorInfo.leftOfId = JsonUtil.getInt(jsonObject, "leftOfid", 0);
        decorInfo.rightOfId = JsonUtil.getInt(jsonObject,"rightOfid",0);
        decorInfo.alignLeftId = JsonUtil.getInt(jsonObject, "alignleftid", 0);
        decorInfo.alignRightId = JsonUtil.getInt(jsonObject, "alignrightid", 0);
        decorInfo.alignAboveId = JsonUtil.getInt(jsonObject, "alignaboveid", 0);
        decorInfo.alignBelowId = JsonUtil.getInt(jsonObject, "alignabelowid", 0);
        decorInfo.centerH = JsonUtil.getBoolean(jsonObject, "iscenterH", false);
        decorInfo.centerV = JsonUtil.getBoolean(jsonObject, "iscenterV",false);
        decorInfo.anchor = JsonUtil.getInt(jsonObject, "anchor", 0);
        // A missing bgColor becomes 0, which is transparent.
        decorInfo.bgColor = parseColor(JsonUtil.getJSONObject(jsonObject, "bgColor", null));
    }
    /**
     * The photo style of a theme: "canvasWidth", "canvasHeight", colours "backgroundColor" and
     * "foreColor", images "backgroundName" and "foreName", "slots" [{"rect":[l,t,r,b], "mask",
     * "centered"}] and "layers" [{"type", "rect", "rotation" (degrees), "imageName", "text",
     * "textSize", "textColor", "textAlign", "textBackground", "textLocked", "scale", "alpha",
     * "flipped"}], all in style units. Null when the theme composes no photos.
     */
    private static StyleInfo parseStyleInfo(JSONObject json){
        if (json == null){
            return null;
        }
        StyleInfo style = new StyleInfo();
        // width and height start equal to the canvas size, so code that later changes one pair
        // still has the original canvas size in the other.
        style.canvasWidth = style.width = JsonUtil.getJSONFloat(json, "canvasWidth");
        style.canvasHeight = style.height = JsonUtil.getJSONFloat(json, "canvasHeight");
        style.backgroundColor = parseColor(JsonUtil.getJSONObject(json, "backgroundColor", null));
        style.foreColor = parseColor(JsonUtil.getJSONObject(json, "foreColor", null));
        style.backgroundName = JsonUtil.getString(json, "backgroundName", "");
        style.foreName = JsonUtil.getString(json, "foreName", "");
        JSONArray slots = JsonUtil.getJSONArray(json, "slots");
        // slots and imageSlots refer to the same list object, so each slot added here appears
        // under both names.
        style.slots = style.imageSlots = new ArrayList<ImageSlot>();
        for (int i = 0; i < slots.length(); i++){
            JSONObject slotJson = JsonUtil.getJsonArrayItem(slots, i);
            JSONArray rect = JsonUtil.getJSONArray(slotJson, "rect");
            // JSONArray.optDouble returns NaN for a missing index, so a rect with fewer than four
            // numbers gives NaN edges rather than an exception.
            ImageSlot slot = new ImageSlot((float) rect.optDouble(0), (float) rect.optDouble(1), (float) rect.optDouble(2), (float) rect.optDouble(3));
            slot.maskName = JsonUtil.getString(slotJson, "mask", null);
            slot.centered = JsonUtil.getBoolean(slotJson, "centered", false);
            style.slots.add(slot);
        }
        // imageCount always equals the number of parsed slots, so a style with no slots composes
        // zero photos.
        style.imageCount = style.slots.size();
        JSONArray layers = JsonUtil.getJSONArray(json, "layers");
        style.layers = new ArrayList<LayerInfo>();
        for (int i = 0; i < layers.length(); i++){
            JSONObject layerJson = JsonUtil.getJsonArrayItem(layers, i);
            LayerInfo layer = new LayerInfo();
            // A layer with no type is treated as an image layer.
            layer.type = JsonUtil.getInt(layerJson, "type", LayerInfo.TYPE_IMAGE);
            JSONArray rect = JsonUtil.getJSONArray(layerJson, "rect");
            layer.rect = new RectF((float) rect.optDouble(0), (float) rect.optDouble(1), (float) rect.optDouble(2), (float) rect.optDouble(3));
            // The degrees from the config are stored in radians; for example, 90 becomes about
            // 1.5708.
            layer.rotation = (float) Math.toRadians(JsonUtil.getJSONDouble(layerJson, "rotation"));
            layer.imageName = JsonUtil.getString(layerJson, "imageName", "");
            layer.text = JsonUtil.getString(layerJson, "text", "");
            layer.textSize = JsonUtil.getInt(layerJson, "textSize", 0);
            layer.fontSize = JsonUtil.getJSONFloat(layerJson, "fontSize");
            layer.textColor = parseColor(JsonUtil.getJSONObject(layerJson, "textColor", null));
            layer.textAlign = JsonUtil.getInt(layerJson, "textAlign", 0);
            layer.textBackground = JsonUtil.getBoolean(layerJson, "textBackground", false);
            layer.textLocked = JsonUtil.getBoolean(layerJson, "textLocked", false);
            // scale defaults to 1.0 when the key is absent, so a layer keeps its rect size unless
            // the config says otherwise.
            layer.scale = layerJson.has("scale") ? JsonUtil.getJSONFloat(layerJson, "scale") : 1.0f;
            // alpha defaults to 255 when the key is absent.
            layer.alpha = JsonUtil.getInt(layerJson, "alpha", 255);
            layer.flipped = JsonUtil.getBoolean(layerJson, "flipped", false);
            // order is the layer's index in the array, so the first layer gets 0 and the array
            // order sets the drawing sequence.
            layer.order = i;
            style.layers.add(layer);
        }
        return style;
    }
    /**
     * Always returns a NumberInfo; when the theme has no numberInfo object, its lists and colours
     * stay as NumberInfo initialises them. Indicator and button entries that throw JSONException
     * are logged and skipped.
     */
    private static NumberInfo parseNumberInfo(JSONObject json){
        NumberInfo numberInfo = null;
        JSONObject numberJson = JsonUtil.getJSONObject(json, "numberInfo", null);
        numberInfo = new NumberInfo();
        if (numberJson != null){
            JSONArray indicatorInfos = JsonUtil.getJSONArray(numberJson, "indicatorInfos");
            ArrayList<IndicatorInfo> indicatorInfoArrayList = new ArrayList<IndicatorInfo>();
            for (int i = 0 ; i < indicatorInfos.length(); i++){
                try {
                    JSONObject info = (JSONObject) indicatorInfos.get(i);
                    IndicatorInfo indicatorInfo = new IndicatorInfo();
                    // themeId is read from the outer theme json, not from the indicator entry, so
                    // every indicator and button carries the theme's id.
                    indicatorInfo.themeId = JsonUtil.getInt(json,"themeId",0);
                    indicatorInfo.defaultColor = parseColor(JsonUtil.getJSONObject(info, "defaultColor", null));
                    indicatorInfo.isColorFilter = JsonUtil.getBoolean(info, "isColorFilter", false);
                    indicatorInfo.defaultBgFilePath = JsonUtil.getString(info, "defaultbgfilePath", "");
                    indicatorInfo.selectedBgFilePath = JsonUtil.getString(info, "selectedbgfilePath", "");
                    indicatorInfoArrayList.add(indicatorInfo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            numberInfo.indicatorInfos = indicatorInfoArrayList;
            JSONArray numberInfos = JsonUtil.getJSONArray(numberJson, "numberInfos");

            ArrayList<ButtonInfo> buttonInfoArrayList = new ArrayList<ButtonInfo>();
            for (int i = 0; i < numberInfos.length(); i++) {
                try {
                    JSONObject info = (JSONObject) numberInfos.get(i);
                    ButtonInfo buttonInfo = new ButtonInfo();
                    buttonInfo.themeId = JsonUtil.getInt(json,"themeId",0);
                    buttonInfo.textColor = parseColor(JsonUtil.getJSONObject(info, "textColor", null));
                    // textSize and scaleValue are read through getJSONDouble with no explicit
                    // default, unlike the other fields here.
                    buttonInfo.textSize = (float) JsonUtil.getJSONDouble(info, "textSize");
                    buttonInfo.textValue = JsonUtil.getString(info, "textValue", "");
                    buttonInfo.textFontPath = JsonUtil.getString(info, "textFontPath", "");
                    buttonInfo.defaultBgFilePath = JsonUtil.getString(info, "defaultbgfilePath", "");
                    buttonInfo.selectedBgFilePath = JsonUtil.getString(info, "selectedbgfilePath", "");
                    buttonInfo.drawText = JsonUtil.getBoolean(info, "isDrawText", false);
                    buttonInfo.scaleValue = (float) JsonUtil.getJSONDouble(info, "scaleValue");
                    buttonInfo.isColorFilter = JsonUtil.getBoolean(info, "isColorFilter", false);
                    buttonInfoArrayList.add(buttonInfo);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            numberInfo.buttonInfos = buttonInfoArrayList;
            numberInfo.tipTextColor = parseColor(JsonUtil.getJSONObject(numberJson, "tipTextColor", null));
            numberInfo.cancelTextColor = parseColor(JsonUtil.getJSONObject(numberJson, "cancelTextColor", null));
        }
        return numberInfo;
    }
    /**
     * Expects an object with numeric R, G, B and alpha keys on a 0–255 scale. Fractions are
     * dropped by the int cast, so R 127.9 becomes 127. A null object gives argb(0,0,0,0), which is
     * 0 and fully transparent. If one of the reads throws, the components read before it are kept
     * and the rest stay 0.
     */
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

    /**
     * Reads a whole text file with FileReader, which uses the platform default charset, and drops
     * line breaks as readStream does. IOExceptions reach the caller.
     */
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

    /**
     * Maps the config alignment code to an Android Gravity value: 0 gives LEFT, 1 gives CENTER and
     * 2 gives RIGHT. Any other code, for example 5, also gives LEFT.
     */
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
    /**
     * Removes only the first theme with a matching id; a null list or an id that is not found
     * leaves everything unchanged.
     */
    public static void removeThemeById(ArrayList<ThemeInfo> themeInfos, int themeId){
        if (themeInfos != null){
            ThemeInfo deleteTheme = null;
            for (ThemeInfo tmpTheme : themeInfos){
                if (tmpTheme.themeId == themeId){
                    deleteTheme = tmpTheme;
                    break;
                }
            }
            // Removal happens after the loop because removing inside the for-each would make the
            // iterator throw ConcurrentModificationException.
            if (deleteTheme != null){
                themeInfos.remove(deleteTheme);
            }
        }
    }
    /**
     * A linear scan by themeId; a null list returns false.
     */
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
    /**
     * Turns a server theme-list response into ThemeInfo objects in server order. It returns null
     * when status is not 1, when data is empty, or when no item could be read. Any exception is
     * swallowed, and the entries built up to that point are returned.
     */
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
                            int themeId = JsonUtil.getJSONInteger(themejson, "themeId");
                            // A server theme that is already installed is replaced by the
                            // ThemeManager copy and removed from localThemeInfos, so the caller's
                            // list ends up holding only local themes absent from the server. If
                            // the same id appears twice in the server list, the second occurrence
                            // is no longer local and is built from the server fields.
                            if (containsThemeId(localThemeInfos, themeId)){
                                ThemeInfo localThemeInfo = ThemeManager.getInstance().getMyThemeById(themeId);
                                removeThemeById(localThemeInfos, themeId);
                                remoteThemeInfos.add(localThemeInfo);
                            }else {
                                ThemeInfo themeInfo = new ThemeInfo();
                                themeInfo.themeId = themeId;
                                // Server-only themes get fromType 0 and only the listing fields;
                                // their decor, number and style data come later from the theme
                                // zip.
                                themeInfo.fromType = 0;
                                themeInfo.themeType = JsonUtil.getInt(themejson, "themeType", 0);
                                themeInfo.cateId = JsonUtil.getInt(themejson, "cateId", 0);
                                themeInfo.themeId = JsonUtil.getInt(themejson, "themeId", 0);
                                // The list response names the display name key albumNameCN, unlike
                                // displayName in conf.json.
                                themeInfo.displayName = JsonUtil.getString(themejson, "albumNameCN", "");
                                themeInfo.displayNameEn = JsonUtil.getString(themejson, "displayNameEN", "");
                                themeInfo.iconUrl = JsonUtil.getString(themejson, "iconUrl", "");
                                themeInfo.passwordUrl = JsonUtil.getString(themejson, "passwordUrl", "");
                                themeInfo.zipUrl = JsonUtil.getString(themejson, "zipUrl", "");
                                themeInfo.version = JsonUtil.getString(themejson, "version", "");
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
