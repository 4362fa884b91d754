package com.brinedor.calendarlib.calendar.month;

/**
 * Month days with the Saturday and Sunday weekend of MonthDataSource.
 */
public class DefaultDataSource extends MonthDataSource {
}
