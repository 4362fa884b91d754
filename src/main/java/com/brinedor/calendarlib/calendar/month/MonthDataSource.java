/*
 * Supplies the day labels and weekend days that CalendarHelper turns into a month grid, with
 * months counted 1 to 12. getMonthDays and getWeekendDays share the calendar field, and each
 * clears it first so no state carries over between calls.
 */
package com.brinedor.calendarlib.calendar.month;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 月视图中的每日，显示公历日期，以及其他标记日，如周末
 * <p>
 * 默认数据中只实现了周末的判定，您可以通过继承更改周末判定策略。
 * 已实现的 DefaultDataSource
 * <p>
 * 您也可以根据需要，实现自己中的每日的其他属性，例如中国传统的节气，黄历，农历等特殊日期。
 * 已实现的 ChineseDataSource，可以参照着进行，自行修改扩展
 * 
 * 必须继承此类。
 * 
 */
public abstract class MonthDataSource {

	protected final Calendar calendar = Calendar.getInstance();

	/**
	 * 判断指定年是否为闰年
	 * 
	 * @param year
	 *            年
	 * @return boolean true:闰年；false:平年
	 */
	public boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	/**
	 * 判断当前日是否为“今日”，即真实日历当天
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return boolean true: “今日”；false：非“今日”
	 */
	public boolean isToday(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		// Calendar months are 0-based. A lenient Calendar rolls an out-of-range day into the next
		// month before the fields are compared.
		cal.set(year, month - 1, day);
		boolean isToday = false;
		if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& cal.get(Calendar.DAY_OF_MONTH) == now
						.get(Calendar.DAY_OF_MONTH)) {
			isToday = true;
		}
		return isToday;
	}

	/**
	 * 获取指定月的显示日期
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @return String[6][7]，共6行7列的二维数组，用于显示一个完整的月视图
	 */
	public String[][] getMonthDays(int year, int month) {
		calendar.clear();
		String[][] days = new String[6][7];
		calendar.set(year, month - 1, 1);
		int maxDayOfMonth = 0;
		// Takes the month length from the 0-based month; a value outside 1 to 12 leaves it 0.
		switch (month - 1) {
		case Calendar.JANUARY:
		case Calendar.MARCH:
		case Calendar.MAY:
		case Calendar.JULY:
		case Calendar.AUGUST:
		case Calendar.OCTOBER:
		case Calendar.DECEMBER:
			maxDayOfMonth = 31;
			break;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			maxDayOfMonth = 30;
			break;
		case Calendar.FEBRUARY:
			if (isLeapYear(year))
				maxDayOfMonth = 29;
			else
				maxDayOfMonth = 28;
			break;
		}

		// DAY_OF_WEEK is 1 for Sunday, so Sunday is column 0: a month starting on Wednesday (4)
		// leaves columns 0 to 2 blank.
		int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int day = 1;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				days[i][j] = "";
				// The first row needs no length check. Six rows always suffice: a 31-day month
				// starting on Saturday puts 1 day in row 0 and 30 across rows 1 to 5.
				if (i == 0 && j >= firstWeekday) {
					days[i][j] = day + "";
					day++;
				} else if (i > 0 && day <= maxDayOfMonth) {
					days[i][j] = day + "";
					day++;
				}
			}
		}
		return days;
	}

	/**
	 * 获取指定月中的周末日期，不包括非本月的前置或后置不完整周中的数字
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @return HashSet<String>
	 */
	public Set<String> getWeekendDays(int year, int month) {
		Set<String> weekends = new HashSet<String>();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// Steps one day at a time from the 1st until the month changes. The result holds only this
		// month's Saturdays and Sundays, as unpadded strings matching the labels.
		do {
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == Calendar.SATURDAY
					|| dayOfWeek == Calendar.SUNDAY) {
				weekends.add(String.valueOf(calendar
						.get(Calendar.DAY_OF_MONTH)));
			}
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		} while (calendar.get(Calendar.MONTH) == month - 1);
		return weekends;
	}
}
