package com.selnotec.common.spring;

import com.selnotec.common.ex.BaseRuntimeException;

/**
 * Instances of this exception type are thrown when error occurs during initialization of a Spring bean.
 */
public class BeanInitializationRTException extends BaseRuntimeException
{
  /**
   * This is an unchecked wrapper, so bean initialization code can fail without declaring checked
   * exceptions.
   */
  public BeanInitializationRTException()
  {
  }


  public BeanInitializationRTException( String message )
  {
    super( message );
  }


  public BeanInitializationRTException( String message, Throwable cause )
  {
    super( message, cause );
  }


  public BeanInitializationRTException( Throwable cause )
  {
    super( cause );
  }
}
