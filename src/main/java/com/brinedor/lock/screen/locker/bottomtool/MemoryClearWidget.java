/*
 * A clickable layout that frees memory on tap by killing background processes on a worker thread
 * while two images animate, then shows a finish image. onClick reads memBefore on the UI thread
 * and starts a thread that clears blIsCleanOver and runs memoryClear. memoryClear kills processes
 * ranked below visible, waits, reads memAfter and posts CLEANOVER to uiHandler. The handler stops
 * the animations, sets blIsCleanOver back to true, gives both megabyte figures to the listener and
 * swaps the images back. If getRunningAppProcesses returns null, no message is posted and the flag
 * stays false.
 */
package com.brinedor.lock.screen.locker.bottomtool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.utils.AnimationUtils;
import com.brinedor.lock.screen.utils.Constants;
import com.brinedor.lock.screen.utils.FrabricUtils;
import com.welvolio.lockerboxlib.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemoryClearWidget extends LinearLayout implements View.OnClickListener {

	protected String TAG = "MemoryClearWidget";

	protected Context context;

	/**
	 * Message code that memoryClear sends and uiHandler matches; any other what value is ignored
	 * by the handler.
	 */
	protected int CLEANOVER = 1;

	/**
	 * True while idle, and onClick starts a run only when it is true; the worker thread sets it
	 * false and the handler sets it true.
	 */
	public boolean blIsCleanOver = true;

	private ImageView imgFan;

	private ImageView imgFanCircle;

	private Handler uiHandler;

	/**
	 * Available memory in megabytes from getAvailMemory, read in onClick before any kill; memAfter
	 * is read in memoryClear after the kill pass.
	 */
	protected long memBefore = 0;

	protected long memAfter = 0;

	private MemoryClearListener clearListener;
	
	/**
	 * Receives available memory in megabytes before and after a run, called on the thread that
	 * owns uiHandler.
	 */
	public static interface MemoryClearListener {
		void onClearMemory(long before, long after);
	}

	/**
	 * Must be set before the first run finishes, because the handler calls the listener without a
	 * null check.
	 */
	public void setClearListener(MemoryClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public MemoryClearWidget(Context context) {
		super(context);
		initView(context);
	}

	public MemoryClearWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MemoryClearWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private ImageView imageSrc;

	/**
	 * Inflates the layout into this view and binds image_back as the static start/finish picture,
	 * with image_waterlevel and image_blue as the two images animated during a run.
	 */
	private void initView(Context context) {
		this.context = context;
		LayoutInflater
				.from(getContext())
				.inflate(R.layout.view_memory_clear_widget, MemoryClearWidget.this, true);
		imageSrc = (ImageView) findViewById(R.id.image_back);
		imgFan = (ImageView) findViewById(R.id.image_waterlevel);
		imgFanCircle = (ImageView) findViewById(R.id.image_blue);
		setOnClickListener(MemoryClearWidget.this);

		// Created with no Looper argument, so it handles messages on the thread that constructs
		// the widget, which lets the worker thread hand back its result for view changes.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == CLEANOVER) {
					imgFan.clearAnimation();
					imgFanCircle.clearAnimation();
					blIsCleanOver = true;
					clearListener.onClearMemory(memBefore, memAfter);
					imageSrc
							.setImageResource(R.drawable.clean_memory_finish);
					imageSrc.setVisibility(View.VISIBLE);
					imgFan.setVisibility(View.INVISIBLE);
					imgFanCircle.setVisibility(View.INVISIBLE);
				}
			};
		};

	}
	
	/**
	 * Runs on every attach, so a finish image left from an earlier run is replaced by the start
	 * image when the widget is shown again.
	 */
	private void resetBackView() {
		imageSrc.setImageResource(R.drawable.clean_memory_start);
	}

	// 获得内存
	private long getAvailMemory(Context pContext) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) pContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; integer division by 1048576 gives whole megabytes, e.g. 1610612736
		// bytes becomes 1536.
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * Reads the first line of /proc/meminfo, whose second whitespace-separated field is the total
	 * in kB, and returns megabytes; e.g. "MemTotal: 3887872 kB" splits into MemTotal, 3887872 and
	 * kB, giving 3887872 / 1024 = 3796. An IOException leaves the result 0.
	 */
	private long getTotalMemory(Context pContext) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalKb = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}

			// 系统总内存，单位是KB
			totalKb = Integer.valueOf(fields[1]).intValue();
			reader.close();

		} catch (IOException e) {
			e.printStackTrace();
			FrabricUtils.logException(e);
		}

		return totalKb / 1024;
	}

	/** 结束应用进程的具体处理方法 */
	private void memoryClear(Context pContext) {
		// The exclusion list is one string of package names joined by semicolons; empty pieces are
		// dropped, so "a;;b;" gives [a, b] and an empty setting gives an empty list.
		String unKillApp = PreferencesUtils.getString(
				Constants.TAG_UNACCELERATE_APP, "", getContext());
		String unKillAppArray[] = unKillApp.split(";");
		List<String> lsUnKill = new ArrayList<String>();
		for (String app : unKillAppArray) {
			if (!app.equals("")) {
				lsUnKill.add(app);
			}
		}

		ActivityManager activityManager = (ActivityManager) pContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();
		if (procList != null) {
			for (int i = 0; i < procList.size(); i++) {

				ActivityManager.RunningAppProcessInfo appProcInfo = procList.get(i);

				String[] pkgNameList = appProcInfo.pkgList;

				// Larger importance values mean less important processes, so only processes ranked
				// below visible are touched; each of their packages is killed unless it is
				// excluded or is this app's own package.
				if (appProcInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

					for (int j = 0; j < pkgNameList.length; j++) {
						String pkgName = pkgNameList[j];

						if (!lsUnKill.contains(pkgName)
								&& !pkgName.equals(pContext.getPackageName())) {
							activityManager.killBackgroundProcesses(pkgName);
						}
					}

				}
			}

			try {
				// Gives the system a short pause to reclaim memory before memAfter is read.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				FrabricUtils.logException(e);
			}

			memAfter = getAvailMemory(context);

			Message msg = new Message();
			msg.what = CLEANOVER;

			// Hands control back to uiHandler's thread, where the views and the listener are
			// updated.
			uiHandler.sendMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {
		// memBefore is taken before the thread starts, so it reflects memory before any kill; the
		// flag itself is cleared inside the thread.
		if (blIsCleanOver) {
			memBefore = getAvailMemory(context);
			new Thread() {
				@Override
				public void run() {
					blIsCleanOver = false;
					memoryClear(context);

				}
			}.start();

			// Hides the static image and shows the two animated ones; the handler reverses this
			// when CLEANOVER arrives.
			imageSrc.setVisibility(View.INVISIBLE);
			imgFan.setVisibility(View.VISIBLE);
			imgFanCircle.setVisibility(View.VISIBLE);

			RotateAnimation animationRotation = AnimationUtils
					.getRotateAnimation(0, 359, 0.5f, 0.5f, 100, true,
							Animation.INFINITE);

			// Grows from 80% to 105% about its centre over 500 ms, runs once, and fillAfter keeps
			// the larger size until the handler clears the animation.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.05f,
					0.8f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);

			imgFan.startAnimation(animationRotation);
			imgFanCircle.startAnimation(scaleAnimation);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resetBackView();
	}

}
