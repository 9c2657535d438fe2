/*
 * Binds the current request, response and servlet context to a thread-local holder for the length
 * of a Stripes request. Code such as the message bundles can then reach the request without it
 * being passed in. The binding is set at RequestInit before processing continues. It is removed at
 * RequestComplete in a finally block, so it is cleared even when later processing throws.
 */
package com.selnotec.common.web.stripes.interceptor;

import com.selnotec.common.web.RequestResponseThreadLocal;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initializes the {@link com.selnotec.common.web.RequestResponseThreadLocal} with the current
 * {@link javax.servlet.http.HttpServletRequest}, {@link javax.servlet.http.HttpServletResponse}
 * and {@link javax.servlet.ServletContext}.
 */
@Intercepts({ LifecycleStage.RequestInit, LifecycleStage.RequestComplete })
public class RequestResponseThreadLocalInterceptor
    implements Interceptor
{
  ////////////////////////////
  // Constants
  ////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( RequestResponseThreadLocalInterceptor.class );

  ////////////////////////////
  // Instance methods
  ////////////////////////////

  @Override
  public Resolution intercept( ExecutionContext context )
      throws Exception
  {
    if ( context.getLifecycleStage() == LifecycleStage.RequestInit )
    {
      ActionBeanContext beanContext = context.getActionBeanContext();

      if ( log.isDebugEnabled() )
      {
        log.debug( "Initializing {} with current request: {}, response: {} and servlet context: {}",
            RequestResponseThreadLocal.class.getName(),
            beanContext.getRequest(),
            beanContext.getResponse(),
            beanContext.getServletContext() );
      }

      // Set before proceeding, so later interceptors and the action bean already see the binding.
      RequestResponseThreadLocal.set( beanContext.getRequest(),
              beanContext.getResponse(), beanContext.getServletContext() );

      return context.proceed();
    }
    else if ( context.getLifecycleStage() == LifecycleStage.RequestComplete )
    {
      try
      {
        return context.proceed();
      }
      finally
      {
        if ( log.isDebugEnabled() )
        {
          log.debug( "Cleaning up {}", RequestResponseThreadLocal.class.getName() );
        }

        // Runs even if proceed throws, so a reused thread starts the next request with no stale
        // request.
        RequestResponseThreadLocal.remove();
      }
    }
    else
    {
      // Only the two declared stages reach this method, so this branch only passes through.
      return context.proceed();
    }
  }
}
