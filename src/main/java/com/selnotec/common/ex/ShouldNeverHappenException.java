package com.selnotec.common.ex;

/**
 * Thrown when a state is reached that the code rules out, such as a missing standard charset.
 */
public class ShouldNeverHappenException extends BaseRuntimeException
{
    /**
     * Constructor.
     *
     * @param message the exception message.
     */
    public ShouldNeverHappenException( String message )
    {
        super( message );
    }

    /**
     * Constructor.
     *
     * @param message the exception message.
     * @param cause the original exception cause.
     */
    public ShouldNeverHappenException( String message, Throwable cause )
    {
        // Pass the caught exception that was ruled out, so it stays visible in the trace.
        super( message, cause );
    }
}
