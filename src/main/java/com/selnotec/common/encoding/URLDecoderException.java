package com.selnotec.common.encoding;

/**
 * Thrown when URL decoding fails.
 */
public class URLDecoderException extends EncodingException
{
    /**
     * Constructor.
     */
    public URLDecoderException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the error message.
     */
    public URLDecoderException( String message )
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
    public URLDecoderException( String message, Throwable cause )
    {
        // Keeps the cause so the underlying error stays in the stack trace.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public URLDecoderException( Throwable cause )
    {
        // Cause only; the message is derived from the cause by the superclass.
        super( cause );
    }
}
