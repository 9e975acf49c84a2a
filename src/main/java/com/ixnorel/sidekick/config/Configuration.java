package com.ixnorel.sidekick.config;

import com.ixnorel.sidekick.error.LineParserException;
import com.ixnorel.sidekick.error.ParserException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Manages the loading, saving and usage of a configuration file.
 *
 * <p>
 * Each property must first be defined using the <code>define</code> method.
 * </p>
 *
 */
public class Configuration
{
    //version of the configuration file format, written as a date (ISO 8601
    //without dashes), stored in the first line of the configuration file
    public static final long VERSION = 20140801;
    
    //contains information about the type and value of the property with a
    //certain key
    private class Entry
    {
        /**
         * The class every value of this property must be an instance of. define and set check
         * against it, save writes its name between the brackets, and the value is read back
         * through Class.forName of that name.
         */
        public Class<?> type;
        /**
         * Set once at define. reset copies this reference back into currentValue, so defaults are
         * restored without rereading the file.
         */
        public Object defaultValue;
        /**
         * What get returns and save writes. It may be null for any type, but Parser refuses null
         * when loading numeric, Character and Boolean types.
         */
        public Object currentValue;
        
        /**
         * Both fields start as the same reference, so a newly defined property counts as unchanged
         * in reset's reference comparison until something is assigned.
         */
        public Entry(Class<?> type, Object value)
        {
            this.type = type;
            defaultValue = value;
            currentValue = value;
        }
    }
    
    //delimits the type in the save file
    private final static String CLASS_OPEN = "(";
    /**
     * The type is delimited by either bracket, and the value starts at "=". A key containing "(",
     * ")" or "=" is written by save but makes that line fail to parse on the next load, because
     * the splits then yield the wrong number of pieces.
     */
    private final static String CLASS_CLOSE = ")";
    
    //delimits the key and value in the save file
    private final static String DELIMITER = "=";
    
    //path of the configuration file
    private File path;
    
    //used to parse lines from a configuration file
    private Parser parser;
    
    //true if the current configuration is not equal to the one on file
    private boolean unsaved;
    
