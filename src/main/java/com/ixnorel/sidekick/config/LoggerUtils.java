package com.ixnorel.sidekick.config;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Provides some extra functionality to Logger.
 * 
 */
public class LoggerUtils
{
    //the default path will contain logs in a file named [date].log, where date
    //is in the format: yyyyMMddHHmmss
    public final static String DEFAULT_PATH = "logs";
    
    //at most 10 log files per path will be stored by default
    public final static int DEFAULT_RETENTION = 10;
    
    //by default messages of level FINER and above are recorded
    public final static Level DEFAULT_LEVEL = Level.FINER;

//----------------------------------------------------------------------- CORE
//----------------------------------------------------------------------------
    /**
     * Initializes logging for a given source, using the default path,
     * retention and level.
     * 
     * <p><strong>Should be called only once during the initialization of an
     * application</strong></p>
     * 
     * @param   source      Name of the logger for which logging will be
     *                      initialized; i.e. <code>getClass().getName()</code>,
     *                      cannot be null
     * @throws IOException  if the log folder cannot be accessed or created, or
     *                      if there is a problem opening the log file for
     *                      writting
     */
    
    public static void setup(String source) throws IOException
    {
        //simply calls main method
        setup(source, DEFAULT_PATH, DEFAULT_RETENTION, DEFAULT_LEVEL);
    }//setup(String)

//----------------------------------------------------------------------------
    /**
     * Initializes current path as a source for logging
     *
     * @param   source      Name of the logger for which logging will be
     *                      initialized
     * @param   path        Path where logs will be stored
     * @param   retention   The maximum number of logs files that can be stored
     *                      per path 10 by default
     * @param   level       The minimum level that will be logged, FINER by
     *                      default
     * @throws IOException if the path exists but its content cannot be listed,
     *                     the path does not exist and cannot be created, or
     *                     the log file cannot be opened for writting
     */
    public static void setup(String source, String path,
                             int retention, Level level) throws IOException
    {
        //gets folder abstraction for the input path
        File folder = new File(path);
        
        //if the folder exists, removes the oldest log files
        if (folder.exists() && folder.isDirectory()) 
        {
            File[] content = folder.listFiles();
            // null means the directory could not be listed. Every entry counts toward retention,
            // whatever its name. With retention 10 and 12 entries, the loop deletes the first
            // three by name, leaving 9, so the new log makes 10.
            if (content == null)
                throw new IOException("access denied to " + path);
            
            //sorts by name, which is by age for logs named yyyyMMddHHmmss
            Arrays.sort(content);
            
            //deletes files until, counting the log of the current run, no more
            //than the retention are kept
            for (int i = 0; content.length - i >= retention; i++)
                content[i].delete();
        }//if
        //otherwise tries to create it
        else if (!folder.mkdir())
            throw new IOException("access denied to " + path);
            
        //configures the Logger
        Logger logger = Logger.getLogger(source);
        // Records below this level are dropped by the logger itself, before they reach this
        // handler or any handler added elsewhere.
        logger.setLevel(level);
        
        //configures the FileHandler
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // FileHandler treats this string as a pattern: "/" is the local separator, and a "%" in
        // path is read as a pattern field. The name is 14 digits at one-second resolution.
        FileHandler textHandler =
                new FileHandler(path + "/" + formatter.format(new Date())
                                + ".log");
        // Produces one line per record, so a log file can be read line by line.
        textHandler.setFormatter(new BasicLogFormatter());
        // addHandler appends. Calling setup twice for the same source writes each record to both
        // files, which is why setup should run only once. Parent handlers are left enabled and
        // still receive the records.
        logger.addHandler(textHandler);
    }//setup(String, String, int, Level)
   
//------------------------------------------------------------------- CLASSES
//----------------------------------------------------------------------------
    /**
     * Simple LogRecord formatter that uses one line per LogRecord and includes
     * a minimum of information
     * 
     */
    private static class BasicLogFormatter extends Formatter
    {
        //formats LogRecord to include only timestamp, level, message and the
        //source method and class in between parenthesis
        @Override
        public String format(LogRecord record)
        {
            //uses StringBuilder for performance
            StringBuilder builder = new StringBuilder();
            
            //stores timestamp in builder
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Uses the record's event time, not the time of formatting, at minute resolution in
            // the default time zone. A new SimpleDateFormat is built per call because instances
            // are not thread-safe.
            String dateString = df.format(new Date(record.getMillis()));
            // The resulting line reads "yyyy-MM-dd HH:mm | LEVEL | message (method in class)"
            // followed by CRLF.
            builder.append(dateString);
            
            //stores level and message
            builder.append(" | ");
            // Level.toString gives the level name, such as FINER.
            builder.append(record.getLevel());
            builder.append(" | ");
            // formatMessage fills in the record's parameters and applies its resource bundle, if
            // any.
            builder.append(formatMessage(record));
                
            //stores other extra information inside parenthesis
            builder.append(" (");
            // The source method and class may be null when the caller could not be inferred.
            // StringBuilder then appends the text "null".
            builder.append(record.getSourceMethodName());
            builder.append(" in ");
            builder.append(record.getSourceClassName());
            // The line terminator is always "\r\n", unlike Configuration.save, which uses the
            // platform separator.
            builder.append(")\r\n");
                
            //returns formatted record
            return builder.toString();
        }//format
    }//BasicLogFormatter
}//LoggerUtils
