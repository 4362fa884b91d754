/*
 * Backs an Android list view of calendar events. setEvents copies the given events into a list the
 * adapter owns, and removeEvent drops entries by id. Both call notifyDataSetChanged, so the view
 * asks again for the count and the rows. getView inflates a row once per fresh view and keeps its
 * text views in a ViewHolder stored as the tag. It then fills the times, title, location and
 * description from the event at that position, and adds a line from getStartWarning for timed
 * events starting soon.
 */
package com.brinedor.calendarlib.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinedor.calendarlib.R;
import com.brinedor.calendarlib.calendar.event.EventInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until the first setEvents. After that, the same list is cleared and refilled, so the
	 * caller's list is never kept.
	 */
	private List<EventInfo> events;

	@Override
	public Object getItem(int position) {
		return getEvent(position);
	}

	public EventAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reports zero rows before setEvents, so the view never reaches getEvent or getView on a
		// null list.
		return events != null ? events.size() : 0;
	}

	public EventInfo getEvent(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so after removeEvent the same id can belong to another event.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.content_list_item_abs,
					null);
			holder = new ViewHolder();
			holder.startAllDayText = (TextView) convertView
					.findViewById(R.id.abs_start_allday_text);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.abs_title_text);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.abs_location_text);
			holder.descriptionText = (TextView) convertView
					.findViewById(R.id.abs_description_text);
			holder.notificationText = (TextView) convertView
					.findViewById(R.id.abs_notification_text);

			holder.startWarningText = (TextView) convertView
					.findViewById(R.id.abs_start_warning_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventInfo item = events.get(position);
		// Hidden first because a recycled row may still show the previous event's warning. The
		// location and description below set visibility in both branches for the same reason.
		holder.startWarningText.setVisibility(View.GONE);
		if (item.allDay == 1) {
			holder.startAllDayText.setText(R.string.allday);
		} else {
			// Times use a 24-hour clock, one per line: an event from 9:00 to 10:30 shows 09:00
			// above 10:30.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			holder.startAllDayText.setText(df
					.format(new Date(item.startTime))
					+ "\n"
					+ df.format(new Date(item.endTime)));
			long now = System.currentTimeMillis();
			long offset = item.startTime - now;
			// Strictly between 300,000 ms (5 minutes, which has no warning text) and 7,200,000 ms
			// (2 hours) ahead; events already started or exactly 2 hours away get no warning.
			if (offset > 5 * 60 * 1000 && offset < 2 * 3600 * 1000) {
				holder.startWarningText.setVisibility(View.VISIBLE);
				holder.startWarningText.setText(getStartWarning(now,
						item.startTime));
			}
		}
		holder.titleText.setText(item.title);
		if (TextUtils.isEmpty(item.location)) {
			holder.locationText.setVisibility(View.GONE);
		} else {
			holder.locationText.setText(item.location);
			holder.locationText.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(item.description)) {
			holder.descriptionText.setVisibility(View.GONE);
		} else {
			holder.descriptionText.setText(item.description);
			holder.descriptionText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Removes every event with this id through the iterator, so duplicates go too and an unknown
	 * id changes nothing. setEvents must have run first.
	 */
	public void removeEvent(int id) {
		Iterator<EventInfo> iterator = events.iterator();
		while (iterator.hasNext()) {
			EventInfo event = iterator.next();
			if (event.id == id) {
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void setEvents(List<EventInfo> events) {
		if (this.events == null) {
			this.events = new ArrayList<EventInfo>();
		}
		this.events.clear();
		// A null argument leaves the adapter empty rather than failing.
		if (events != null) {
			this.events.addAll(events);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private TextView startAllDayText;
		private TextView titleText;
		private TextView locationText;
		private TextView descriptionText;
		private TextView notificationText;
		private TextView startWarningText;
	}

	/**
	 * Returns null when the start is 5 minutes away or less. Past one hour, 90 minutes (5,400,000
	 * ms) gives hour 1 and minute 30 and uses the plural hour-and-minute string with quantity 30;
	 * a whole hour uses the hour-only string. Exactly 60 minutes falls to the minute branch and
	 * reads as 60 minutes.
	 */
	public String getStartWarning(long now, long startTime) {
		String warning = null;

		long offset = startTime - now;
		if (offset > 60 * 60 * 1000) {
			// hour
			long hour = offset / (1000 * 60 * 60);
			long miniute = offset % (1000 * 60 * 60) / (60 * 1000);
			if (miniute == 0) {
				warning = String.format(context.getResources().getString(
						R.string.event_start_warn_hour), hour);
			} else {
				warning = context.getResources().getQuantityString(
						R.plurals.event_start_warn_hour_minute, (int) miniute,
						hour, miniute);
			}
		} else if (offset > 5 * 60 * 1000) {
			// Whole minutes, truncated: 9 min 59 s gives 9.
			long miniute = offset / (60 * 1000);
			warning = context.getResources().getQuantityString(
					R.plurals.event_start_warn_minute, (int) miniute, miniute);
		}
		return warning;
	}
}
