package com.selnotec.common.web.stripes.action;

import com.selnotec.common.ex.BaseRuntimeException;

/**
 * Thrown when an action bean cannot handle a request.
 */
public class ActionException extends BaseRuntimeException
{
  private static final long serialVersionUID = 1L;

  public ActionException(String message)
  {
    super(message);
  }

  public ActionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
