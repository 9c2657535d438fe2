package com.selnotec.common;

import com.selnotec.common.ex.BaseRuntimeException;

/**
 * This exception is thrown by {@link PropertiesBasedAbstractFactory} if it cannot instantiate the implementation class.
 */
public class PropertiesBasedAbstractFactoryException
    extends BaseRuntimeException 
{
    /**
     * This is an unchecked exception, so callers of the factory need not catch it despite the
     * throws clauses.
     */
    public PropertiesBasedAbstractFactoryException()
    {
        super();
    }

    public PropertiesBasedAbstractFactoryException( String message )
    {
        super( message );
    }

    public PropertiesBasedAbstractFactoryException( String message, Throwable cause )
    {
        super( message, cause );
    }

    public PropertiesBasedAbstractFactoryException( Throwable cause )
    {
        super( cause );
    }
}
