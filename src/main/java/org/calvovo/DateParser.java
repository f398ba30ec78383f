/*
 * Parses three timestamp forms into a Date: a bare date, a date-time ending in Z, and a date-time
 * with a numeric zone offset. Each pattern passes its captured strings to date, which fills a
 * GregorianCalendar and uses null for absent parts.
 */
package org.calvovo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateParser extends YAMLParser {

    public DateParser(YAML yaml) {
        super(yaml);
    }

    public Object load(String s) {
        if (perl.match("/^\\s*([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9])\\s*$/", s))
            return date(perl.group(1), perl.group(2), perl.group(3), null, null,
                        null, null, null, null);
        // The fraction of a second is captured as group 7 but not passed on, so it is dropped.
        if (perl.match("/^\\s*([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9])(?:[T|t]|[ |\t]*)([0-9][0-9]):([0-9][0-9]):([0-9][0-9])([.][1-9][0-9]*)?[ |\t]*Z\\s*$/", s))
            return date(perl.group(1), perl.group(2), perl.group(3), perl.group(4),
                        perl.group(5), perl.group(6), null, null, null);
        // Here the fraction is non-capturing, so group 7 is the sign, group 8 the offset hours and
        // group 9 the optional offset minutes.
        if (perl.match("/^\\s*([0-9][0-9][0-9][0-9])-([0-9][0-9])-([0-9][0-9])(?:[T|t]|[ |\t]*)([0-9][0-9]):([0-9][0-9]):([0-9][0-9])(?:[.][1-9][0-9]*)?[ |\t]*([-|+])([0-9][0-9])(?:[:]([0-9][0-9]))?\\s*$/", s))
            return date(perl.group(1), perl.group(2), perl.group(3), perl.group(4),
                        perl.group(5), perl.group(6), perl.group(7), perl.group(8),
                        perl.group(9));
        return NO_MATCH;
    }

    Date date(String year, String month, String day, String hour, String minute,
               String second, String sign, String hourOffset, String minuteOffset) {
        int y = Integer.parseInt(year);
        // Calendar months count from zero, so "03" becomes 2.
        int m = Integer.parseInt(month) - 1;
        int d = Integer.parseInt(day);
        Calendar calendar = new GregorianCalendar(y, m, d);
        // With no time given, the hour becomes 12 and minute and second become 0.
        calendar.set(Calendar.HOUR, hour == null ? 12 :
                                   Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, minute == null ? 0 :
                                      Integer.parseInt(minute));
        calendar.set(Calendar.SECOND, second == null ? 0 :
                                      Integer.parseInt(second));
        // The offset is the sign times 60000 ms times the total minutes; "+05:30" gives 60000 *
        // (60*5 + 30) = 19,800,000 ms, and no sign gives 0.
        calendar.set(Calendar.ZONE_OFFSET,
                     sign == null ? 0 : (sign.equals("+") ? 60000
                                                   : -60000) *
                     (hourOffset == null ? 0 : 60 * Integer.parseInt(hourOffset) +
                      (minuteOffset == null ? 0 : Integer.parseInt(minuteOffset))));
        // DST offset is zeroed so only the parsed zone offset applies.
        calendar.set(Calendar.DST_OFFSET, 0);
        return calendar.getTime();
    }
}
