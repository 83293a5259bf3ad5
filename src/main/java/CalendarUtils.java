/*
 * Static helpers convert between java.util.Calendar and day-first text: toCalendar parses
 * fixed-position date and time strings, and calendarDate, calendarDateReverse and calendarTime
 * format fields back with two-digit padding through fillZeros. calendarEquals compares two
 * calendars down to the minute and ignores seconds and milliseconds.
 */
import java.util.Calendar;

class CalendarUtils {
	
	Calendar calendarTemplate = null;
	
	public static int getActualYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * Returns a two-letter code per weekday, starting with "SO" for Sunday; the final fallback is
	 * reached only if DAY_OF_WEEK lies outside Sunday to Saturday.
	 */
	public static String calendarWeekDay(Calendar calendar) {
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) return "SO";
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) return "MO";
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) return "DI";
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) return "MI";		
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) return "DO";
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) return "FR";
		if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) return "SA";
		return "FEHLER";
	}
	
	/**
	 * Reads fixed positions only, so the date must look like "dd.MM.yyyy" and the time like
	 * "HH:mm"; the separator characters are never checked. Non-digits throw NumberFormatException
	 * and shorter strings throw StringIndexOutOfBoundsException.
	 */
	public static Calendar toCalendar(String date, String time) {
		int day = Integer.parseInt(date.substring(0, 2));
		int month = Integer.parseInt(date.substring(3, 5));
		int year = Integer.parseInt(date.substring(6, 10));		
		
		int hours = Integer.parseInt(time.substring(0, 2));
		int minutes = Integer.parseInt(time.substring(3, 5));		
		
		Calendar c = Calendar.getInstance();
		// Month is shifted because Calendar months are zero-based; milliseconds keep the current
		// clock's value because only the seconds are zeroed.
		c.set(year, (month - 1), day, hours, minutes, 0);		
		return c;
	}
	
	public static boolean calendarEquals(Calendar c1, Calendar c2) {
		int year1 = c1.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH);
		int day1 = c1.get(Calendar.DAY_OF_MONTH);
		int hour1 = c1.get(Calendar.HOUR_OF_DAY);
		int minutes1 = c1.get(Calendar.MINUTE);		
		int year2 = c2.get(Calendar.YEAR);
		int month2 = c2.get(Calendar.MONTH);
		int day2 = c2.get(Calendar.DAY_OF_MONTH);
		int hour2 = c2.get(Calendar.HOUR_OF_DAY);
		int minutes2 = c2.get(Calendar.MINUTE);		
		
		if(year1 == year2 && month1 == month2 && day1 == day2 && hour1 == hour2 && minutes1 == minutes2) {
			return true;
		}else{			
			return false;
		}		
	}
	
	public static String calendarDate(Calendar calendar) {
		String year = calendar.get(Calendar.YEAR) + "";
		// Concatenation runs left to right, so the addition happens first: index 2 becomes 3, then
		// "3", then "03".
		String month = calendar.get(Calendar.MONTH) + 1 + "";
		String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
		
		month = fillZeros(month);
		day = fillZeros(day);
		
		return day + "." + month + "." + year;	
	}
	
	public static String calendarDateReverse(Calendar calendar) {
		String year = calendar.get(Calendar.YEAR) + "";
		String month = calendar.get(Calendar.MONTH) + 1 + "";
		String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
		
		month = fillZeros(month);
		day = fillZeros(day);
		
		return year + "." + month + "." + day;
	}
	
	public static String calendarTime(Calendar calendar) {
		String hours = calendar.get(Calendar.HOUR_OF_DAY) + "";
		String minutes = calendar.get(Calendar.MINUTE) + "";
		
		hours = fillZeros(hours);
		minutes = fillZeros(minutes);
		
		return hours + ":" + minutes;
	}
	
	/**
	 * Pads only one-character values, so "7" becomes "07" and "12" is unchanged.
	 */
	private static String fillZeros(String value) {
		if(value.length() == 1) { value = "0" + value; }
		return value;
	}
	
}
