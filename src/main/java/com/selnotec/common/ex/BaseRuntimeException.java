package com.selnotec.common.ex;

/**
 * The root of the unchecked exceptions of this library.
 */
public class BaseRuntimeException extends RuntimeException
{
    /**
     * Constructor.
     */
    public BaseRuntimeException()
    {
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public BaseRuntimeException( String message )
    {
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     * @param cause the original exception cause.
     */
    public BaseRuntimeException( String message, Throwable cause )
    {
        // Unchecked, so callers need not declare it; the cause is kept in the trace.
        super( message, cause );
    }

    /**
     * Constructor.
     *
     * @param cause the original exception cause.
     */
    public BaseRuntimeException( Throwable cause )
    {
        // With only a cause, the message becomes cause.toString(), as Throwable does.
        super( cause );
    }
}
