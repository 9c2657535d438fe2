package com.selnotec.common.spring;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;
import org.springframework.ejb.interceptor.SpringBeanAutowiringInterceptor;

/**
 * Autowiring interceptor that obtains its bean factory from the {@code selnotecBeanRefContext.xml}
 * resources on the classpath.
 */
public class SimplylanceSpringBeanAutowiringInterceptor extends SpringBeanAutowiringInterceptor
{
  private static final Logger log = LoggerFactory.getLogger( SimplylanceSpringBeanAutowiringInterceptor.class );

  /**
   * Spring resource location of the bean factory locator definition.
   */
  private static final String DEFAULT_RESOURCE_LOCATION = "classpath*:selnotecBeanRefContext.xml";


  /**
   * The target is ignored, so every intercepted bean shares the one context singleton locator
   * built from all matching classpath resources.
   */
  @Override
  protected BeanFactoryLocator getBeanFactoryLocator( Object target )
  {
    return ( ContextSingletonBeanFactoryLocator.getInstance( DEFAULT_RESOURCE_LOCATION ) );
  }
}
