package com.selnotec.common.spring;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * Gives access to the Spring context of the running web application.
 */
public final class SpringContext
{
  private SpringContext()
  {
  }

  /**
   * Returns the Spring context of the running web application.
   *
   * @return the Spring context of the running web application, or {@code null} if none has been started.
   */
  public static WebApplicationContext getCurrent()
  {
    // The lookup uses the calling thread's context class loader, so a thread outside the web
    // application may get null.
    return ( ContextLoader.getCurrentWebApplicationContext() );
  }
}
