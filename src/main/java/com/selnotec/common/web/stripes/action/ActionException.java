package com.selnotec.common.web.stripes.action;

import com.selnotec.common.ex.BaseRuntimeException;

/**
 * Thrown when an action bean cannot handle a request.
 */
public class ActionException extends BaseRuntimeException
{
  /**
   * Fixed, so serialized instances stay readable across builds that leave the fields unchanged.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   *
   * @param message the error message.
   */
  public ActionException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   *
   * @param message the error message.
   * @param cause the original exception cause.
   */
  public ActionException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
