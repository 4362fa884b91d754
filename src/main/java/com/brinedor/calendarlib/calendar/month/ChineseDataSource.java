package com.brinedor.calendarlib.calendar.month;

/**
 * Data source for a Chinese locale; festivals are not shown, so it keeps the days and weekends
 * of MonthDataSource.
 */
public class ChineseDataSource extends MonthDataSource {
}
