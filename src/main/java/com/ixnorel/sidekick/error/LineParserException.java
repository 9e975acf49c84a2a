package com.ixnorel.sidekick.error;

/**
 * Thrown when a line of a file cannot be parsed.
 *
 */
public class LineParserException extends Exception
{
    //version of the serialized form
    private static final long serialVersionUID = 20140801L;

    //number of the line that could not be parsed, the first line is 1
    private final int lineNumber;

//--------------------------------------------------------------------- CONSTR
//----------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param message       the reason why the line could not be parsed
     * @param lineNumber    the number of that line, the first line is 1
     */
    public LineParserException(String message, int lineNumber)
    {
        //the line number is part of the message
        super(message + " at line " + lineNumber);

        //stores the line number for the caller
        this.lineNumber = lineNumber;
    }//constructor(String, int)

//----------------------------------------------------------------------------
    /**
     * Returns the number of the line that could not be parsed.
     *
     * @return      the line number, the first line is 1
     */
    public int getLineNumber() { return lineNumber; }//getLineNumber
}//LineParserException
