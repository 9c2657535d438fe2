package com.selnotec.common.ex;

/**
 * Runtime exception thrown when object clone operation fails.
 */
public class CloneRTException extends BaseRuntimeException
{
    /**
     * Constructor.
     */
    public CloneRTException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public CloneRTException( String message )
    {
        // Message only; no cause is recorded.
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     * @param cause the original exception cause.
     */
    public CloneRTException( String message, Throwable cause )
    {
        // Keeps the cause, typically a CloneNotSupportedException, as in the clone() methods of
        // this package.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public CloneRTException( Throwable cause )
    {
        // Cause only; used when wrapping a checked clone failure.
        super( cause );
    }
}
