/*
 * Opens a small window whose title shows today's date as dd.MM.yyyy via
 * CalendarUtils.calendarDate; closing the window exits the program.
 */
import java.util.Calendar;

import javax.swing.JFrame;

class DateDisplay extends JFrame {

  public DateDisplay() {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    getContentPane();
    Calendar c = Calendar.getInstance();
    String date = CalendarUtils.calendarDate(c);
    setTitle(date + " - DateDisplay by Jane Doe");
    setBounds(25, 40, 400, 50);
    setVisible(true);
  }

  public static void main(String[] args) {
    new DateDisplay();
  }
}
