package com.selnotec.common.web;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * System data kept in the HTTP session.
 */
public class SessionSystemData
    implements Serializable
{
  private static final long serialVersionUID = 1L;

  /** Name of the session attribute that holds the data. */
  private static final String SESSION_ATTR_NAME = SessionSystemData.class.getName();

  /** Whether the session should be invalidated once the current request completes. */
  private boolean invalidateSessionFlag;

  /**
   * Returns the data kept in the session of the request, creating both on first use.
   *
   * @param request the HTTP request.
   *
   * @return the data kept in the session of the request.
   */
  public static SessionSystemData getData( HttpServletRequest request )
  {
    // getSession() creates a session when the request has none, so after this call the request
    // always has one.
    HttpSession session = request.getSession();
    SessionSystemData data = (SessionSystemData) session.getAttribute( SESSION_ATTR_NAME );
    // On first use a new instance with the flag false is stored, so later calls in the same
    // session get the same object.
    if ( data == null )
    {
      data = new SessionSystemData();
      session.setAttribute( SESSION_ATTR_NAME, data );
    }

    return data;
  }

  /**
   * Returns whether the session should be invalidated once the current request completes.
   *
   * @return whether the session should be invalidated once the current request completes.
   */
  public boolean isInvalidateSessionFlag()
  {
    return invalidateSessionFlag;
  }

  /**
   * Sets whether the session should be invalidated once the current request completes.
   *
   * @param invalidateSessionFlag whether the session should be invalidated.
   */
  public void setInvalidateSessionFlag( boolean invalidateSessionFlag )
  {
    this.invalidateSessionFlag = invalidateSessionFlag;
  }
}
