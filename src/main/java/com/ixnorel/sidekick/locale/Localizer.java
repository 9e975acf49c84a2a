package com.ixnorel.sidekick.locale;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Provides the option to show localized messages.
 * This class provides several methods to localize text and show information
 * messages to the user.
 * <p>
 * Each class making use of it must be provided a bundle in all languages that
 * need to be supported. Each bundle contains several lines with the following
 * format:
 * <pre>
 *     [KEY]=[LOCALIZED TEXT]
 * </pre>
 * <p>
 * The name of the bundle is the root followed by the fully qualified name of
 * the class making use of it if bundles are exploded, or by its simple name
 * otherwise. If no bundle exists for the default locale, the English bundle
 * is used.
 *
 */
public class Localizer
{
    //will be used to print debug messages to the console, maintains the name of
    //the class to preserve the source of the message
    private final static Logger LOGGER =
                                    Logger.getLogger(Localizer.class.getName());
    
    //used as the first section for every bundle
    private static String root = "";
    
    //whether bundle names use the full class name or the simple class name
    private static boolean exploded = true;
    
    //a cache of bundles that have been retrieved
    private static Map<String,ResourceBundle> bundles = new HashMap<>();
    
    //a list of bundles that could not be loaded
    private static List<String> missingBundles = new ArrayList<>();

//------------------------------------------------------------------ SETTINGS
//----------------------------------------------------------------------------
    /**
     * Initializes localization using the provided root, keeping the current
     * exploded flag.
     * @param root
     *         the root that will be prepended to all bundles, cannot
     *         be null use the empty string "" for the default location
     */
    public static void initialize(String root)
    {
        //initializes using current exploded flag
        initialize(root, exploded);
    }//initialize(String)
    
//----------------------------------------------------------------------------
    /**
     * Initializes localization using the current root and whether bundles are
     * exploded.
     * @param   exploded
     *         whether bundles should be named after the fully qualified name
     *         of the class, or after its simple name
     */
    public static void initialize(boolean exploded)
    {
        //initializes using provided exploded flag
        initialize(root, exploded);
    }//initialize(boolean)
    
//----------------------------------------------------------------------------
    /**
     * Initializes localization with the provided root and whether bundles are
     * exploded.
     * @param root
     *         the root that will be prepended to all bundles, cannot
     *         be null use the empty string "" for the default location
     * @param   exploded
     *         whether bundles should be named after the fully qualified name
     *         of the class, or after its simple name
     */
    public static void initialize(String root, boolean exploded)
    {
        //appends a separator to the root if it has none
        if ((!root.equals("")) && (!root.endsWith(".")) && (!root.endsWith("/")))
            root += ".";
        // Example: root "i18n" becomes "i18n.", so class com.a.Foo looks up bundle
        // "i18n.com.a.Foo". A root already ending in "." or "/" is kept as is, and "" adds no
        // prefix. A null root fails with NullPointerException at the equals call above.
        Localizer.root = root;
        
        // Affects only names built from now on. Bundles cached under earlier names stay in the
        // cache until purgeBundleCache.
        Localizer.exploded = exploded;
    }//initialize(String, boolean)
    
//----------------------------------------------------------------------------
    /**
     * Remove all loaded locale bundles from the cache.
     */
    public static void purgeBundleCache()
    {
        //removes all bundles from cache
        bundles.clear();
        
        //removes all missing bundle, will allow this bundles to be loaded
        missingBundles.clear();
    }//purgeBundleCache
    	
//------------------------------------------------------------- TEXT ACCESS
//----------------------------------------------------------------------------
    /**
     * Returns a localized message with the input key.
     * @param   source
     *         the class for which the key will be located, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @return  the localized message with the input key, or the key itself if
     *         such bundle has not been found or contains an invalid  key
     */
    public static String get(Class<?> source, String key)
    {
        //no arguments are given
        return get(source, key, (Object[])null);
    }//get(Class,  String)
    
//----------------------------------------------------------------------------
    /**
     * Returns a formatted localized message with the input key and parameters.
     * @param   source
     *         the class for which the key will be located, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   args
     *         the arguments to be formatted with the message optional
     * @return  the localized message with the input key, or the key itself if
     *         such bundle has not been found or contains an invalid  key
     */
    public static String get(Class<?> source, String key, Object... args)
    {
        //checks for invalid arguments
        if (source == null)
            throw new IllegalArgumentException("source is null");
        // The key is checked even though it may never be looked up, because when no bundle exists
        // it is returned unchanged as the fallback text.
        if (key == null)
            throw new IllegalArgumentException("key is null");

        //gets default locale
        Locale locale = Locale.getDefault();

        //creates bundle name with the root followed by either the full class
        //name or the simple class name
        String file = (exploded ? (root + source.getName())
                                          : (root + source.getSimpleName()));
        
        //gets bundle, likely from cache if it has already been loaded
        ResourceBundle bundle = getBundle(file);
        
        //returns key itself if no bundle could be found
        if (bundle == null)
            return key;
        	
        //tries to get localized text
        try
        {
            //looks up text in bundle
            String property = bundle.getString(key);
            
            //formats data from input arguments (if any)
            MessageFormat formatter = new MessageFormat(property, locale);
            // Text always goes through MessageFormat, even with no arguments. A single quote in
            // bundle text must therefore be doubled to appear, and "{0}" stays literal when args
            // is null. Formatting uses the default locale even when the English bundle was the one
            // loaded.
            return formatter.format(args);
        }//try
	    catch (MissingResourceException e)
	    {
            //logs a warning to the console, no action is taken
            LOGGER.log(Level.WARNING,
                       "Missing key {0} in bundle {1} for locale {2}", new
                       Object[]{key, file, locale});
		
            //returns key itself
            return key;
		}//catch
    }//get(Class, String, Object...)
    
//----------------------------------------------------------------------------
    /**
     * Returns a localized message with the input key.
     * @param   source
     *         the object for which the key will be located, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @return  the localized message with the input key, or the key itself if
     *         such bundle has not been found, contains an invalid  key
     */
    public static String get(Object source, String key)
    {
        //no arguments are given
        return get(source, key, (Object[])null);
    }//get(Object, String)
    
//----------------------------------------------------------------------------
    /**
     * Returns a localized message with the input key, formatting it with the
     * provided arguments, if any.
     * @param   source
     *         the object for which the key will be located, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   arguments
     *         the arguments to be formatted with the message optional
     * @return  the localized message with the input key, or the key itself if
     *         such bundle has not been found or contains an invalid  key
     */
    public static String get(Object source, String key, Object... arguments)
    {
        //checks for invalid arguments
        if (source == null)
            throw new IllegalArgumentException("source is null");
        
        //forwards to the corresponding get method
        return get(source.getClass(), key, arguments);
    }//get(Object, String, Object...)

//---------------------------------------------------------------------- error
//----------------------------------------------------------------------------
    /**
     * Shows an error message with the input key, using the source as context.
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     */
    public static void error(Class<?> source, String key)
    {
        //no arguments are given
        error(source, key, (Object[])null);
    }//error(Class, String)
    
//----------------------------------------------------------------------------
    /**
     * Shows an error message with the input key, and formats it with the input
     * array of objects.
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   args
     *         the arguments to be formatted with the message, may be null
     */
    public static void error(Class<?> source, String key, Object... args)
    {
        //gets localized message
        String text = get(source, key, args);
        
        //shows error message
        errorMessage(null, text);
        
        //returns
        return;
    }//error(Class, String, Object...)
    
//----------------------------------------------------------------------------
    /**
     * Shows an error message with the input key, using the source as context.
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     */
    public static void error(Object source, String key)
    {
        //no arguments are given
        error(source, key, (Object[])null);
    }//error(Object, String)
    
//----------------------------------------------------------------------------
    /**
     * Shows an error message with the input key, using the source as context,
     * formatting it with the provided arguments.
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   arguments
     *         the arguments to be formatted with the message, may be null
     */
    public static void error(Object source, String key, Object... arguments)
    {
        //uses the source as anchor if it is a component
        Component anchor = null;
        // The bundle name comes from the runtime class of source, so a subclass instance looks up
        // its own bundle, not its parent's. An anonymous class has an empty simple name, so in
        // non-exploded mode its bundle name is the root alone. A null source fails at getClass
        // with NullPointerException, not IllegalArgumentException. A non-component source leaves
        // the dialog without a parent.
        if (source instanceof Component)
            anchor = (Component)source;
        
        //gets localized message by forwarding to class based method
        String text = get(source.getClass(), key, arguments);
        
        //shows error message
        errorMessage(anchor, text);
        
        //returns
        return;
    }//error(Object, String, Object[])

//----------------------------------------------------------------------------
    /**
     * Shows an error message with the input local text, using the input source
     * as context
     * @param   anchor
     *         component that will be used as the graphical anchor of the
     *         message, may be null
     * @param   message
     *         a localized message text, cannot be null
     */
    private static void errorMessage(Component anchor, String message)
    {
        //shows error message, wrapping the text in html tags
        JOptionPane.showMessageDialog(anchor, "<html>" + message + "</html>",
                                      "***", JOptionPane.ERROR_MESSAGE);
    }//errorMessage
    
//------------------------------------------------------------------- confirm
//----------------------------------------------------------------------------
    /**
     * Shows a confirmation message and returns the user's choice.
     * <p>
     * This method will not return until the user closes or interacts with the
     * message.
     * </p>
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @return  a constant indicating the choice of this message,
     *         one of {@code JOptionPane.YES_OPTION}, {@code NO_OPTION},
     *         {@code CANCEL_OPTION} or {@code CLOSED_OPTION}
     */
    public static int confirm(Class<?> source, String key)
    {
        //no arguments are given
        return confirm(source, key, (Object[])null);
    }//confirm(Class, String)
    
//----------------------------------------------------------------------------
    /**
     * Shows a confirmation message and returns the user's choice, formatting
     * the message with the provided arguments, if any.
     * <p>
     * This method will not return until the user closes or interacts with the
     * message.
     * </p>
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   args
     *         the arguments to be formatted with the message, may be null
     * @return  a constant indicating the choice of this message,
     *         one of {@code JOptionPane.YES_OPTION}, {@code NO_OPTION},
     *         {@code CANCEL_OPTION} or {@code CLOSED_OPTION}
     */
    public static int confirm(Class<?> source, String key, Object... args)
    {
        //gets localized message
        String text = get(source, key, args);
        
        //returns user's choice
        return confirmMessage(null, text);
    }//confirm(Class, String, Object...)
    
//----------------------------------------------------------------------------
    /**
     * Shows a confirmation message and returns the user's choice.
     * <p>
     * This method will not return until the user closes or interacts with the
     * message.
     * </p>
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @return  a constant indicating the choice of this message,
     *         one of {@code JOptionPane.YES_OPTION}, {@code NO_OPTION},
     *         {@code CANCEL_OPTION} or {@code CLOSED_OPTION}
     */
    public static int confirm(Object source, String key)
    {
        //no arguments are given
        return confirm(source, key, (Object[])null);
    }//confirm(Object, String)
    
//----------------------------------------------------------------------------
    /**
     * Shows a confirmation message and returns the user's choice, using the
     * input source as context and formatting the message with the provided
     * arguments, if any.
     * <p>
     * This method will not return until the user closes or interacts with the
     * message.
     * </p>
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   arguments
     *         the arguments to be formatted with the message, may be null
     * @return  a constant indicating the choice of this message,
     *         one of {@code JOptionPane.YES_OPTION}, {@code NO_OPTION},
     *         {@code CANCEL_OPTION} or {@code CLOSED_OPTION}
     */
    public static int confirm(Object source, String key, Object... arguments)
    {
        //uses the source as anchor if it is a component
        Component anchor = null;
        // Same anchor and class rules as in error: only a Component source parents the dialog, and
        // the bundle follows the runtime class.
        if (source instanceof Component)
            anchor = (Component)source;
        
        //gets localized message by forwarding to class based method
        String text = get(source.getClass(), key, arguments);
        
        //returns user's choice
        return confirmMessage(anchor, text);
    }//confirm(Object, String, Object[])
    
//----------------------------------------------------------------------------
    /**
     * Shows a confirmation message and returns the user's choice, using the
     * input source as context
     * @param   anchor
     *         component that will be used as the graphical anchor of the
     *         message, may be null
     * @param   message
     *         a localized message text, cannot be null
     * @return  a constant indicating the choice of this message,
     *         one of {@code JOptionPane.YES_OPTION}, {@code NO_OPTION},
     *         {@code CANCEL_OPTION} or {@code CLOSED_OPTION}
     */
    private static int confirmMessage(Component anchor, String message)
    {
        //shows confirmation message, wrapping the text in html tags
        return JOptionPane.showConfirmDialog(anchor, "<html>" + message
                                                     + "</html>");
    }//confirmMessage

//--------------------------------------------------------------------- inform
//----------------------------------------------------------------------------
    /**
     * Shows an informative message with the input key, using the source as
     * context
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     */
    public static void inform(Class<?> source, String key)
    {
        //no arguments are given
        inform(source, key, (Object[])null);
    }//inform(Class, String)

//----------------------------------------------------------------------------
    /**
     * Shows an informative message with the input key and formats it with the
     * provided arguments, if any.
     * @param   source
     *         the class whose bundle contains the message, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   args
     *         the arguments to be formatted with the message, may be null
     */
    public static void inform(Class<?> source, String key, Object... args)
    {
        //gets localized message
        String text = get(source, key, args);
        
        //shows informative message
        informMessage(null, text);
        
        //returns
        return;
    }//inform(Class, String, Object...)

//----------------------------------------------------------------------------
    /**
     * Shows an informative message with the input key, using the source as
     * context.
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     */
    public static void inform(Object source, String key)
    {
        //no arguments are given
        inform(source, key, (Object[])null);
    }//inform(Object, String)

//----------------------------------------------------------------------------
    /**
     * Shows an informative message with the input key, using the source as
     * context and formatting it with the provided arguments, if any.
     * @param   source
     *         the object whose class bundle contains the message, used as
     *         anchor if it is a component, cannot be null
     * @param   key
     *         the key that will be looked up in the reference bundle,
     *         cannot be null
     * @param   arguments
     *         the arguments to be formatted with the message, may be null
     */
    public static void inform(Object source, String key, Object... arguments)
    {
        //uses the source as anchor if it is a component
        Component anchor = null;
        // Same anchor and class rules as in error: only a Component source parents the dialog, and
        // the bundle follows the runtime class.
        if (source instanceof Component)
            anchor = (Component)source;
        
        //gets localized message by forwarding to class based method
        String text = get(source.getClass(), key, arguments);
        
        //shows informative message
        informMessage(anchor, text);
        
        //returns
        return;
    }//inform(Object, String, Object[])

//----------------------------------------------------------------------------
    /**
     * Shows an informative message whith the input local text, using the input
     * source as context
     * @param   anchor
     *         component that will be used as the graphical anchor of the
     *         message, may be null
     * @param   message
     *         a localized message text, cannot be null
     */
    private static void informMessage(Component anchor, String message)
    {
        //shows informative message, wrapping the text in html tags
        JOptionPane.showMessageDialog(anchor, "<html>" + message + "</html>",
                         "***", JOptionPane.INFORMATION_MESSAGE);
    }//informMessage

//------------------------------------------------------------------- HELPERS
//----------------------------------------------------------------------------
    /**
     * Returns a localized bundle for the input resource, from the cache if it
     * has already been loaded.
     * 
     * @param   resource 
     *         the name of the localized bundle to search, cannot be null
     * @return  the corresponding bundle, or null if neither the bundle for the
     *         default locale nor the English bundle could be loaded
     */
    private static ResourceBundle getBundle(String resource)
    {
        //cancels request if it has already failed
        if (missingBundles.contains(resource))
        	return null;
        
        //looks for input bundle name in cache
        ResourceBundle bundle = bundles.get(resource);
        // The cache is keyed by bundle name only, not by locale. After the default locale changes,
        // the earlier locale's bundle keeps being returned until purgeBundleCache. A name recorded
        // as missing returns null at once, so get returns the key itself without retrying the
        // load.
        if (bundle != null)
            //returns existing bundle
        	return bundle;

        //tries to create a new bundle
	    try
	    {
            //uses default locale
            bundle = ResourceBundle.getBundle(resource, Locale.getDefault());
	            
            //saves new bundle in the cache
	        bundles.put(resource, bundle);
		}//try
		catch (MissingResourceException e)
		{
            //missing bundle is logged
            LOGGER.log(Level.WARNING, "Missing bundle {0} for locale {1}", new
                       Object[]{resource, Locale.getDefault()});
		        
		    //loads default bundle (English)
		    try
		    {
		        //loads base bundle
		         bundle = ResourceBundle.getBundle(resource, Locale.ENGLISH);
		        
        	    //saves new bundle in the cache
                bundles.put(resource, bundle);
            }//try
		    catch(MissingResourceException f)
		    {
		        //missing base bundle is logged as a severe error message
		        LOGGER.log(Level.SEVERE, "Missing base bundle {0}", resource);
		        	    
		        //saves missing bundle in the cache to avoid any further loads
		        missingBundles.add(resource);
		    }//catch
		}//catch
		
        //returns null if creation failed
        return bundle;
    }//getBundle
}//Localizer
