/*
 * Logs a warning whenever a web service request is dispatched to a method whose declaring class is
 * annotated with @Deprecated, and never blocks processing, since every callback returns true. The
 * version shown in the warning is taken from the last segment of the endpoint class's package
 * name.
 */
package com.selnotec.common.spring.ws.interceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.EndpointInterceptor;
import org.springframework.ws.server.endpoint.MethodEndpoint;

/**
 * An {@link org.springframework.ws.server.EndpointInterceptor interceptor} that logs a warning message if a WS request
 * is dispatched to an endpoint class that uses the {@link Deprecated} annotation.
 */
public class DeprecatedEndpointInterceptor implements EndpointInterceptor
{
  private static final Logger log = LoggerFactory.getLogger( DeprecatedEndpointInterceptor.class );

  @Override
  public boolean handleRequest( MessageContext messageContext, Object endpoint ) throws Exception
  {
    maybeWarnAboutDeprecatedEndpoint( endpoint );

    return true;
  }

  @Override
  public boolean handleResponse( MessageContext messageContext, Object endpoint ) throws Exception
  {
    return true;
  }

  @Override
  public boolean handleFault( MessageContext messageContext, Object endpoint ) throws Exception
  {
    return true;
  }

  @Override
  public void afterCompletion( MessageContext messageContext, Object endpoint, Exception ex ) throws Exception
  {
  }

  private void maybeWarnAboutDeprecatedEndpoint( Object endpoint )
  {
    // Endpoints that are not MethodEndpoint instances are skipped without any warning.
    if ( endpoint instanceof MethodEndpoint )
    {
      MethodEndpoint methodEndpoint = (MethodEndpoint) endpoint;

      Class<?> endpointClass = methodEndpoint.getMethod().getDeclaringClass();
      // Only the class-level annotation is checked, so a deprecated method inside a non-deprecated
      // class logs nothing.
      if ( endpointClass.getAnnotation( Deprecated.class ) != null )
      {
        String[] pkgComps = endpointClass.getPackage().getName().split( "\\." );
        // Underscores become dots, so a last package segment of v1_2 is reported as v1.2.
        String endpointVersion = pkgComps[pkgComps.length - 1].replace( '_', '.' );

        log.warn( "Version {} of {} has been deprecated. Please switch to newer endpoint version.",
                  endpointVersion, endpointClass.getSimpleName() );
      }
    }
  }
}
