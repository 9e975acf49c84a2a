/*
 * Checks Parser, which turns String, Character and the numeric and Boolean wrapper values into
 * text and back. It also shows how a subclass adds a type that Configuration can then store. Each
 * value's text must parse back to an equal value.
 */
package com.ixnorel.sidekick.config;

import static org.junit.Assert.*;

import com.ixnorel.sidekick.error.ParserException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void valuesGoToTextAndBack() throws Exception
    {
        Parser parser = new Parser();
        Object[] values = { "text", 'c', 42, 42L, (short)42, 4.5, 4.5f, true };
        for (Object value : values)
        {
            // Round trip for each value: the text made for its class must parse back to a value
            // equal to the original.
            String text = parser.toString(value.getClass(), "key", value);
            assertEquals(value, parser.toValue(value.getClass(), "key", text));
        }
        // Integer text is also read in hexadecimal, so 0xff gives 255, and a null text for String
        // gives a null value.
        assertEquals(Integer.valueOf(255), parser.toValue(Integer.class, "key", "0xff"));
        assertNull(parser.toValue(String.class, "key", null));
    }

    @Test
    public void refusesWhatItCannotParse()
    {
        Parser parser = new Parser();
        // Null text is refused for Integer and Boolean, unlike for String, Boolean refuses yes,
        // and File, which the base Parser does not take, fails too; each must throw
        // ParserException.
        Object[][] cases = {
            { Integer.class, null }, { Boolean.class, null },
            { Integer.class, "ten" }, { Boolean.class, "yes" },
            { File.class, "/tmp" },
        };
        for (Object[] c : cases)
        {
            try
            {
                parser.toValue((Class<?>)c[0], "key", (String)c[1]);
                fail("parsed " + c[1] + " as " + c[0]);
            }
            catch(ParserException expected) { }
        }
    }

    @Test
    public void subclassAddsTypesToConfiguration() throws Exception
    {
        // The subclass handles File itself and passes every other type to the base Parser. Both
        // configurations get this same parser, so the File saved by one is read back as a File by
        // the other.
        Parser files = new Parser()
        {
            @Override
            public Object toValue(Class<?> type, String key, String text) throws ParserException
            {
                return (type == File.class ? new File(text) : super.toValue(type, key, text));
            }
        };
        File path = new File(folder.getRoot(), "app.cfg");
        Configuration config = new Configuration(path, files);
        config.define("home", File.class, null);
        config.set("home", new File("/home/user"));
        config.save();

        Configuration loaded = new Configuration(path, files);
        loaded.define("home", File.class, null);
        loaded.load();
        assertEquals(new File("/home/user"), loaded.get("home"));
    }
}
