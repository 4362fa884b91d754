/*
 * Builds 6×7 grids of DayCell for a month and hangs events from the platform calendar provider on
 * the cells whose day matches each event's start. getInstance keeps one shared helper but replaces
 * the static Context on every call. The constructor picks a Chinese or default MonthDataSource
 * from the default locale's country. getMonthCells looks in monthCache by year, then by month; on
 * a miss it builds the grid from the data source and the six "year:month" marker maps, then adds
 * events. A cached grid is returned unchanged, and nothing in this class rebuilds it.
 */
package com.brinedor.calendarlib.calendar.month;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brinedor.calendarlib.calendar.event.DayCell;
import com.brinedor.calendarlib.calendar.event.EventInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * 月视图日历数据助手，获取当前月的日历数据，包括日期，以及重要标记等信息
 * 
 */
public final class CalendarHelper {

	private static CalendarHelper instance;
	/**
	 * Replaced on each getInstance call; addEvents queries through whichever context was passed
	 * last.
	 */
	private static Context context;
	private MonthDataSource dataSource;

	/**
	 * Maps year to month to grid, with months 1-based as callers pass them. It is public, so other
	 * code can read or clear it.
	 */
	public static final HashMap<Integer, HashMap<Integer, DayCell[][]>> monthCache = new HashMap<Integer, HashMap<Integer, DayCell[][]>>();
	/**
	 * Keyed by year + ":" + month with no padding. Each set holds day numbers as strings, matched
	 * against DayCell.dayText. Nothing in this class adds to these maps.
	 */
	private static final HashMap<String, Set<String>> markedDaysC = new HashMap<String, Set<String>>();
	private static final HashMap<String, Set<String>> markedDaysD = new HashMap<String, Set<String>>();
	private static final HashMap<String, Set<String>> markedDaysE = new HashMap<String, Set<String>>();
	private static final HashMap<String, Set<String>> markedDaysF = new HashMap<String, Set<String>>();
	private static final HashMap<String, Set<String>> markedDaysG = new HashMap<String, Set<String>>();
	private static final HashMap<String, Set<String>> markedDaysH = new HashMap<String, Set<String>>();

	/**
	 * Events table of the platform calendar provider.
	 */
	private String eventsUri = "content://com.android.calendar/events";

