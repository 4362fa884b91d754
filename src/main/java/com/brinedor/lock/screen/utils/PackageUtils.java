/*
 * Collects installed packages whose lowercased package name contains a given substring into the
 * shared static items list, one map per match with keys appName (the loaded label) and
 * packageName.
 */
package com.brinedor.lock.screen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackageUtils {
	public static ArrayList<HashMap<String, Object>> items;
	
	 public static void getSpecificPckage(Context context, String str) {
		 
		 
		 
			// Each call replaces the list, so earlier results are dropped. Because names are
			// lowercased before matching, a str containing capitals never matches, and an empty
			// str matches every package.
			items = new ArrayList<HashMap<String, Object>>();
			PackageManager pm;
			pm = context.getPackageManager();
			List<PackageInfo> pinfo = pm.getInstalledPackages(0);

			for (PackageInfo packageInfo : pinfo) {
				if (packageInfo.packageName.toLowerCase().contains(str)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("appName",packageInfo.applicationInfo.loadLabel(pm));
					map.put("packageName",packageInfo.packageName);
					items.add(map);
				}
			}

	}
}
