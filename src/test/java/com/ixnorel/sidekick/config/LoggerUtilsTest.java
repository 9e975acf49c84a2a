/*
 * Checks LoggerUtils.setup, which gives a named logger a handler writing to a log named by a
 * 14-digit stamp inside a folder, and removes the oldest logs past a retention count. The After
 * method detaches and closes every handler of the test logger. The first test calls it before
 * reading so the record has been written out, and the second calls it right after setup.
 */
package com.ixnorel.sidekick.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerUtilsTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    //held here so that the configured logger is not collected during the test
    private final Logger logger = Logger.getLogger("sidekick.test");

    @After
    public void closeHandlers()
    {
        for (Handler handler : logger.getHandlers())
        {
            logger.removeHandler(handler);
            handler.close();
        }
    }

    /**
     * Keeps only files named by 14 digits and .log and sorts them by name, which for such stamps
     * is also their order of age.
     */
    private File[] logs(File dir)
    {
        File[] files = dir.listFiles((d, name) -> name.matches("\\d{14}\\.log"));
        Arrays.sort(files);
        return files;
    }

    @Test
    public void writesOneLinePerRecordAtLevel() throws Exception
    {
        File dir = new File(folder.getRoot(), "logs");
        LoggerUtils.setup("sidekick.test", dir.getPath(), 10, Level.INFO);
        logger.info("started");
        logger.fine("hidden");
        // The FINE record is below the INFO level given to setup, so exactly one line is expected,
        // in the form date time | level | message (method in class).
        closeHandlers();

        File[] files = logs(dir);
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(
            "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| INFO \\| started "
            + "\\(writesOneLinePerRecordAtLevel in .*LoggerUtilsTest\\)"));
    }

    @Test
    public void removesTheOldestLogsPastRetention() throws Exception
    {
        File dir = folder.newFolder("logs");
        //created newest first, so that the folder's own order is not the age
        for (int second = 21; second >= 10; second--)
            assertTrue(new File(dir, "201401010000" + second + ".log").createNewFile());

        // With twelve old logs (10 to 21) and a retention of 10, setup keeps the nine newest, 13
        // to 21, plus the new log it creates, whose current stamp does not start with 2014.
        LoggerUtils.setup("sidekick.test", dir.getPath(), 10, Level.INFO);
        closeHandlers();

        File[] files = logs(dir);
        assertEquals(10, files.length);
        assertEquals("20140101000013.log", files[0].getName());
        assertEquals("20140101000021.log", files[8].getName());
        assertFalse(files[9].getName().startsWith("2014"));
    }
}