	/**
	 * 获取日历数据助手类对象
	 * 
	 * @param context
	 * @return CalendarHelper instance
	 */
	public static CalendarHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarHelper();
		}
		CalendarHelper.context = context;
		return instance;
	}

	private CalendarHelper() {
		String country = Locale.getDefault().getCountry();
		// Only the country code CN, in any letter case, selects ChineseDataSource; every other
		// locale gets DefaultDataSource.
		if (country.toLowerCase().equals("cn")) {
			setDataSource(new ChineseDataSource());
		} else {
			setDataSource(new DefaultDataSource());
		}
	}

	public void setDataSource(MonthDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 获取指定年月的月视图日历数据
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return DayCell[][]
	 */
	public DayCell[][] getMonthCells(int year, int month) {

		HashMap<Integer, DayCell[][]> cache = monthCache.get(year);
		DayCell[][] dayCells = null;
		// A missing or empty year map counts as a miss. The month is built, filled with events and
		// stored, and the map is registered under the year.
		if (cache == null || cache.size() == 0) {
			if (cache == null) {
				cache = new HashMap<Integer, DayCell[][]>();
			}
			dayCells = buildMonthCells(year, month);
			addEvents(year, month, dayCells);
			cache.put(month, dayCells);
			monthCache.put(year, cache);
		} else {
			dayCells = cache.get(month);
			if (dayCells == null) {
				dayCells = buildMonthCells(year, month);
				cache.put(month, dayCells);
				// Filling after put works because the map holds the array itself, which addEvents
				// changes in place.
				addEvents(year, month, dayCells);
			}
		}
		return dayCells;
	}

	/**
	 * Reads every row of the events table with no filter and keeps only events whose start falls
	 * in this year and month, in the default time zone. An event is placed only on its start day.
	 * The cursor is closed in both branches.
	 */
	private void addEvents(int year, int month, DayCell[][] dayCells) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(Uri.parse(eventsUri), null, null, null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Rows with a non-zero deleted flag are skipped.
				int deleteIndex = cursor.getColumnIndexOrThrow("deleted");
				if (deleteIndex > -1
						&& cursor.getInt(deleteIndex) != 0) {
					continue;
				}
				EventInfo item = new EventInfo();
				int index = cursor.getColumnIndexOrThrow("_id");
				if (index > -1) {
					item.id = cursor.getInt(index);
				}
				index = cursor.getColumnIndexOrThrow("_sync_id");
				if (index > -1) {
					item.syncId = cursor.getInt(index);
				}
				index = cursor.getColumnIndexOrThrow("title");
				if (index > -1) {
					item.title = cursor.getString(index);
				}
				index = cursor.getColumnIndexOrThrow("eventLocation");
				if (index > -1) {
					item.location = cursor.getString(index);
				}
				index = cursor.getColumnIndexOrThrow("description");
				if (index > -1) {
					item.description = cursor.getString(index);
				}
				index = cursor.getColumnIndexOrThrow("eventColor");
				if (index > -1) {
					item.color = cursor.getLong(index);
				}
				index = cursor.getColumnIndexOrThrow("dtstart");
				if (index > -1) {
					item.startTime = cursor.getLong(index);
				}
				index = cursor.getColumnIndexOrThrow("dtend");
				if (index > -1) {
					item.endTime = cursor.getLong(index);
				}
				index = cursor.getColumnIndexOrThrow("duration");
				if (index > -1) {
					item.duration = cursor.getString(index);
				}
				index = cursor.getColumnIndexOrThrow("allDay");
				if (index > -1) {
					item.allDay = cursor.getInt(index);
				}
				index = cursor.getColumnIndexOrThrow("hasAlarm");
				if (index > -1) {
					item.hasAlarm = cursor.getInt(index);
				}
				index = cursor.getColumnIndexOrThrow("organizer");
				if (index > -1) {
					item.organizer = cursor.getString(index);
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(item.startTime));
				int startYear = calendar.get(Calendar.YEAR);
				// Calendar months are 0-based, so an event in March reads 2 and becomes 3 to match
				// the 1-based month.
				int startMonth = calendar.get(Calendar.MONTH) + 1;
				if (startYear == year && startMonth == month) {
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					for (DayCell[] week : dayCells) {
						for (DayCell d : week) {
							// Blank padding cells are skipped before parsing, since an empty
							// dayText would not parse.
							if (!TextUtils.isEmpty(d.dayText)
									&& Integer.parseInt(d.dayText) == day) {
								d.eventList.add(item);
								d.hasEvents = true;
							}
						}
					}
				}
			}
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Looks up each marker set once for the month. A null set means no marks of that kind, so
	 * those flags stay false. The 6×7 size matches the rows and columns of getMonthDays.
	 */
	private DayCell[][] buildMonthCells(int year, int month) {
		DayCell[][] dayCells = new DayCell[6][7];
		String[][] days = dataSource.getMonthDays(year, month);
		Set<String> weekends = dataSource.getWeekendDays(year, month);
		Set<String> markedCs = CalendarHelper.markedDaysC.get(year + ":"
				+ month);
		Set<String> markedDs = CalendarHelper.markedDaysD.get(year + ":"
				+ month);
		Set<String> markedEs = CalendarHelper.markedDaysE.get(year + ":"
				+ month);
		Set<String> markedFs = CalendarHelper.markedDaysF.get(year + ":"
				+ month);
		Set<String> markedGs = CalendarHelper.markedDaysG.get(year + ":"
				+ month);
		Set<String> markedHs = CalendarHelper.markedDaysH.get(year + ":"
				+ month);
		for (int i = 0; i < dayCells.length; i++) {
			for (int j = 0; j < dayCells[i].length; j++) {

				DayCell dayCell = new DayCell();
				dayCell.dayText = days[i][j];
				// Only real days are checked for today; blank cells keep the default.
				if (!TextUtils.isEmpty(dayCell.dayText)) {
					dayCell.today = dataSource.isToday(year, month,
							Integer.valueOf(dayCell.dayText));
				}
				if (weekends.contains(dayCell.dayText)) {
					dayCell.weekend = true;
				}
				if (markedCs != null && markedCs.contains(dayCell.dayText)) {
					dayCell.markedC = true;
				}
				if (markedDs != null && markedDs.contains(dayCell.dayText)) {
					dayCell.markedD = true;
				}
				if (markedEs != null && markedEs.contains(dayCell.dayText)) {
					dayCell.markedE = true;
				}
				if (markedFs != null && markedFs.contains(dayCell.dayText)) {
					dayCell.markedF = true;
				}
				if (markedGs != null && markedGs.contains(dayCell.dayText)) {
					dayCell.markedG = true;
				}
				if (markedHs != null && markedHs.contains(dayCell.dayText)) {
					dayCell.markedH = true;
				}
				dayCells[i][j] = dayCell;
			}
		}
		return dayCells;
	}
}