    //contains information about all properties, sorted by key
    private SortedMap<String,Entry> entries;

//--------------------------------------------------------------------- CONSTR
//----------------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * Indicates the path of the configuration file, using the default parser.
     * </p>
     *
     * @param path  the path of the configuration file, cannot be null
     */
    public Configuration(String path)
    {
        //calls main constructor
        this(path, new Parser());
    }//constructor(String)

//----------------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * Indicates the path of the configuration file, and provides a parser.
     * </p>
     *
     * @param path      the path of the configuration file, cannot be null
     * @param parser    used to parse lines from a configuration file, can be
     *                  null to use the default parser
     */
    public Configuration(String path, Parser parser)
    {
        // new File throws NullPointerException for a null string, so a null path fails here before
        // setPath's IllegalArgumentException check is reached.
        this(new File(path), parser);
    }//constructor(String, Parser)

//----------------------------------------------------------------------------
    /**
     * Constructor.
     * <p>
     * Indicates the path of the configuration file, using the default parser.
     * </p>
     *
     * @param path  the path of the configuration file, cannot be null
     */
    public Configuration(File path)
    {
        //calls main constructor
        this(path, new Parser());
    }//constructor(File)

//----------------------------------------------------------------------------
    /**
     * Main constructor.
     *
     * @param path      the path of the configuration file, cannot be null
     * @param parser    used to parse lines from a configuration file, can be
     *                  null to use the default parser
     */
    public Configuration(File path, Parser parser)
    {
        //checks for illegal arguments
        setPath(path);
        
        //initializes fields
        this.parser = (parser == null ? new Parser() : parser);
        // A TreeMap keeps keys in natural String order, so save writes lines in key order and
        // getAll returns them the same way.
        this.entries = new TreeMap<String,Entry>();
        // A fresh configuration starts as saved. load sets the flag when the file is missing or
        // when reading fails.
        this.unsaved = false;
    }//constructor(File, Parser)

//-------------------------------------------------------------------- PATH IO
//----------------------------------------------------------------------------
    /**
     * Sets the path of the configuration file.
     * 
     * @param path      the path of the configuration file, cannot be null
     */
    public final void setPath(File path)
    {
        //checks for illegal arguments
        if (path == null)
            throw new IllegalArgumentException("null path");
        
        //updates local file path
        this.path = path;
    }//setPath(File)
    
//----------------------------------------------------------------------------
    /**
     * Returns the path of the configuration file.
     * 
     * @return      the current path
     */
    public File getPath() { return path; }//getPath

//------------------------------------------------------- SCHEMA CONFIGURATION
//----------------------------------------------------------------------------
    /**
     * Checks if this configuration -i.e. schema- is empty.
     * 
     * @return      whether this configuration is empty.
     */
    public boolean isEmpty() { return entries.isEmpty(); }
    
//----------------------------------------------------------------------------
    /**
     * Checks if a property has been defined.
     *
     * @param key   the key of the property
     * @return      <code>true</code> if the property has been defined,
     *              <code>false</code> otherwise
     */
    public boolean has(String key) { return entries.containsKey(key); }

//----------------------------------------------------------------------------
    /**
     * Defines a new property.
     * 
     * @param key       the key of the new property, cannot be null or empty
     * @param type      the class of the property, cannot be null
     * @param value     the default value, can be null
     */
    public void define(String key, Class<?> type, Object value)
    {
        //checks for illegal arguments
        if (key == null)
            throw new IllegalArgumentException("null key");
        // The empty key is rejected here, in undefine and in set. get and has do not check for it:
        // get reports it as undefined and has returns false.
        if (key.equals(""))
            throw new IllegalArgumentException("key is an empty string");
        if (type == null)
            throw new IllegalArgumentException("type is null");
        // A null default is accepted for any type, and define never touches the unsaved flag.
        // Defining an existing key again replaces its entry, discarding its current value.
        if ((value != null) && (!type.isInstance(value)))
            throw new IllegalArgumentException("value " + value
                                              + " is not a " + type.getName());

        //defines that property
        entries.put(key, new Entry(type, value));
    }//define(String, Class, Object)
    
//----------------------------------------------------------------------------
    /**
     * Breaks a property definition.
     *
     * @param key   the key of the property to undefine, cannot be null.
     */
    public void undefine(String key)
    {
        //checks for illegal arguments
        if (key == null)
            throw new IllegalArgumentException("null key");
        // The unsaved flag below is set even when no property with this key existed, since the
        // result of remove is not checked.
        if (key.equals(""))
            throw new IllegalArgumentException("key is an empty string");
        
        //"undefines" the property by removing its entry
        this.entries.remove(key);
        
        //indicates that this configuration is not equal to the save file
        unsaved = true;
    }//undefine(String)

//------------------------------------------------------- DATA CONFIGURATION
//----------------------------------------------------------------------------
    /**
     * Returns the current value of the property with the input key.
     *
     * @param key       the key of the property, cannot be null
     * @return          the value of the property, can be null
     */
    public <T> T get(String key)
    {
        //checks for illegal arguments
        if (key == null)
            throw new IllegalArgumentException("null key");
        // The cast to T is unchecked. A wrong T surfaces as a ClassCastException where the caller
        // assigns the result, not in this method.
        if (!entries.containsKey(key))
            throw new IllegalArgumentException("property " + key
                                               + " has not been defined");

        //returns current value of the input key
        return (T)entries.get(key).currentValue;
    }//get(String)

//----------------------------------------------------------------------------
    /**
     * Returns a map of matching properties.
     * 
     * @param key       a regular expression, used to match keys, cannot be null
     * @return          a map of the current value of the properties which keys
     *                  match the input regular expression, the entries in the
     *                  map are sorted by their key, includes only the matching
     *                  properties, cannot be null
     */
    public <T> SortedMap<String,T> getAll(Pattern key)
    {
        //checks for illegal arguments
        if (key == null)
            throw new IllegalArgumentException("null regex");
        
        //will contain the map of matching entries
        SortedMap<String,T> subMap = new TreeMap<String,T>();
        
        //iterates over all properties, adds those with matching keys
        for (String k : entries.keySet())
            if (key.matcher(k).matches())
                subMap.put(k, (T)entries.get(k).currentValue);

        //returns
        return subMap;
    }//getAll(Pattern)

//----------------------------------------------------------------------------
    /**
     * Assigns a value to a property.
     *
     * @param key       the key of the property, cannot be null
     * @param value     the value to assign to the property, can be null
     */
    public void set(String key, Object value)
    {
        //checks for illegal arguments
        if (key == null)
            throw new IllegalArgumentException("null key");
        if (key.equals(""))
            throw new IllegalArgumentException("key is an empty string");
        if (!entries.containsKey(key))
            throw new IllegalArgumentException("property " + key
                                               + " has not been defined");
        // The containment check above guarantees the entry is non-null here.
        Entry entry = entries.get(key);
        // As in define, null passes for any type.
        if ((value != null) && (!entry.type.isInstance(value)))
        {
            // The same mismatch raises IllegalArgumentException in define but ClassCastException
            // here, so callers must catch each separately.
            throw new ClassCastException("value " + value
                                         + " is not a "+entry.type.getName());
        }
        
        //assigns the property the value by:
        //  if  null value and a non-null currentValue exist, OR
        //  if  the new value and the currentValue are not equal
        if (((value == null) && (entry.currentValue != null))
             || ((value != null) && (!value.equals(entry.currentValue))))
        {
            // Only a value that differs by equals marks the configuration unsaved. During load,
            // any flag set here is overwritten afterwards by load's line-count comparison.
            entry.currentValue = value;
            
            //sets unsaved flag to true
            this.unsaved = true;
        }
    }//set(String, Object)

//----------------------------------------------------------------------------
    /**
     * Resets all the properties to their default value.
     */
    public void reset()
    {
        //sets all properties to their default values
        for (Entry entry : entries.values())
        {
            // Compares by reference, not equals. A current value that equals the default but is a
            // different object still marks the configuration unsaved. Once set, the flag is never
            // cleared here. With no properties, the flag is left as it was.
            if ((this.unsaved != true)
                && (entry.currentValue != entry.defaultValue))
                this.unsaved = true;
            
            // After this, current and default share one object, so mutating a mutable value
            // through get also changes the default.
            entry.currentValue = entry.defaultValue;
        }
    }//reset()

//----------------------------------------------------------------------------
    /**
     * Indicates if changes to this configuration have not been saved to file
     * yet.
     *
     * @return      <code>false</code> if this configuration is equal to the one
     *              in its file
     */
    public boolean hasUnsavedChanges()
    {
        //returns
        return (this.unsaved);
    }//hasUnsavedChanges()
    
//----------------------------------------------------------------------------
    /**
     * Loads the saved configuration.
     * <p>
     * Only values of properties that have been previously defined using
     * <code>define(String, Class, Object)</code> are assigned.
     * </p>
     * 
     * <p>
     * If this method throws an exception, <code>reset()</code> will be called
     * automatically in order to return all properties to their default values.
     * </p>
     *
     * @return          <code>true</code> if the configuration has been
     *                  successfully loaded, <code>false</code> if the
     *                  configuration file does not exist
     * @throws IOException  if some I/O problem occurs reading the
     *                      configuration file
     * @throws LineParserException if some parsing problem occurs reading the
     *                             configuration file
     * 
     */
    public boolean load()
    throws IOException, LineParserException
    {
        //loads the configuration from file, if any
        try
        {
            //checks if configuration file exists
            if (!path.exists())
            {
            	//the configuration has been created and thus has unsaved changes
            	unsaved = true;
            	
                //returns
                return false;
            }//if
            
            //opens configuration file for reading; will be closed automatically
            try (LineNumberReader lnr = new LineNumberReader
                                         (new BufferedReader
                                             (new FileReader(path))))
            {
               //first line (v) contains the version identifier in long format
               long version = -1;
               // Long.decode also accepts signed, hexadecimal (0x) and leading-zero octal forms.
               // The decoded value must equal VERSION exactly, so a file of any other version is
               // refused and load resets to defaults.
               try
               {
                   //reads version from file
                   version = Long.decode(lnr.readLine());
                   
                   //checks version
                   if (version != VERSION)
                       throw new LineParserException("deprecated configuration",
                                                     lnr.getLineNumber());
               }//try
               catch(NumberFormatException | NullPointerException nfe)
               {
                   // The version line has been consumed, so the line number reported here is 1,
                   // or 0 for an empty file, which has no version line.
                   throw new LineParserException("non-number version id",
                                                 lnr.getLineNumber());
               }//catch
               
               //parses all properties; the file differs from this configuration
               //if its number of lines for defined properties is not the number
               //of defined properties
               unsaved = parseProperties(lnr) != entries.size();
            }//with

            //returns
            return true;
        }//try
        catch(IOException | LineParserException ioe)
        {
            //calls reset() in order to return all properties to their default
            //values
            reset();
            
            //sets unsaved flag to true, to indicate that the saved
            //configuration is not present anymore
            unsaved = true;
            
        	//exception is re-thrown, will be handled by application
            throw ioe;
        }//catch
    }//load()

