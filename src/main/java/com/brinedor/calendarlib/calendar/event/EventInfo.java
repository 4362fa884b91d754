/*
 * Holds one calendar event as public mutable fields. It can be serialized, and its natural order
 * is by start time alone.
 */
package com.brinedor.calendarlib.calendar.event;

import java.io.Serializable;

public class EventInfo implements Serializable, Comparable{
    public int id;
    //minutes 日程提醒时间
    public int minutes;
    //method: 日程提醒方式
    public int method;
    public int calendarId;//手机日历时为 calendar_id
    public int syncId;//手机日历时为 sync_id
    public String title;
    public String location;//手机日历时为 eventLocation
    public String description;
    public long color; //color 颜色  手机日历时为  eventColor
    public long startTime;//开始时间
    public long endTime;
    public String duration; //持续时间
    public int allDay;//1,是否是全天
    public int hasAlarm; //是否有提醒
    public String organizer;


    @Override
    public String toString() {
        // The keys follow calendar column names rather than the field names, so startTime prints
        // as dtstart and color as eventColor.
        return "DPEvent{" +
                "id=" + id +
                ", minutes=" + minutes +
                ", method=" + method +
                ", calendar_id=" + calendarId +
                ", sync_id=" + syncId +
                ", title='" + title + '\'' +
                ", eventLocation='" + location + '\'' +
                ", description='" + description + '\'' +
                ", eventColor=" + color +
                ", dtstart=" + startTime +
                ", dtend=" + endTime +
                ", duration='" + duration + '\'' +
                ", allDay=" + allDay +
                ", hasAlarm=" + hasAlarm +
                ", organizer=" + organizer +
                '}';
    }

    @Override
    public int compareTo(Object o) {
        // Casts without a check, so comparing with a non-EventInfo throws ClassCastException and
        // comparing with null throws NullPointerException.
        return compareByStartTime((EventInfo) o);
    }

    /**
     * Compares the longs directly instead of subtracting, so no overflow can occur. Start times
     * 100 and 200 give -1, and equal start times give 0 whatever the other fields hold.
     */
    public int compareByStartTime( EventInfo e) {
        return this.startTime > e.startTime ? 1 : (this.startTime < e.startTime ? -1 : 0);
    }
}
