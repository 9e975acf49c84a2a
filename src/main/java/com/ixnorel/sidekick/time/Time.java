/*
 * Holds a millisecond value that is either absolute or relative (signed). It parses stamps such as
 * h:mm:ss.fff and formats values back into them. The String constructor sends stamps to parse;
 * truncate splits the value into hours, minutes, seconds and a fraction, and format joins them,
 * adding a sign to relative values. The relative flag also affects subtraction, equality and
 * ordering.
 */
package com.ixnorel.sidekick.time;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class Time implements Cloneable, Comparable<Time>, Serializable
{
    private static final long serialVersionUID = 20130810L;

    public static final Time ZERO = new Time(0L);

    /**
     * Accuracies divide the millisecond remainder: HUNDREDTH turns 537 ms into 53, and TENTH into
     * 5.
     */
    public static final int THOUSANDTH = 1;
    public static final int HUNDREDTH = 10;
    public static final int TENTH = 100;
    public static final int SECOND = 1000;

    private long value;
    private boolean isRelative;

    public Time(long milliseconds) { this(milliseconds, false); }

    public Time(long milliseconds, boolean relative)
    {
        value = milliseconds;
        isRelative = relative;
    }

    /**
     * Fractions below a millisecond are truncated: 1.2345 s gives 1234 ms. The decimal form of
     * the seconds is used, so 1.001 s gives 1001 ms.
     */
    public Time(double seconds)
    {
        this(BigDecimal.valueOf(seconds).multiply(BigDecimal.valueOf(SECOND)).longValue());
    }

    public Time(Time original)
    {
        if(original == null) throw new NullPointerException("null original time");
        value = original.value;
        isRelative = original.isRelative;
    }

    public Time(String stamp) throws ParseException
    {
        if(stamp == null) throw new IllegalArgumentException("stamp is null");

        isRelative = false;
        boolean isNegative = false;

        if(stamp.startsWith("-")) isNegative = true;

        // A leading sign makes the stamp relative and is removed before parsing, so only that sign
        // makes the result negative.
        if(isNegative || stamp.startsWith("+"))
        {
            isRelative = true;
            stamp = stamp.substring(1);
        }

        try
        {
            value = parse(stamp);
            if(isNegative) value = -value;
        }
        catch(Exception x)
        {
            // Any parse failure, such as a bad number or more than three fields, becomes a
            // ParseException at offset 0.
            throw new ParseException("invalid time stamp " + stamp, 0);
        }
    }

    public long getValue() { return value; }

    public void add(Time time)
    {
        value += (time == null ? 0 : time.value);
    }

    public void substract(Time time)
    {
        long result = value - (time == null ? 0 : time.value);
        // Absolute times stop at zero, while relative ones can go negative. Absolute 2000 minus
        // 5000 gives 0; relative gives -5000.
        value = (result < 0 && !isRelative ? 0 : result);
    }

    /**
     * delta returns a relative result and difference an absolute one; both return null if either
     * argument is null.
     */
    public static Time delta(Time t1, Time t2)
    {
        return (t1 == null || t2 == null ? null : new Time(t1.value - t2.value, true));
    }

    public static Time difference(Time t1, Time t2)
    {
        return (t1 == null || t2 == null ? null : new Time(t1.value - t2.value, false));
    }

    @Override
    public String toString() { return truncate(THOUSANDTH, false); }

    public String truncate(int accuracy) { return truncate(accuracy, false); }

    public String truncate(int accuracy, boolean leadZero)
    {
        if(accuracy != SECOND && accuracy != TENTH
            && accuracy != HUNDREDTH && accuracy != THOUSANDTH)
        {
            throw new IllegalArgumentException("invalid accuracy");
        }

        // The parts come from the magnitude, and format adds the sign back. For 3723537 ms at
        // HUNDREDTH: r = 537 / 10 = 53, h = 1, m = 2, s = 3.
        long v = Math.abs(value);

        long r = (v % SECOND) / accuracy;

        long h = TimeUnit.MILLISECONDS.toHours(v);
        long m = TimeUnit.MILLISECONDS.toMinutes(v) % 60;
        long s = TimeUnit.MILLISECONDS.toSeconds(v) % 60;

        return format(h, m, s, r, accuracy, leadZero);
    }

    private String format(long h, long m, long s, long r, int ac, boolean lz)
    {
        // Hours, and minutes as well when they are zero, are left out, and leadZero pads only the
        // first part. So 3723537 at HUNDREDTH gives 1:02:03.53, and 5000 at THOUSANDTH gives
        // 5.000.
        String result = (isRelative ? (value < 0 ? "-" : "+") : "");
        String zeroFormat = (lz ? "%02d" : "%d");

        if(h == 0)
        {
            if(m == 0) { result += String.format(zeroFormat, s); }
            else { result += String.format(zeroFormat + ":%02d", m, s); }
        }
        else
        {
            result += String.format(zeroFormat + ":%02d:%02d", h, m, s);
        }

        switch(ac)
        {
        case THOUSANDTH: return result + String.format(".%03d", r);
        case HUNDREDTH: return result + String.format(".%02d", r);
        case TENTH: return result + String.format(".%d", r);
        default: return result;
        }
    }

    private long parse(String stamp)
    {
        long ms = 0;
        String seconds = stamp;

        if(stamp.contains(":"))
        {
            String[] tokens = stamp.split(":");

            if(tokens.length > 3) throw new IllegalArgumentException();

            for(int i = 0; i < tokens.length - 1; i++)
            {
                // Earlier fields are weighted by powers of 60. In 1:02:03.5 the hour gets 3600 and
                // the minute 60, giving 3720000 ms before the seconds.
                long power = (long)Math.pow(60, tokens.length - i - 1);
                ms += (Long.valueOf(tokens[i]) * power * SECOND);
            }

            seconds = tokens[tokens.length - 1];
        }

        double ss = Double.parseDouble(seconds);

        // Seconds are rounded to the nearest millisecond, so 03.5 adds 3500, for 3723500 in total.
        return (ms + Math.round(ss * SECOND));
    }

    @Override
    public int hashCode() { return (int)value; }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || !(obj instanceof Time)) return false;
        Time t = (Time)obj;
        return (t.value == value && t.isRelative == isRelative);
    }

    @Override
    public int compareTo(Time o)
    {
        // Null sorts first, every relative time sorts before every absolute one, and values order
        // only times of the same kind.
        if(o == null) return 1;

        if(o.isRelative && !isRelative) return 1;
        if(!o.isRelative && isRelative) return -1;

        return (value <= o.value ? value == o.value ? 0 : -1 : 1);
    }
}
