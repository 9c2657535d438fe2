package com.selnotec.common;

/**
 * Common constants.
 */
public final class CommonConst
{
    /**
     * The line separator of the platform.
     */
    public static final String NL = System.getProperty( "line.separator" );

    /**
     * Private, so this class only holds constants and is never instantiated.
     */
    private CommonConst()
    {
        // stop instantiation
    }
}
