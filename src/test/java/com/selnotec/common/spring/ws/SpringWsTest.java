/*
 * Runs SOAP requests through a real MessageDispatcherServlet with test endpoints and one endpoint
 * interceptor per servlet. The servlet helper builds a context with both endpoints and the
 * interceptor under test. The call helper sends a SOAP 1.1 envelope whose body element picks the
 * endpoint, and sets the principal, Authorization header and roles as asked. The checks read the
 * response and the static fields that EchoEndpoint sets. Those fields and the call counter are
 * shared across tests, so tests compare the counter before and after rather than with an absolute
 * number.
 */
package com.selnotec.common.spring.ws;

import static org.junit.Assert.*;

import com.selnotec.common.spring.ws.app.EchoEndpoint;
import com.selnotec.common.spring.ws.app.v1_2.OldEndpoint;
import com.selnotec.common.spring.ws.interceptor.CheckUserRolesInterceptor;
import com.selnotec.common.spring.ws.interceptor.DeprecatedEndpointInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.ws.server.EndpointInterceptor;
import org.springframework.ws.server.endpoint.interceptor.DelegatingSmartEndpointInterceptor;
import org.springframework.ws.transport.http.MessageDispatcherServlet;

public class SpringWsTest
{
  /** The application's fault factory: its security faults carry a recognizable prefix. */
  public static class TestFaultFactory implements FaultFactory
  {
    /**
     * Variants given a Throwable use its message, and variants given both a reason and a Throwable
     * drop the cause, so the checks need to match only the prefixed reason text.
     */
    public Exception createServiceFault( String reason ) { return new Exception( "Service: " + reason ); }
    public Exception createServiceFault( Throwable t ) { return createServiceFault( t.getMessage() ); }
    public Exception createServiceFault( String reason, Throwable t ) { return createServiceFault( reason ); }
    public Exception createSecurityFault( String reason ) { return new Exception( "Security: " + reason ); }
    public Exception createSecurityFault( Throwable t ) { return createSecurityFault( t.getMessage() ); }
    public Exception createSecurityFault( String reason, Throwable t ) { return createSecurityFault( reason ); }
  }

  private static MessageDispatcherServlet servlet( EndpointInterceptor interceptor ) throws Exception
  {
    GenericWebApplicationContext context = new GenericWebApplicationContext();
    context.registerBeanDefinition( "echo", new RootBeanDefinition( EchoEndpoint.class ) );
    context.registerBeanDefinition( "old", new RootBeanDefinition( OldEndpoint.class ) );
    // Wrapping the interceptor in DelegatingSmartEndpointInterceptor lets the dispatcher find it
    // as a bean and apply it to every endpoint.
    context.getBeanFactory().registerSingleton( "interceptor", new DelegatingSmartEndpointInterceptor( interceptor ) );
    MessageDispatcherServlet servlet = new MessageDispatcherServlet( context );
    // init prepares the servlet around the given context. service must not be called before it.
    servlet.init( new MockServletConfig( new MockServletContext(), "ws" ) );
    return servlet;
  }

  /** Sends a SOAP request for the payload element and returns the response text. */
  private static MockHttpServletResponse call( MessageDispatcherServlet servlet, String element, String user,
                                               String authorization, String... roles ) throws Exception
  {
    MockHttpServletRequest request = new MockHttpServletRequest( "POST", "/ws" );
    request.setContentType( "text/xml; charset=UTF-8" );
    // SOAP 1.1 over HTTP needs a SOAPAction header, and here it is an empty quoted value.
    request.addHeader( "SOAPAction", "\"\"" );
    // The body holds one empty element in the urn:test namespace. Its local name is matched
    // against the PayloadRoot mappings to pick the endpoint.
    request.setContent( ( "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                          + "<" + element + " xmlns=\"urn:test\"/></soap:Body></soap:Envelope>" ).getBytes( StandardCharsets.UTF_8 ) );
    if ( user != null )
    {
      // Principal has getName as its only abstract method, so the lambda returns the user name.
      request.setUserPrincipal( () -> user );
    }
    if ( authorization != null )
    {
      request.addHeader( "Authorization", authorization );
    }
    for ( String role : roles )
    {
      request.addUserRole( role );
    }
    MockHttpServletResponse response = new MockHttpServletResponse();
    servlet.service( request, response );
    return response;
  }

  private static String basic( String credentials )
  {
    // The credentials are encoded as UTF-8 before Base64, as HTTP Basic authentication expects.
    return "Basic " + Base64.getEncoder().encodeToString( credentials.getBytes( StandardCharsets.UTF_8 ) );
  }

