/*
 * Stripes interceptor bound to the RequestComplete stage that runs the rest of the chain and then
 * invalidates the HTTP session if its SessionSystemData flag is set. Code handling the request
 * only sets the flag, so the session stays usable until the request is done.
 */
package com.selnotec.common.web.stripes.interceptor;

import com.selnotec.common.web.SessionSystemData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Invalidates the HTTP session once the request has completed, when the session invalidation flag
 * of {@link SessionSystemData} has been set during the request.
 */
@Intercepts( LifecycleStage.RequestComplete )
public class SessionInvalidationInterceptor
    implements Interceptor
{
  private static final Logger log = LoggerFactory.getLogger( SessionInvalidationInterceptor.class );

  @Override
  public Resolution intercept( ExecutionContext context )
      throws Exception
  {
    try
    {
      // The chain's resolution is returned unchanged; the check sits in finally so it also runs
      // when proceed throws.
      return context.proceed();
    }
    finally
    {
      HttpServletRequest request = context.getActionBeanContext().getRequest();
      // getSession(false) avoids creating a session just to read the flag. Because &&
      // short-circuits, getData, which would create the session attribute, runs only when a
      // session already exists.
      HttpSession session = request.getSession( false );

      if ( session != null && SessionSystemData.getData( request ).isInvalidateSessionFlag() )
      {
        log.debug( "Invalidating session: {}", session.getId() );
        session.invalidate();
      }
    }
  }
}
