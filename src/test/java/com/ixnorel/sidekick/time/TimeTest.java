/*
 * Checks Time, a value in milliseconds parsed from stamps such as h:mm:ss.fff. A leading sign
 * makes it relative, otherwise it is absolute. The tests cover printing and truncation, adding and
 * subtracting, and equality and order.
 */
package com.ixnorel.sidekick.time;

import static org.junit.Assert.*;

import java.text.ParseException;

import org.junit.Test;

public class TimeTest
{
    @Test
    public void parsesAndPrintsStamps() throws ParseException
    {
        Time time = new Time("1:02:03.456");
        // 1:02:03.456 is 3600000 + 2*60000 + 3000 + 456 = 3723456 ms. truncate drops digits
        // without rounding, and the true flag pads the leading field to two digits, as in 01:02:03
        // and 05:07.000.
        assertEquals(3723456L, time.getValue());
        assertEquals("1:02:03.456", time.toString());
        assertEquals("1:02:03.45", time.truncate(Time.HUNDREDTH));
        assertEquals("1:02:03.4", time.truncate(Time.TENTH));
        assertEquals("01:02:03", time.truncate(Time.SECOND, true));
        assertEquals("5.000", new Time("5").toString());
        assertEquals("05:07.000", new Time("5:7").truncate(Time.THOUSANDTH, true));
        assertEquals(1001L, new Time("1.001").getValue());

        // A minus sign makes a relative time, so -1:30 is -90000 ms; relative times keep their
        // sign when printed, a plus included.
        Time relative = new Time("-1:30");
        assertEquals(-90000L, relative.getValue());
        assertEquals("-1:30.0", relative.truncate(Time.TENTH));
        assertEquals("+1.5", new Time("+1.5").truncate(Time.TENTH));

        // More than three fields, a field that is not a number, a word and the empty string each
        // throw ParseException.
        for (String stamp : new String[] { "1:2:3:4", "a:10", "ten", "" })
        {
            try
            {
                new Time(stamp);
                fail("parsed " + stamp);
            }
            catch(ParseException expected) { }
        }
    }

    @Test
    public void computesWithTimes() throws ParseException
    {
        Time time = new Time("10");
        time.add(new Time("5"));
        assertEquals(15000L, time.getValue());
        // The absolute 15 s minus 20 s stops at 0, while the relative +10 s minus 20 s goes on to
        // -10.000.
        time.substract(new Time("20"));
        assertEquals(0L, time.getValue());

        Time relative = new Time("+10");
        relative.substract(new Time("20"));
        assertEquals("-10.000", relative.toString());

        // For 5 s and 10 s, delta gives 5 - 10 = -5 s while difference gives 5 s; a null argument
        // makes delta return null.
        assertEquals("-5.000", Time.delta(new Time("5"), new Time("10")).toString());
        assertEquals("5.000", Time.difference(new Time("5"), new Time("10")).toString());
        assertNull(Time.delta(null, time));
    }

    @Test
    public void comparesValueAndKind() throws ParseException
    {
        assertEquals(new Time("1:00"), new Time(60000L));
        // Equality needs the same value and the same kind, so the relative +1:00 differs from an
        // absolute 60000 ms.
        assertNotEquals(new Time("+1:00"), new Time(60000L));
        assertTrue(new Time("2").compareTo(new Time("3")) < 0);
        assertTrue(new Time("3").compareTo(new Time("2")) > 0);
        assertEquals(0, new Time("2").compareTo(new Time(2000L)));
        //any absolute time sorts after any relative one
        assertTrue(new Time("1").compareTo(new Time("+5")) > 0);
        assertTrue(new Time("+5").compareTo(new Time("1")) < 0);
        // A null compares as smaller than any time.
        assertTrue(new Time("1").compareTo(null) > 0);
    }
}
