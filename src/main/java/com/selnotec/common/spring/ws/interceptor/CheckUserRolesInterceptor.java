package com.selnotec.common.spring.ws.interceptor;

import com.selnotec.common.spring.ws.FaultFactory;

import java.security.Principal;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.EndpointInterceptor;
import org.springframework.ws.transport.WebServiceConnection;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;

/**
 * Rejects a request unless there is a principal, the user holds every role in allRoles, and at
 * least one role in anyRoles; a null or empty array skips that check.
 */
public class CheckUserRolesInterceptor implements EndpointInterceptor
{
  private static final Logger log = LoggerFactory.getLogger( CheckUserRolesInterceptor.class );

  /**
   * Holds the roles that must be all assigned to the current user in order to grant them access to the endpoint.
   */
  private String[] allRoles;

  /**
   * Holds the roles that must be at least one of them assigned to the current user in order to grant them access to the endpoint.
   */
  private String[] anyRoles;

  private FaultFactory faultFactory;

  /**
   * Sets the list of roles that must be all assigned to the current user in order to grant them access to the endpoint.
   *
   * @param allRoles list of roles that must be all assigned to the current user in order to grant them access to the endpoint.
   */
  public void setAllRoles( String[] allRoles )
  {
    this.allRoles = allRoles;
  }

  /**
   * Sets the list of roles of which at least one must be assigned to the current user in order to grant them access to the endpoint.
   *
   * @param anyRoles list of roles of which at least one must be assigned to the current user in order to grant them access to the endpoint.
   */
  public void setAnyRoles( String[] anyRoles )
  {
    this.anyRoles = anyRoles;
  }

  /**
   * Sets the factory used to create a security {@link java.lang.Exception} in case of errors.
   *
   * @param faultFactory the factory used to create a security {@link java.lang.Exception} in case of errors.
   */
  public void setFaultFactory( FaultFactory faultFactory )
  {
    this.faultFactory = faultFactory;
  }

  public boolean handleRequest( MessageContext messageContext, Object endpoint ) throws Exception
  {
    // The all-roles check runs first, so a user failing both checks gets the all-roles fault.
    checkAllRoles( allRoles );
    checkAnyRoles( anyRoles );

    // Returning true lets processing continue; denial is signalled only by the thrown fault.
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

  /**
   * Checks if the current user has all of the required roles assigned. If not, a security exception is thrown.
   *
   * @param allRoles the list of roles all of which must be assigned to the current user in order to grant them access.
   *
   * @throws Exception an exception signaling that the current user does not have all the required roles assigned.
   */
  private void checkAllRoles( String[] allRoles ) throws Exception
  {
    Principal principal = getCurrentPrincipal();
    if ( principal == null )
    {
      // A missing principal fails even when no roles are configured, so this interceptor always
      // demands an authenticated user.
      Exception exception = createSecurityFault( "No security principal set." );
      // The fault comes from the factory rather than from this throw site, so its stack trace is
      // refreshed to point here.
      exception.fillInStackTrace();
      throw exception;
    }

    if ( allRoles != null && allRoles.length > 0 )
    {
      for ( String role : allRoles )
      {
        if ( !isUserInRole( role ) )
        {
          Exception exception = createSecurityFault( "User " + principal.getName() + " does not have the required role: " + role );
          exception.fillInStackTrace();
          throw exception;
        }
      }
    }
  }

  /**
   * Checks if the current user has at least one of the required roles assigned.
   * If not, a security exception is thrown.
   *
   * @param anyRoles the list of roles of which at least one must be assigned to the current user in order
   *                 to grant them access.
   *
   * @throws Exception an exception signaling that the current user does not have at least one of the required roles assigned.
   */
  private void checkAnyRoles( String[] anyRoles ) throws Exception
  {
    Principal principal = getCurrentPrincipal();
    if ( principal == null )
    {
      Exception exception = createSecurityFault( "No security principal set." );
      exception.fillInStackTrace();
      throw exception;
    }

    if ( anyRoles != null && anyRoles.length > 0 )
    {
      for ( String role : anyRoles )
      {
        // Returns on the first matching role; later roles are not checked.
        if ( isUserInRole( role ) )
        {
          // user has at least one of the required roles, fine
          return;
        }
      }

      // user does not have any of the required roles
      Exception exception = createSecurityFault( "User " + principal.getName() + " does not have any of the required roles: " + Arrays.asList( anyRoles ) );
      exception.fillInStackTrace();
      throw exception;
    }
  }

  /**
   * Checks if current user is in the specified role.
   *
   * @param role the role to check against.
   *
   * @return {@code true} if current user is in the specified role, {@code false} otherwise.
   *
   * @see javax.servlet.http.HttpServletRequest#isUserInRole(String)
   */
  private boolean isUserInRole( String role )
  {
    WebServiceConnection connection = TransportContextHolder.getTransportContext().getConnection();
    if ( connection instanceof HttpServletConnection )
    {
      HttpServletConnection httpServletConnection = (HttpServletConnection) connection;
      return httpServletConnection.getHttpServletRequest().isUserInRole( role );
    }
    // Outside HTTP servlet transport no role can be confirmed, so every role check fails.
    return false;
  }

  /**
   * Returns the currently logged-in principal or {@code null} if no principal is logged in.
   *
   * @return the currently logged-in principal or {@code null} if no principal is logged in.
   */
  private Principal getCurrentPrincipal()
  {
    WebServiceConnection connection = TransportContextHolder.getTransportContext().getConnection();
    if ( connection instanceof HttpServletConnection )
    {
      HttpServletConnection httpServletConnection = (HttpServletConnection) connection;
      return httpServletConnection.getHttpServletRequest().getUserPrincipal();
    }
    // A non-servlet transport counts as unauthenticated.
    return null;
  }

  /**
   * Creates a new instance of the security {@code Exception}.
   *
   * @param reason exception reason.
   *
   * @return a new instance of the security {@code Exception}.
   */
  private Exception createSecurityFault( String reason )
  {
    // With no factory this method throws instead of returning, so the caller's fillInStackTrace
    // and throw are skipped and a SecurityException propagates.
    if ( faultFactory == null )
    {
      // if no fault factory is set, then we have no choice but to throw a SecurityException
      throw new SecurityException( reason );
    }
    else
    {
      return faultFactory.createSecurityFault( reason );
    }
  }
}
