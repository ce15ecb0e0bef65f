/*
 * Gives the current time in UTC, either as whole seconds since the epoch or as a "year-month-day
 * hour:minute" string. getUTCTime moves a local Calendar back by its zone and daylight-saving
 * offsets, builds the string, and checks it by parsing it with the shared format before returning
 * it.
 */
package crop.computer.askey.androidlib.http.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
    private static DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String getUTCTimestamp(){
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Integer division drops the milliseconds, so 1500 ms becomes "1".
        return Long.toString(calendar.getTimeInMillis() / 1000L);
    }

    public static String getUTCTime(){
        int year, month, day, hour, minute;
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        // shift local time back to UTC
        c.add(Calendar.MILLISECOND,- (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        // The fields are not zero-padded, so five minutes past nine comes out as "9:5".
        sb.append(year).append("-").append(month).append("-").append(day);
        sb.append(" ").append(hour).append(":").append(minute);

        try {
            // The parsed Date is discarded; the parse only checks the string, and a ParseException
            // makes the method return null.
            format.parse(sb.toString());
            return sb.toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
