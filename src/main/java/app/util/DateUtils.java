package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * <ul>
     * <li>if ({@code date1 > date2}, return 1 </li>
     * <li>if ({@code date1 = date2}, return 2 </li>
     * <li>if ({@code date1 < date2}, return 3 </li>
     * <li>if ({@code Date parse error},return 0</li>
     * </ul>
     */
    public static int compareDates(String date1, String date2, String pattern) {
        // Built outside the try, so an invalid pattern throws to the caller. Parse failures,
        // including null dates, return NONE (0).
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            Date dt1 = dateFormat.parse(date1);
            Date dt2 = dateFormat.parse(date2);
            if (dt2.getTime() < dt1.getTime()) {
                return 1;
            } else if (dt2.getTime() == dt1.getTime()) {
                return 2;
            } else if (dt2.getTime() > dt1.getTime()) {
                return 3;
            }
        } catch (Exception exception) {
        }
        return NONE;
    }

    /**
     * Current local time moved back count days, so count 1 gives yesterday at this time. A
     * negative count moves forward.
     */
    public static String getDateDaysAgo(String pattern, int count) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -count);
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
