/*
 * Shows the notification list held in the static NotificationAccessibilityService.notifications
 * inside a swipeable list, with a clear-all button and a background image. Each change to the list
 * ends in reloadListData: a swipe removal, clear-all, or an UPDATE_NOTIFICATION broadcast received
 * while the view is attached. That method hands the list to the adapter, tells the listener and
 * resizes the list. A row's swipe position counts from the end of the list, so position p maps to
 * index size-1-p. The optional NotificationListener hears about reloads, swipe clicks and
 * deletions.
 */
package com.brinedor.lock.screen.notice.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.applock.lockscreen.R;
import com.brinedor.lock.screen.notice.service.NotificationAccessibilityService;
import com.brinedor.lock.screen.notice.utils.PendingIntentUtils;
import com.welvolio.lockerboxlib.utils.LogUtils;
import com.welvolio.lockerboxlib.utils.PhoneCommonUtils;

public class NotificationForAccessibilityView extends FrameLayout {

	private static final String TAG = NotificationForAccessibilityView.class
			.getSimpleName();

	private SwipeScaleItemListView listView;
	private ImageView messageClear;
	private ImageView bgView;

	private NotificationAdapterForAccessibility swipeAdapterForAccessibility;

	private UpdateNotificationReceiver notificationReceiver;

	/**
	 * Broadcast action the inner receiver listens for; sending it makes an attached view reread
	 * the static list.
	 */
	public final static String UPDATE_NOTIFICATION = "UPDATE_NOTIFICATION";

	// 监听器
	public interface NotificationListener {
		/**
		 * Called by reloadListData on every reload, including after a swipe removal or clear-all,
		 * not only when a notification arrives.
		 */
		void onCameNotification();

		void onClickNotification();

		void onDeleteNotification();
	}

	/**
	 * May stay null; each call site checks it before use.
	 */
	private NotificationListener notificationListener;

	public void setNotificationListener(NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	public NotificationForAccessibilityView(Context context) {
		super(context);
		initView(context);
	}

	public NotificationForAccessibilityView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NotificationForAccessibilityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * All three constructors end here. The inflated layout must hold a SwipeScaleItemListView and
	 * two ImageViews under these ids, or the lookups and casts below fail.
	 */
	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_notice_header, this, true);

		listView = (SwipeScaleItemListView) findViewById(R.id.listview);
		messageClear = (ImageView) findViewById(R.id.clear_all);
		bgView = (ImageView) findViewById(R.id.notice_bg);

		// The adapter starts on the shared static list; later changes reach it through
		// setDataItems in reloadListData.
		swipeAdapterForAccessibility = new NotificationAdapterForAccessibility(context,NotificationAccessibilityService.notifications);
		notificationReceiver = new UpdateNotificationReceiver();
		initMessageClear();
		listView.setAdapter(swipeAdapterForAccessibility);
		listView.setOnRemoveListener(new SwipeScaleItemListView.OnRemoveListener() {
			@Override
			public void removeItem(SwipeScaleItemListView.RemoveDirection direction, int position) {
				if (direction == SwipeScaleItemListView.RemoveDirection.RIGHT){
                    try{
                        LogUtils.v("MyLogBrinedor", "----" + position);
                        //启动PendingIntent
                        if (PendingIntentUtils.sendPendingIntent(NotificationAccessibilityService.notifications.get(NotificationAccessibilityService.notifications.size() - 1 - position).pendingIntent)){
                            NotificationAccessibilityService.notifications.remove(NotificationAccessibilityService.notifications.size()-1-position);
                            reloadListData();
                        }

                        if (notificationListener != null) {
                            notificationListener.onClickNotification();
                            notificationListener.onDeleteNotification();
                        }
                    }catch (Exception exception){
                        exception.printStackTrace();
                    }
				} else if (direction == SwipeScaleItemListView.RemoveDirection.LEFT){
                   try{
                       // A left swipe drops the item without sending its intent; an out-of-range
                       // position throws here and the catch leaves the list as it was.
                       NotificationAccessibilityService.notifications.remove(NotificationAccessibilityService.notifications.size()-1-position);
                       reloadListData();

                       if (notificationListener != null) {
                           notificationListener.onDeleteNotification();
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                   }
				}
			}
		});

		updateListViewHeight();
	}

	private void initMessageClear() {
		messageClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Empties the shared list for every reader of it, not just this view.
					NotificationAccessibilityService.notifications.clear();
					reloadListData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void reloadListData() {
		// Does nothing while the adapter or the static list is null, so an early call is harmless.
		if (swipeAdapterForAccessibility != null && NotificationAccessibilityService.notifications != null) {
			swipeAdapterForAccessibility.setDataItems(NotificationAccessibilityService.notifications);

			if (notificationListener != null) {
				notificationListener.onCameNotification();
			}

			if (listView != null) {
				updateListViewHeight();
			}
		}
	}

    /**
     * 重新设置listview高度
     */
    private void updateListViewHeight(){
    	try{
            if (listView == null){
                return;
            }
            // The cast expects the list's parent to be a LinearLayout; other params throw, and the
            // catch below keeps the old height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
            if (layoutParams == null){
                return;
            }
            // 70 dp per row for one to three rows (3 rows → 210 dp), capped at 250 dp for four or
            // more; an empty list matches no branch and keeps its previous height.
            if (NotificationAccessibilityService.notifications.size()==1){
                layoutParams.height = PhoneCommonUtils.dip2px(getContext(),70f);
            }else if (NotificationAccessibilityService.notifications.size()==2){
                layoutParams.height = PhoneCommonUtils.dip2px(getContext(),140f);
            }else if (NotificationAccessibilityService.notifications.size()==3){
                layoutParams.height = PhoneCommonUtils.dip2px(getContext(),210f);
            }else if (NotificationAccessibilityService.notifications.size()>=4){
                layoutParams.height = PhoneCommonUtils.dip2px(getContext(),250f);
            }
            listView.setLayoutParams(layoutParams);
        }catch (Exception e){
    		e.printStackTrace();
		}
	}

	public void setBackgroundImage(Bitmap bitmap) {
		bgView.setImageBitmap(bitmap);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered while attached; onDetachedFromWindow unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_NOTIFICATION);
		getContext().registerReceiver(notificationReceiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 删除广播
		try {
			// unregisterReceiver throws when the receiver is not registered, which the catch
			// absorbs.
			getContext().unregisterReceiver(notificationReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听通知数据变化的监听器
	 */
	private class UpdateNotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.w("LockerMessageView", "UpdateNotificationReceiver");
			// The filter holds only this action, so any delivered intent passes the check.
			if (intent.getAction().equals(UPDATE_NOTIFICATION)) {
				reloadListData();
			}
		}
	}
}
