package com.selnotec.common.web.stripes.interceptor;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.integration.spring.SpringHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stripes {@link Interceptor} that autowires Spring managed beans into Stripes {@link ActionBean}s.
 */
@Intercepts( LifecycleStage.ActionBeanResolution )
public class SpringInterceptor
    implements Interceptor
{
  /////////////////////////////
  // Constants
  /////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( SpringInterceptor.class );

  /////////////////////////////
  // Implementation of the 'Interceptor' interface
  /////////////////////////////

  @Override
  public Resolution intercept( ExecutionContext context )
      throws Exception
  {
    // Proceed with request resolution. This also creates the action bean.
    Resolution resolution = context.proceed();

    // The action bean exists only after proceed(); reading it before would give null.
    ActionBean actionBean = context.getActionBean();

    // This fails with NullPointerException if resolution produced no action bean.
    log.debug( "Injecting Spring beans into action bean: {}", actionBean.getClass().getName() );

    // Injection happens after resolution but before any later stage runs, so handlers see the
    // Spring beans already injected.
    SpringHelper.injectBeans( actionBean, context.getActionBeanContext() );

    return resolution;
  }
}
