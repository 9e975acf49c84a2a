package com.ixnorel.sidekick.config;

import com.ixnorel.sidekick.error.ParserException;

/**
 * Contains the default methods for parsing the strings of a configuration file
 *
 * <p>
 * Parses String, Character, Integer, Long, Short, Double, Float and Boolean
 * values. Subclasses may override these methods to support other types.
 * </p>
 *
 */
public class Parser
{
//----------------------------------------------------------------------------
    /**
     * Returns a String representation of a property
     * <p>
     * The representation is given by the <code>toString()</code> method of
     * the value.
     * </p>
     *
     * @param type      The type of the property
     * @param key       The key associated to the property
     * @param value     The value stored in the property
     * @return          A String representation of the input property,
     *                  <code>null</code> becomes an empty String
     */
    public String toString(Class<?> type, String key, Object value)
    {
        //all that matters is the string representation of that value
        return (value == null ? "" : value.toString());
    }//toString

//----------------------------------------------------------------------------
    /**
     * Parses a line of the configuration file
     *
     * @param type          The type of the property
     * @param key           The key associated to the property representation
     *                      in that line
     * @param representation The representation of the property with that key,
     *                      may be null
     * @return          The value of the property represented in that line
     * @throws ParserException  If the representation cannot be parsed as the
     *                          type of the property, or if no parser exists
     *                          for that type
     */
    public Object toValue(Class<?> type, String key, String representation)
    throws ParserException
    {
        //true if the value has been associated to a number
        boolean isNumeral = (type == Integer.class || type == Short.class
                             || type == Long.class || type == Float.class
                             || type == Double.class);
        
        //true if the type cannot hold null values
        boolean isNonNullable = isNumeral || type == Character.class
                                          || type == Boolean.class;
        
        //checks for null values
        if (representation == null)
        {
            //throws ParserException
            if (isNonNullable)
                throw new ParserException(type + " cannot store null values");
            
            //other types accept null
            else
                return null;
        }//if
            
        //tries to parse a value of that key of the input type
        //hint: uses try-catch because many of the classes used to store values
        //      can give an unknown number of exceptions depending on the
        //      value, so checking for the correct class to cast and for each
        //      exception would be less maintainable, instead of an exact
        //      message about the exception, a more general message is given
        try
        {
            //String
            if (type == String.class)
                return representation;
            
            //Character
            if (type == Character.class)
                return representation.charAt(0);
            
            //Integer
            if (type == Integer.class)
                return Integer.decode(representation);
            
            //Long
            if (type == Long.class)
                return Long.decode(representation);
            
            //Short
            if (type == Short.class)
                return Short.decode(representation);
            
            //Double
            if (type == Double.class)
                return Double.valueOf(representation);
            
            //Float
            if (type == Float.class)
                return Float.valueOf(representation);
            
            //Boolean
            if (type == Boolean.class)
            {
                //accepts only "true" or "false", case insensitive, since any
                //other text would be parsed as false
                if ((!representation.equalsIgnoreCase("true"))
                    && (!representation.equalsIgnoreCase("false")))
                    throw new Exception();

                // Reached only for "true" or "false" in any case. parseBoolean is
                // case-insensitive, so "TRUE" loads as true, while save writes Boolean.toString,
                // which is lowercase.
                return Boolean.parseBoolean(representation);
            }//if
        }//try
        catch(Exception e)
        {
            //re-throws a parsing exception
            throw new ParserException(representation + " cannot be parsed"
                                      + " as a " + type.getName());
        }//catch
        
        //else
        //throws an exception since no parser has been found for that type
        throw new ParserException("no parser found for " + key + " (" + type
                                  + ")");
    }//toValue
}//Parser
