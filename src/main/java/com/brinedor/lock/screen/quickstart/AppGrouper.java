/*
 * Sorts AppInfo entries into lists keyed by one index character, taken from the first char of the
 * trimmed label. Digits map to '#', chars typed as Chinese map to their uppercase pinyin initial,
 * other letters are uppercased, and anything else maps to '?'. A null list gives an empty map, and
 * the apps in each list keep their input order.
 */
package com.brinedor.lock.screen.quickstart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppGrouper {
    public static HashMap<Character, ArrayList<AppInfo>> groupByInitial(List<AppInfo> appInfos) {

        HashMap<Character, ArrayList<AppInfo>> resultMap = new HashMap<>();

        if (appInfos != null) {
            for (int i = 0; i < appInfos.size(); i++) {

                AppInfo appInfo = appInfos.get(i);

                CharSequence label = appInfo.getLabel();
                // A blank label becomes ' ', which is neither a digit nor a letter, so it lands
                // under '?'.
                char firstUniChar = (label.toString().trim().length() > 0) ? label.toString().trim().charAt(0) : ' ';

                PinyinUtils.CharType charType = PinyinUtils.getCharType(firstUniChar);
                char initial = firstUniChar;

                if (PinyinUtils.CharType.NUM == charType) {
                    initial = '#';
                } else if (PinyinUtils.CharType.CHINESE == charType) {

                    initial = PinyinUtils.getPinyinInitial(firstUniChar);
                } else if (PinyinUtils.CharType.ELSE == charType) {
                    initial = '?';
                } else if (PinyinUtils.CharType.ALPHABET == charType) {
                    // For example, a label starting with "camera" goes under 'C'.
                    initial = Character.toUpperCase(firstUniChar);
                }


                // The first app with a given initial creates that initial's list; later apps with
                // the same initial are appended to it.
                if (!resultMap.containsKey(initial)) {

                    ArrayList<AppInfo> appInfoList = new ArrayList<>();
                    appInfoList.add(appInfo);
                    resultMap.put(initial, appInfoList);
                } else {
                    resultMap.get(initial).add(appInfo);
                }

            }
        }

        return resultMap;
    }
}
