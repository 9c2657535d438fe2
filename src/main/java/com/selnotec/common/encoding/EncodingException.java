package com.selnotec.common.encoding;

/**
 * Thrown when encoding or decoding fails.
 */
public class EncodingException extends Exception
{
    /**
     * Constructor.
     */
    public EncodingException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the error message.
     */
    public EncodingException( String message )
    {
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the error message.
     * @param cause the original exception cause.
     */
    public EncodingException( String message, Throwable cause )
    {
        // The cause is kept so the stack trace shows the underlying failure.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public EncodingException( Throwable cause )
    {
        // With only a cause, the message becomes cause.toString(), as Throwable does.
        super( cause );
    }
}
