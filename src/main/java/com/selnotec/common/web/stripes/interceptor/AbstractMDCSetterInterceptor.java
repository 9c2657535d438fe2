package com.selnotec.common.web.stripes.interceptor;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Sets SLF4J {@link MDC} to include the following information:
 * <ul>
 *   <li>request.sessionId - HTTP session ID</li>
 *   <li>request.servletPath - servlet path</li>
 *   <li>thread-local diagnostic context values using {@link #getExtraMdcMap(net.sourceforge.stripes.controller.ExecutionContext)}</li>
 * </ul>
 * <p/>
 * The MDC is cleared at the completion of the current request.
 *
 * @see org.slf4j.MDC
 */
@Intercepts( { LifecycleStage.RequestInit, LifecycleStage.RequestComplete } )
public abstract class AbstractMDCSetterInterceptor
    implements Interceptor
{
  /////////////////////////////
  // Constants
  /////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( AbstractMDCSetterInterceptor.class );

  /** SLF4J MDC key for the HTTP session ID. */
  protected static final String MDC_KEY_SESSION_ID = "request.sessionId";

  /** SLF4J MDC key for the servlet path. */
  protected static final String MDC_KEY_SERVLET_PATH = "request.servletPath";

  /////////////////////////////
  // Implementation of the 'Interceptor' interface
  /////////////////////////////

  public final Resolution intercept( ExecutionContext context )
      throws Exception
  {
    // The whole MDC is replaced, not merged, so values already set on this pooled thread are
    // dropped.
    if ( context.getLifecycleStage() == LifecycleStage.RequestInit )
    {
      Map<String, String> mdcMap = new LinkedHashMap<String, String>();

      mdcMap.putAll( getHttpRequestMdcMap( context ) );

      // Extra values are added second, so any that reuse the session or servlet path key override
      // them.
      mdcMap.putAll( getExtraMdcMap( context ) );

      MDC.setContextMap( mdcMap );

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
        // This runs in finally so the context is cleared even if completion throws, keeping one
        // request's values from leaking into the next request on the same thread.
        MDC.clear();
      }
    }
    else
    {
      return context.proceed();
    }
  }

  /////////////////////////////
  // Protected methods
  /////////////////////////////

  protected Map<String, String> getHttpRequestMdcMap( ExecutionContext context )
  {
    HttpServletRequest req = context.getActionBeanContext().getRequest();
    // Passing true creates a session if none exists, so every request that reaches this
    // interceptor gets a session.
    HttpSession session = req.getSession( true );

    Map<String, String> mdcMap = new LinkedHashMap<String, String>();

    mdcMap.put( MDC_KEY_SESSION_ID, session.getId() );
    mdcMap.put( MDC_KEY_SERVLET_PATH, req.getServletPath() );

    return mdcMap;
  }

  /**
   * Extracts thread-local diagnostics context and provides them as an MDC map.
   *
   * @param context ExecutionContext
   * @return MDC diagnostic context map
   */
  protected abstract Map<String, String> getExtraMdcMap( ExecutionContext context );

}
