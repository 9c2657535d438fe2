package com.selnotec.common.encoding;

/**
 * Thrown when BASE64 decoding error occurs.
 */
public class BASE64Exception extends EncodingException
{
    /**
     * Constructor.
     */
    public BASE64Exception()
    {
    }

    /**
     * Constructor.
     *
     * @param message the error message.
     */
    public BASE64Exception( String message )
    {
        // Message only; no cause is recorded.
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the error message.
     * @param cause the original exception cause.
     */
    public BASE64Exception( String message, Throwable cause )
    {
        // Keeps the cause so the underlying error stays in the stack trace.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public BASE64Exception( Throwable cause )
    {
        // Cause only; the message is derived from the cause by the superclass.
        super( cause );
    }
}
