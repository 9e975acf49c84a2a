/*
 * Checks Configuration through JUnit: typed properties defined with a default, read and changed in
 * memory, type checks on define, set and get, saving to and loading from a file, the line numbers
 * reported for malformed files, and copying from another file. Each test builds its Configuration
 * through define, so every case starts from the same three properties and defaults. The file lives
 * in a TemporaryFolder that JUnit creates and removes around each test.
 */
package com.ixnorel.sidekick.config;

import static org.junit.Assert.*;

import com.ixnorel.sidekick.error.LineParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Defines the three shared properties on a Configuration bound to the given file; nothing is
     * read here, so values stay at their defaults until load is called.
     */
    private Configuration define(File file)
    {
        Configuration config = new Configuration(file);
        config.define("window.width", Integer.class, 640);
        config.define("window.title", String.class, "main");
        config.define("sound", Boolean.class, true);
        return config;
    }

    @Test
    public void typedPropertiesInMemory()
    {
        Configuration config = define(new File(folder.getRoot(), "app.cfg"));

        assertTrue(config.has("sound"));
        assertEquals(Integer.valueOf(640), config.get("window.width"));
        // A configuration holding only defaults reports no unsaved changes; the set below turns
        // this on.
        assertFalse(config.hasUnsavedChanges());

        config.set("window.width", 800);
        assertTrue(config.hasUnsavedChanges());
        assertEquals(Integer.valueOf(800), config.get("window.width"));
        // The pattern matches the two window keys and not sound; the expected order is
        // alphabetical, not the order in which define added them.
        assertEquals(Arrays.asList("window.title", "window.width"),
                     Arrays.asList(config.getAll(Pattern.compile("window\\..*")).keySet().toArray()));

        // reset brings window.width back to its default of 640.
        config.reset();
        assertEquals(Integer.valueOf(640), config.get("window.width"));

        config.undefine("sound");
        assertFalse(config.has("sound"));
    }

    @Test
    public void typesAreChecked()
    {
        Configuration config = define(new File(folder.getRoot(), "app.cfg"));
        try
        {
            // Each misuse has its own exception: define with a default of the wrong type throws
            // IllegalArgumentException, set with a wrong value throws ClassCastException, and get
            // of an undefined key throws IllegalArgumentException.
            config.define("volume", Integer.class, "loud");
            fail("define took a String for an Integer");
        }
        catch(IllegalArgumentException expected) { }
        try
        {
            config.set("window.width", "wide");
            fail("set took a String for an Integer");
        }
        catch(ClassCastException expected) { }
        try
        {
            config.get("volume");
            fail("get read an undefined property");
        }
        catch(IllegalArgumentException expected) { }
    }

    @Test
    public void savesAndLoadsFromFile() throws Exception
    {
        File file = new File(folder.getRoot(), "app.cfg");
        Configuration config = define(file);
        // load returns false when the file does not exist yet, instead of throwing.
        assertFalse(config.load());

        // The expected file has the version on its first line, then one line per property as
        // key(type)=value, sorted by key; the null String is written as nothing after the '='.
        config.set("window.title", null);
        config.set("window.width", 1024);
        config.save();
        assertEquals(Arrays.asList("" + Configuration.VERSION,
                                   "sound(java.lang.Boolean)=true",
                                   "window.title(java.lang.String)=",
                                   "window.width(java.lang.Integer)=1024"),
                     Files.readAllLines(file.toPath()));

        Configuration loaded = define(file);
        assertTrue(loaded.load());
        // A freshly loaded configuration counts as saved, and the empty value is read back as
        // null.
        assertFalse(loaded.hasUnsavedChanges());
        assertNull(loaded.get("window.title"));
        assertEquals(Integer.valueOf(1024), loaded.get("window.width"));

        //nothing is written while there are no unsaved changes
        assertTrue(file.delete());
        loaded.save();
        assertFalse(file.exists());
    }

    @Test
    public void badFileThrowsAndResets() throws Exception
    {
        File file = new File(folder.getRoot(), "app.cfg");
        String[][] cases = {
            { "20000101", "window.width(java.lang.Integer)=1" },
            { "" + Configuration.VERSION, "window.width(java.lang.Integer)=1", "sound(java.lang.Boolean)=yes" },
            { "" + Configuration.VERSION, "window.width(java.lang.Integer)=1", "sound(java.lang.Nothing)=true" },
            { "" + Configuration.VERSION, "window.width(java.lang.Integer)=1", "sound=true" },
            { },
            { "" + Configuration.VERSION, "window.width(java.lang.String)=wide" },
        };
        int[] lines = { 1, 3, 3, 3, 0, 2 };
        for (int i = 0; i < cases.length; i++)
        {
            Files.write(file.toPath(), Arrays.asList(cases[i]), StandardCharsets.UTF_8);
            Configuration config = define(file);
            // This unsaved change before load shows what a failed load does: window.width falls
            // back to its default 640, and the configuration still reports unsaved changes.
            config.set("window.width", 5);
            try
            {
                config.load();
                fail("loaded " + Arrays.toString(cases[i]));
            }
            catch(LineParserException e)
            {
                assertEquals(lines[i], e.getLineNumber());
            }
            assertEquals(Integer.valueOf(640), config.get("window.width"));
            assertTrue(config.hasUnsavedChanges());
        }
    }

    @Test
    public void copiesFromAnotherFile() throws Exception
    {
        Configuration other = define(new File(folder.getRoot(), "other.cfg"));
        other.set("window.title", "copied");
        other.save();

        Configuration config = define(new File(folder.getRoot(), "app.cfg"));
        // copyFrom reads the values saved in another configuration's file into this one; a missing
        // file throws FileNotFoundException.
        config.copyFrom(other.getPath());
        assertEquals("copied", config.get("window.title"));

        try
        {
            config.copyFrom(new File(folder.getRoot(), "missing.cfg"));
            fail("copied from a missing file");
        }
        catch(FileNotFoundException expected) { }
    }
}
