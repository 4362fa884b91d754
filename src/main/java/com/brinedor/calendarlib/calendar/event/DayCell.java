/*
 * Mutable record for one grid cell. MonthView skips a cell whose dayText is empty, draws its
 * today, weekend and hasEvents marks, matches dayText against the picked day, and hands eventList
 * to the date-picked listener.
 */
package com.brinedor.calendarlib.calendar.event;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the month grid: the day number ("" for the padding before and after the month),
 * its marks, and the events that start on that day.
 */
public class DayCell {
    public String dayText;
    public boolean today;
    public boolean weekend;
    public boolean markedC;
    public boolean markedD;
    public boolean markedE;
    public boolean markedF;
    public boolean markedG;
    public boolean markedH;
    public boolean hasEvents;
    public List<EventInfo> eventList = new ArrayList<EventInfo>();
}
