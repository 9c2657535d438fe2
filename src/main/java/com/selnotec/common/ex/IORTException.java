package com.selnotec.common.ex;

/**
 * An unchecked equivalent of {@link java.io.IOException}.
 */
public class IORTException extends BaseRuntimeException
{
    /**
     * Constructor.
     */
    public IORTException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public IORTException( String message )
    {
        // Message only; no cause is recorded.
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     * @param cause the exception cause.
     */
    public IORTException( String message, Throwable cause )
    {
        // Keeps the wrapped IOException as the cause so it stays in the stack trace.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the exception cause.
     */
    public IORTException( Throwable cause )
    {
        // Wraps a checked cause so callers need not declare it.
        super( cause );
    }
}
