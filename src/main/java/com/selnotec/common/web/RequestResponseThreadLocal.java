package com.selnotec.common.web;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds the HTTP request, response and servlet context of the request that the current thread serves.
 */
public final class RequestResponseThreadLocal
{
  /**
   * Holds request, response and servlet context at indexes 0, 1 and 2, in the order set stores
   * them.
   */
  private static final ThreadLocal<Object[]> CURRENT = new ThreadLocal<Object[]>();

  private RequestResponseThreadLocal()
  {
  }

  /**
   * Sets the request, response and servlet context of the current thread.
   *
   * @param request        the HTTP request.
   * @param response       the HTTP response.
   * @param servletContext the servlet context.
   */
  public static void set( HttpServletRequest request, HttpServletResponse response, ServletContext servletContext )
  {
    CURRENT.set( new Object[] { request, response, servletContext } );
  }

  /**
   * Returns the request of the current thread.
   *
   * @return the request of the current thread, or {@code null} if none is set.
   */
  public static HttpServletRequest getRequest()
  {
    Object[] current = CURRENT.get();

    return ( current == null ) ? null : (HttpServletRequest) current[0];
  }

  /**
   * Removes the request, response and servlet context of the current thread.
   */
  public static void remove()
  {
    // Call this when the request ends, because container threads are reused and a value left
    // behind would be seen by the next request on the same thread.
    CURRENT.remove();
  }
}
