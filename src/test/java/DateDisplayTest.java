/*
 * Tests the DateDisplay window's title and two calendar helpers, CalendarUtils and CalendarUtil,
 * against the same cases. Each helper parses a dd.MM.yyyy date with an HH:mm time, formats it
 * day-first, year-first and as a time, names the weekday with two letters, and compares two
 * calendars to the minute.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateDisplayTest {

	@Test
	void titleHoldsTodaysDate() {
		// A one-element array lets the lambda that runs on the event thread hand the new window
		// back to the test.
		DateDisplay[] window = new DateDisplay[1];
		SwingDriver.edt(() -> window[0] = new DateDisplay());
		try {
			// Checked with startsWith, so anything the title shows after the date and name is
			// allowed.
			String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
			assertTrue(window[0].getTitle().startsWith(today + " - DateDisplay"), window[0].getTitle());
		} finally {
			// Disposed in finally, so a failed assertion still closes the window.
			SwingDriver.edt(window[0]::dispose);
		}
	}

	@Test
	void calendarUtilsParsesPadsAndNamesWeekdays() {
		Calendar c = CalendarUtils.toCalendar("08.07.2006", "09:05");
		assertEquals("08.07.2006", CalendarUtils.calendarDate(c));
		assertEquals("2006.07.08", CalendarUtils.calendarDateReverse(c));
		assertEquals("09:05", CalendarUtils.calendarTime(c));
		// 8 July 2006 is a Saturday, so one day later gives SO and, in the next test, two days
		// later gives MO.
		assertEquals("SA", CalendarUtils.calendarWeekDay(c));
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("SO", CalendarUtils.calendarWeekDay(c));
		// The same date and time compare equal; one minute apart does not.
		assertTrue(CalendarUtils.calendarEquals(CalendarUtils.toCalendar("31.12.1999", "23:59"),
				CalendarUtils.toCalendar("31.12.1999", "23:59")));
		assertFalse(CalendarUtils.calendarEquals(CalendarUtils.toCalendar("31.12.1999", "23:59"),
				CalendarUtils.toCalendar("31.12.1999", "23:58")));
	}

	@Test
	void calendarUtilParsesPadsAndNamesWeekdays() {
		Calendar c = CalendarUtil.parseDateTime("08.07.2006", "09:05");
		assertEquals("08.07.2006", CalendarUtil.formatDayMonthYear(c));
		assertEquals("2006.07.08", CalendarUtil.formatDate(c));
		assertEquals("09:05", CalendarUtil.formatTime(c));
		assertEquals("SA", CalendarUtil.getWeekdayAbbrev(c));
		c.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals("MO", CalendarUtil.getWeekdayAbbrev(c));
		assertTrue(CalendarUtil.isSameMinute(CalendarUtil.parseDateTime("01.01.2020", "10:10"),
				CalendarUtil.parseDateTime("01.01.2020", "10:10")));
		assertFalse(CalendarUtil.isSameMinute(CalendarUtil.parseDateTime("01.01.2020", "10:10"),
				CalendarUtil.parseDateTime("01.01.2020", "10:11")));
	}
}
