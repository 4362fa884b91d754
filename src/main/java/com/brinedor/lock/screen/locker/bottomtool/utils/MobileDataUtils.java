/*
 * Reads and sets the mobile data switch by calling ConnectivityManager's setMobileDataEnabled and
 * getMobileDataEnabled through reflection, as neither is in its public API. Any failure is logged
 * and swallowed, and the getter then returns false.
 */
package com.brinedor.lock.screen.locker.bottomtool.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brinedor.lock.screen.utils.FrabricUtils;

import java.lang.reflect.Method;

public class MobileDataUtils {
	
	public static void toggleMobileData(Context context, boolean isEnable)   
	{   
	    try 
	    {   
	        ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);    
	        Method setMobileDataEnabledMethod = conMgr.getClass().getMethod("setMobileDataEnabled",   
	        boolean.class);   
	        setMobileDataEnabledMethod.invoke(conMgr, isEnable);   
	    } 
	    catch(Exception e) {   
	        e.printStackTrace();
	        FrabricUtils.logException(e);
	    }   
	}
	
	/**
	 * With arg null, the no-argument getMobileDataEnabled is looked up and called; a non-null arg
	 * looks up a method taking one parameter of arg's array type, and invoke spreads arg's
	 * elements as the call's arguments.
	 */
	public static boolean getMobileDataState(Context context, Object[] arg) {
		 try {
		  ConnectivityManager cm = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);

		  Method method = cm.getClass().getMethod("getMobileDataEnabled",
		    (arg == null ? null : new Class[] { arg.getClass() }));

		  return (Boolean) method.invoke(cm, arg);

		 } catch (Exception e) {
			 FrabricUtils.logException(e);
		  System.out.println("得到移动数据状态出错");
		  return false;
		 }
		}
}
