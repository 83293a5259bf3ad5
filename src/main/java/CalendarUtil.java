/*
 * Static helpers that turn Calendar values into the fixed text forms dd.mm.yyyy, yyyy.mm.dd and
 * hh:mm and back, compare two calendars to the minute, and map the weekday to a two-letter German
 * abbreviation. The formatting methods share padTwoDigits for leading zeros, and parseDateTime
 * reads only fixed character positions.
 */
import java.util.Calendar;

class CalendarUtil {

    Calendar calendar = null;

    /**
     * Returns current year.
     */
    public static int currentYear() {
        // Uses a fresh calendar in the default time zone and locale, so the year is read at call
        // time.
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    
    /**
    * Returns 2 letter week day name for current calendar setting.
     */
    public static String getWeekdayAbbrev(Calendar calendar) {
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); any other value falls through to the
        // fallback string.
        int daynum = calendar.get(Calendar.DAY_OF_WEEK);
        if (daynum == Calendar.SUNDAY) {
            return "SO";
        } else if (daynum == Calendar.MONDAY) {
            return "MO";
        } else if (daynum == Calendar.TUESDAY) {
            return "DI";
        } else if (daynum == Calendar.WEDNESDAY) {
            return "MI";
        } else if (daynum == Calendar.THURSDAY) {
            return "DO";
        } else if (daynum == Calendar.FRIDAY) {
            return "FR";
        } else if (daynum == Calendar.SATURDAY) {
            return "SA";
        } else {
            return "FEHLER";
        }
    }
    
    /**
     *  Creates a calendar from a date and a time string repr. 
     *  Assumes elements are correct formatted !!!
     */
    public static Calendar parseDateTime(String date, String time) {
        int day, month, year;
        // Reads fixed positions and never checks the separators at indices 2 and 5, so
        // "08.07.2006" gives day 8, month 7, year 2006. Input that is too short throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        day    = Integer.parseInt(date.substring(0,2));
        month  = Integer.parseInt(date.substring(3,5));
        year   = Integer.parseInt(date.substring(6,10)); 
        
        int hour, minute;
        // Time is read as "hh:mm", so "14:30" gives hour 14 and minute 30.
        hour   = Integer.parseInt(time.substring(0,2));
        minute = Integer.parseInt(time.substring(3,5));
        
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 7 is stored as 6. Seconds become 0, while
        // milliseconds keep the value from the moment getInstance ran.
        cal.set(year,month-1,day,hour,minute,0);
        return cal;
      }
    
    public static boolean isSameMinute(Calendar t1, Calendar t2) {
      int year1   = t1.get(Calendar.YEAR);
      int month1  = t1.get(Calendar.MONTH);
      int day1    = t1.get(Calendar.DAY_OF_MONTH);
      int hour1   = t1.get(Calendar.HOUR_OF_DAY);
      int minute1 = t1.get(Calendar.MINUTE);
      
      int year2   = t2.get(Calendar.YEAR);
      int month2  = t2.get(Calendar.MONTH);
      int day2    = t2.get(Calendar.DAY_OF_MONTH);
      int hour2   = t2.get(Calendar.HOUR_OF_DAY);
      
      // Seconds and milliseconds are not compared, so 14:30:05 and 14:30:59 on the same date count
      // as equal. Each calendar's fields are read as that calendar shows them.
      return (minute1 == t2.get(Calendar.MINUTE)) 
      && (hour1  == hour2) 
        && (day1   == day2) 
        && (month1 == month2) 
        && (year1  == year2);
    }

    /**
     *  Formats a calendar date as 08.07.2006
     */
    public static String formatDayMonthYear(Calendar cal) {
        String y = cal.get(Calendar.YEAR) + "";
        // For 8 July 2006, month 6 + 1 gives "7", padded to "07", so the result is "08.07.2006".
        // The year is not padded.
        String m = padTwoDigits(((cal.get(Calendar.MONTH) + 1) + "") // January is 0.
        );
        String d = padTwoDigits(cal.get(Calendar.DAY_OF_MONTH ) + "");
        return d + "." + m + "." + y;
    }
        
    /**
    * Returns yyyy.mm.dd date.
    */
    public static String formatDate(Calendar cal) {
        String y = cal.get(Calendar.YEAR) + "";
        String m = padTwoDigits(((cal.get(Calendar.MONTH) + 1) + "") // January is 0.
        );
        String d = padTwoDigits(cal.get(Calendar.DAY_OF_MONTH ) + "");
        // The same date becomes "2006.07.08". With four-digit years, these strings sort in date
        // order.
        return y + "." + m + "." + d ;
    }
    
    /**
     *  Returns hh:mm with leading zeros.
     */
    public static String formatTime(Calendar cal) {
        String h = padTwoDigits((cal.get(Calendar.HOUR_OF_DAY) + ""));
        String m = padTwoDigits((cal.get(Calendar.MINUTE ) + ""));
        // 9:05 gives "09:05". HOUR_OF_DAY runs from 0 to 23, so there is no am/pm.
        return h + ":" + m ;
    }
    
    /**
     * Adds a leading zero character if String is 1 long.
     */
    private static String padTwoDigits(String s) {
        // Only length 1 is padded: "7" becomes "07", while "12" and an empty string come back
        // unchanged.
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }
}