  private static CheckUserRolesInterceptor roles( FaultFactory faultFactory, String[] allRoles, String[] anyRoles )
  {
    CheckUserRolesInterceptor interceptor = new CheckUserRolesInterceptor();
    interceptor.setFaultFactory( faultFactory );
    interceptor.setAllRoles( allRoles );
    interceptor.setAnyRoles( anyRoles );
    return interceptor;
  }

  @Test
  public void endpointReadsBasicCredentialsAndRequest() throws Exception
  {
    MessageDispatcherServlet servlet = servlet( new DeprecatedEndpointInterceptor() );
    // Only the first colon splits name from password, so "pa:ss" stays whole.
    MockHttpServletResponse response = call( servlet, "echo", null, basic( "user:pa:ss" ) );
    assertTrue( response.getContentAsString().contains( "echoed" ) );
    assertEquals( Arrays.asList( "user", "pa:ss" ), Arrays.asList( EchoEndpoint.credentials ) );
    assertEquals( "/ws", EchoEndpoint.request.getRequestURI() );

    // A missing header, a non-Basic scheme and Basic with invalid Base64 each leave credentials
    // null. The header is passed as the assertion message to show which case failed.
    for ( String header : new String[] { null, "Bearer abc", "Basic !!!!" } )
    {
      call( servlet, "echo", null, header );
      assertNull( header, EchoEndpoint.credentials );
    }
  }

  @Test
  public void rolesInterceptorPassesOrRefuses() throws Exception
  {
    // Every role in all is required, and at least one role in any is required.
    String[] all = { "user", "staff" };
    String[] any = { "admin", "ops" };
    MessageDispatcherServlet servlet = servlet( roles( new TestFaultFactory(), all, any ) );

    int calls = EchoEndpoint.calls;
    assertEquals( 200, call( servlet, "echo", "ann", null, "user", "staff", "ops" ).getStatus() );
    assertEquals( calls + 1, EchoEndpoint.calls );

    // With no principal the interceptor refuses before checking roles.
    assertTrue( call( servlet, "echo", null, null, "user", "staff", "ops" ).getContentAsString()
                    .contains( "Security: No security principal set." ) );
    assertTrue( call( servlet, "echo", "ann", null, "user", "ops" ).getContentAsString()
                    .contains( "Security: User ann does not have the required role: staff" ) );
    // A refusal comes back as a SOAP fault with HTTP status 500. The call counter on the next
    // lines shows that the endpoint was not reached.
    MockHttpServletResponse refused = call( servlet, "echo", "ann", null, "user", "staff" );
    assertEquals( 500, refused.getStatus() );
    assertTrue( refused.getContentAsString().contains( "Security: User ann does not have any of the required roles: [admin, ops]" ) );
    assertEquals( calls + 1, EchoEndpoint.calls );

    // With no fault factory the bare reason appears in the SOAP faultstring, without the
    // "Security: " prefix.
    String withoutFactory = call( servlet( roles( null, all, null ) ), "echo", "ann", null, "user" ).getContentAsString();
    assertTrue( withoutFactory.contains( "<faultstring xml:lang=\"en\">User ann does not have the required role: staff" ) );

    // An empty all list and a null any list require nothing, so a user with no roles passes.
    assertEquals( 200, call( servlet( roles( null, new String[0], null ) ), "echo", "ann", null ).getStatus() );
  }

  @Test
  public void deprecatedEndpointIsLoggedAndStillServed() throws Exception
  {
    MessageDispatcherServlet servlet = servlet( new DeprecatedEndpointInterceptor() );
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // The deprecation notice is expected on standard error, so it is captured here. The finally
    // block restores the stream even when an assertion fails.
    System.setErr( new PrintStream( log, true, "UTF-8" ) );
    try
    {
      assertTrue( call( servlet, "old", null, null ).getContentAsString().contains( "oldEchoed" ) );
      assertTrue( log.toString( "UTF-8" ), log.toString( "UTF-8" ).contains( "Version v1.2 of OldEndpoint has been deprecated" ) );
      // The captured text is cleared so that the next check sees only what the echo call writes.
      log.reset();
      assertTrue( call( servlet, "echo", null, null ).getContentAsString().contains( "echoed" ) );
      assertFalse( log.toString( "UTF-8" ).contains( "deprecated" ) );
    }
    finally
    {
      System.setErr( err );
    }
  }
}
