package com.selnotec.common.ex;

/**
 * An unchecked equivalent of {@link IllegalAccessException}.
 */
public class IllegalAccessRTException extends BaseRuntimeException
{
    /**
     * Constructor.
     */
    public IllegalAccessRTException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public IllegalAccessRTException( String message )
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
    public IllegalAccessRTException( String message, Throwable cause )
    {
        // Keeps the wrapped IllegalAccessException as the cause.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public IllegalAccessRTException( Throwable cause )
    {
        // Wraps a checked cause so callers need not declare it.
        super( cause );
    }
}
