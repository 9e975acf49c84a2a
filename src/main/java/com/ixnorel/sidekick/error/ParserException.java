package com.ixnorel.sidekick.error;

/**
 * Thrown when a text cannot be parsed as a value of a certain type.
 *
 */
public class ParserException extends Exception
{
    //version of the serialized form
    private static final long serialVersionUID = 20140801L;

//--------------------------------------------------------------------- CONSTR
//----------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param message   the reason why the text could not be parsed
     */
    public ParserException(String message)
    {
        //calls parent constructor
        super(message);
    }//constructor(String)
}//ParserException