    /**
     * Reads every line after the version line. Lines for undefined keys are still split,
     * class-resolved and parsed, so a bad line fails the whole load even when its key is ignored.
     * A blank line splits into a single empty piece and is rejected as invalid. Returns the number
     * of lines for defined keys, which load counts against defined properties, so a line for a
     * removed key does not stand in for a missing new one.
     */
    private int parseProperties(LineNumberReader lnr)
    throws IOException, LineParserException
    {
        //will contain each read line from the file, null at the end of file
        String line;
        
        //the number of lines for defined keys
        int read = 0;

        //parses all other lines; each line contains a property in the
        //following format:
        //  [key]([type])=[value]
        //  i.e.
        //  enabled(java.lang.Boolean)=true
        while ((line = lnr.readLine()) != null)
        {
            //splits line in a key and a value
            //  delimited[0]    the key and its type
            //  delimited[1]    the value associated with that key, optional
            //                  hint: if delimited[1] is not given, the value
            //                  is null
            String[] delimited = line.split(DELIMITER);
            // String.split drops trailing empty strings, so "name(java.lang.String)=" yields one
            // piece. A null current value and an empty string are both written as nothing after
            // "=", and both read back as null. A value containing "=" yields three pieces and is
            // rejected.
            String readValue;
            if (delimited.length == 2)
                readValue = delimited[1];
            else if (delimited.length == 1)
                readValue = null;
            else
                throw new LineParserException("invalid property",
                                              lnr.getLineNumber());
           
            //splits the key into name (key[0]) and type (key[1]),
            //  key[0]      the key
            //  key[1]      the name of the type, enclosed in brackets
            String[] keyInfo = delimited[0].split("\\" + CLASS_OPEN
                                                  + "|\\" + CLASS_CLOSE);
            // Example: "enabled(java.lang.Boolean)" splits into "enabled" and "java.lang.Boolean".
            // The empty piece after ")" is dropped by split, so a well-formed key gives exactly 2
            // pieces.
            if (keyInfo.length != 2)
                throw new LineParserException("invalid property",
                                              lnr.getLineNumber());
            
            //parses data
            try
            {
                //gets class of value
                Class<?> type = Class.forName(keyInfo[1]);
                
                //parses the value
                Object value = parser.toValue(type, keyInfo[0], readValue);
                
                //assigns value only if property exists, this is to avoid
                //assigning values to undefined properties
                if (has(keyInfo[0]))
                {
                    set(keyInfo[0], value);
                    read++;
                }//if
            }//try
            catch(ClassNotFoundException cnfe)
            {
                // Class.forName needs the fully qualified name, which is what getName writes on
                // save.
                throw new LineParserException("invalid class",
                                              lnr.getLineNumber());
            }//catch
            catch(ParserException | ClassCastException pe)
            {
                // A value of another type than the defined one (ClassCastException from set) is
                // unexpected too. The detail of the exception is dropped. Only the line number
                // reaches the caller.
                throw new LineParserException("unexpected value",
                                              lnr.getLineNumber());
            }//catch
        }//while
        
        return read;
    }//parseProperties(LineNumberReader)

//----------------------------------------------------------------------------
    /**
     * Copies all configuration values from the file provided as the first
     * argument.
     * <p>
     * This method defines all properties in a temporary configuration, loads
     * it from the input file and copies its values into this configuration.
     * </p>
     * 
     * @param file          a file from which the configuration will be
     *                      extracted
     * @throws IOException  if some I/O problem occurs when accessing the input
     *                      saved configuration file
     * @throws LineParserException if some parsing problem occurs when accessing
     *                             the input saved configuration file
     * @throws FileNotFoundException if the input saved configuration does not
     *                               exist
     */
    public void copyFrom(File file)
    throws IOException, LineParserException
    {
        //defines a temporary configuration from the input file
        Configuration target = new Configuration(file, parser);
        
        //defines all properties for the target configuration
        entries.keySet().stream().forEach((k) ->
        {
            //copies definition to the target configuration
            Entry entry = entries.get(k);
            // Each property starts from its default in the temporary configuration. A property
            // absent from the input file therefore ends up reset to its default here, not left at
            // its current value. If target.load throws, this configuration is left untouched.
            target.define(k, entry.type, entry.defaultValue);
        });
        
        //loads target configuration from the input file, if any
        if (target.load() == true)
            //copies all values from the target configuration
            entries.keySet().stream().forEach((k) ->
            { set(k, target.get(k)); });
        else
            //the input file does not exist
            throw new FileNotFoundException("" + file);
    }//copyFrom(File)

//----------------------------------------------------------------------------
    /**
     * Stores the current configuration, if it has unsaved changes.
     *
     * @throws IOException  if some I/O problem occurs when saving the
     *                      configuration
     */
    public void save()
    throws IOException
    {
        //if this configuration has not been modified -i.e. is equal to the
        //save file- return without writting to the file
        if (!unsaved)
            return;
        
        //opens file with buffered write, will be closed automatically
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(path)))
        {
        	//writes version
            bw.write("" + VERSION);
            // VERSION is written in decimal so Long.decode reads it back. newLine uses the
            // platform separator, and readLine on load accepts "\n", "\r\n" or "\r".
            bw.newLine();

            //variable
            for (String key : entries.keySet())
            {
                //writes key
                bw.write(key);
                
                //gets type of value in this entry
                Entry entry = entries.get(key);
                
                //writes type
                bw.write(CLASS_OPEN + entry.type.getName() + CLASS_CLOSE);
                
                //writes delimiter
                bw.write(DELIMITER);
                
                //writes value as a string
                bw.write(parser.toString(entry.type, key, entry.currentValue));

                //writes line terminator (depends on the operating system)
                bw.newLine();
            }//for
            
            //unsaved changes have now being saved
            unsaved = false;
        }//with
        catch(IOException se)
        {
            //exception is re-thrown
            throw se;
        }//catch
    }//save()
}//Configuration
