/*
 * Drives the Stripes action layer end to end with MockRoundtrip against one application that
 * StripesHost.start builds for the whole class. Requests go to PageAction for page behaviour and
 * to JsonAction for AJAX behaviour. The tests cover 404s, validation forwarding, flash message
 * lists, localized text and URLs, session invalidation, JSON error answers, principal names and
 * absolute redirects. run builds and executes a roundtrip and returns it. json asserts a JSON
 * content type and parses the body. rootOf searches a cause chain, because failures thrown out of
 * execute arrive wrapped.
 */
package com.selnotec.common.web.stripes;

import static org.junit.Assert.*;

import com.selnotec.common.json.JacksonJsonSerializer;
import com.selnotec.common.json.JsonDataMap;
import com.selnotec.common.web.stripes.action.ActionException;
import com.selnotec.common.web.stripes.app.JsonAction;
import com.selnotec.common.web.stripes.app.PageAction;
import com.selnotec.common.web.stripes.msg.MessagesUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.LocalizableMessage;
import net.sourceforge.stripes.action.Message;
import net.sourceforge.stripes.exception.ActionBeanNotFoundException;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.mock.MockServletContext;
import net.sourceforge.stripes.validation.LocalizableError;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActionLayerTest
{
  /**
   * One context serves every test in the class; it is created before the first test and closed
   * after the last.
   */
  private static MockServletContext app;

  @BeforeClass
  public static void startApp() throws Exception
  {
    app = StripesHost.start();
  }

  @AfterClass
  public static void stopApp()
  {
    app.close();
  }

  /**
   * params holds flattened name/value pairs, so ("size", "0") adds size=0; an odd count throws
   * ArrayIndexOutOfBoundsException at params[i + 1].
   */
  private static MockRoundtrip run( Class<? extends ActionBean> bean, String event,
                                    String... params ) throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, bean );
    for ( int i = 0; i < params.length; i += 2 )
    {
      trip.addParameter( params[i], params[i + 1] );
    }
    trip.execute( event );
    return trip;
  }

  private static JsonDataMap json( MockRoundtrip trip )
  {
    // The content type is checked first, so a non-JSON answer fails with a clear assertion instead
    // of a parse error.
    assertEquals( "application/json", trip.getResponse().getContentType() );
    return new JacksonJsonSerializer().deserializeObject( trip.getOutputString(), JsonDataMap.class );
  }

  /**
   * Returns the first throwable in the chain, starting with e itself, that is an instance of type,
   * or null if there is none. For example, a wrapper whose cause is an ActionException returns
   * that ActionException.
   */
  private static Throwable rootOf( Exception e, Class<?> type )
  {
    Throwable t = e;
    while ( t != null && !type.isInstance( t ) )
    {
      t = t.getCause();
    }
    return t;
  }

  @Test
  public void unknownEventIsNotFound() throws Exception
  {
    assertEquals( 404, run( PageAction.class, "nope" ).getResponse().getStatus() );
  }

  @Test
  public void validationErrorsWithoutSourcePageForwardToSystemPage() throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, PageAction.class );
    // With no source page, the validation error on save forwards to the system page. With the
    // roundtrip's default source page, it goes back to that page.
    trip.setSourcePage( null );
    trip.execute( "save" );
    assertEquals( "/WEB-INF/jsp/system/no_source_page.jsp", trip.getForwardUrl() );

    trip = run( PageAction.class, "save" );
    assertEquals( MockRoundtrip.DEFAULT_SOURCE_PAGE, trip.getForwardUrl() );
    assertEquals( "Your name is required", trip.getValidationErrors().get( "name" ).get( 0 ).getMessage( Locale.US ) );
  }

  @Test
  public void validationErrorHelpersFillContextErrors() throws Exception
  {
    MockRoundtrip trip = run( PageAction.class, "errors" );
    PageAction bean = trip.getActionBean( PageAction.class );
    ValidationErrors errors = trip.getValidationErrors();
    // The two global errors come from addSimpleValidationError and addLocalizedValidationError in
    // PageAction.errors.
    assertEquals( 2, errors.get( ValidationErrors.GLOBAL_ERROR ).size() );
    assertEquals( "Bad name", errors.get( "name" ).get( 0 ).getMessage( Locale.US ) );
    assertEquals( "validation.field.tooOld", ( (LocalizableError) errors.get( "age" ).get( 0 ) ).getMessageKey() );
    // Highlighting gives "city" an entry with no messages, yet hasFieldValidationErrors counts it:
    // before is false, after is true.
    assertTrue( errors.get( "city" ).isEmpty() );
    assertFalse( bean.before );
    assertTrue( bean.after );
  }

  @Test
  public void appMessagesGoToFlashScopeLists() throws Exception
  {
    MockRoundtrip trip = run( PageAction.class, "messages" );
    PageAction bean = trip.getActionBean( PageAction.class );
    // flashed holds, in order, the info, warning and error lists that PageAction.messages
    // collects.
    List<Message> infos = bean.flashed.get( 0 );
    assertEquals( "Hi Ann", infos.get( 0 ).getMessage( Locale.US ) );
    // The plain key "info" gains the bean's class name as prefix, while "@.warn" below keeps its
    // own form.
    assertEquals( "com.selnotec.common.web.stripes.app.PageAction.info",
                  ( (LocalizableMessage) infos.get( 1 ) ).getMessageKey() );
    assertEquals( "@.warn", ( (LocalizableMessage) bean.flashed.get( 1 ).get( 1 ) ).getMessageKey() );
    assertEquals( 2, bean.flashed.get( 2 ).size() );
    // before is read after infos and warnings were added and stays false. Only the app errors make
    // hasErrors true.
    assertFalse( bean.before );
    assertTrue( bean.after );
  }

  @Test
  public void localizedMessagesAndUrls() throws Exception
  {
    // A key with no message yields the fully qualified key as text instead of failing.
    assertEquals( "Hello Ann|com.selnotec.common.web.stripes.app.PageAction.missing",
                  run( PageAction.class, "localized" ).getActionBean( PageAction.class ).result );
    // With the mock request's defaults, the application URL keeps port 8080 and context path /app.
    // The ActionDescriptor URL is relative to the context.
    assertEquals( "https://localhost:8080/app|/page.action?save=&id=7",
                  run( PageAction.class, "urls" ).getActionBean( PageAction.class ).result );
    MockRoundtrip trip = new MockRoundtrip( app, PageAction.class );
    trip.getRequest().setServerName( "shop.example" );
    // On port 443 the port is left out of the URL.
    trip.getRequest().setServerPort( 443 );
    trip.execute( "urls" );
    assertTrue( trip.getActionBean( PageAction.class ).result.startsWith( "https://shop.example/app|" ) );
  }

  @Test
  public void invalidateSessionExpiresCookieAndSessionAfterRequest() throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, PageAction.class );
    trip.getRequest().getSession().setAttribute( "user", "ann" );
    trip.getRequest().setCookies( new Cookie[] { new Cookie( "JSESSIONID", "abc" ) } );
    trip.execute( "logout" );
    // The expired session cookie is the last one added to the response, with max age 0.
    Cookie expired = trip.getResponse().getCookies()[trip.getResponse().getCookies().length - 1];
    assertEquals( "JSESSIONID", expired.getName() );
    assertEquals( 0, expired.getMaxAge() );
    // The attribute is gone once the request completes, because logout invalidates the session.
    assertNull( trip.getRequest().getSession().getAttribute( "user" ) );

    // A request that does not call invalidateSession keeps its session attributes.
    trip = new MockRoundtrip( app, PageAction.class );
    trip.getRequest().getSession().setAttribute( "user", "bob" );
    trip.execute( "save" );
    assertEquals( "bob", trip.getRequest().getSession().getAttribute( "user" ) );
  }

  @Test
  public void ajaxUnrecognizedEventAndValidationAnswerJson() throws Exception
  {
    // An AJAX bean answers an unknown event with a JSON error carrying its class name as source,
    // not with a 404.
    JsonDataMap unrecognized = json( run( JsonAction.class, "nope" ) );
    assertEquals( Boolean.FALSE, unrecognized.get( "success" ) );
    assertEquals( "UNRECOGNIZED_EVENT", unrecognized.get( "errorType" ) );
    assertEquals( 1, ( (List<?>) unrecognized.get( "errors" ) ).size() );
    assertEquals( JsonAction.class.getName(), unrecognized.get( "source" ) );

    // size=0 with count absent produces two errors: count is required, and size is below its
    // minimum of 1.
    JsonDataMap validation = json( run( JsonAction.class, "save", "size", "0" ) );
    assertEquals( "VALIDATION", validation.get( "errorType" ) );
    List<?> errors = (List<?>) validation.get( "errors" );
    assertEquals( 2, errors.size() );
    for ( Object error : errors )
    {
      Map<?, ?> map = (Map<?, ?>) error;
      if ( "count".equals( map.get( "fieldName" ) ) )
      {
        assertEquals( "Count is required", map.get( "msg" ) );
      }
      else
      {
        assertEquals( "size", map.get( "fieldName" ) );
        assertEquals( "0", map.get( "fieldValue" ) );
        // This message is the key built from the bean class, the field and the error type.
        assertEquals( JsonAction.class.getName() + ".size.valueBelowMinimum", map.get( "msg" ) );
      }
    }
  }

  @Test
  public void ajaxApplicationErrors() throws Exception
  {
    JsonDataMap plain = json( run( JsonAction.class, "fail" ) );
    assertEquals( "APPLICATION", plain.get( "errorType" ) );
    // JsonAction.fail passes "failed" with argument 3, which resolves to "Failed 3 times"; no
    // recovery URL is set.
    assertEquals( "Failed 3 times", ( (Map<?, ?>) ( (List<?>) plain.get( "errors" ) ).get( 0 ) ).get( "msg" ) );
    assertNull( plain.get( "recoveryUrl" ) );

    JsonDataMap recovery = json( run( JsonAction.class, "recover" ) );
    // recover names PageAction and its "save" event, which become a context-relative recovery URL.
    assertEquals( "/page.action?_eventName=save", recovery.get( "recoveryUrl" ) );
  }

  @Test
  public void principalNameFromPrincipalRemoteUserOrBasicHeader() throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, JsonAction.class );
    // A lambda can serve as Principal because getName is its only abstract method.
    trip.getRequest().setUserPrincipal( () -> "principal" );
    trip.execute( "principal" );
    assertEquals( "principal", trip.getOutputString() );

    // With no principal and no header, the name is null, and String.valueOf prints "null".
    assertEquals( "null", run( JsonAction.class, "principal" ).getOutputString() );
    // Only the first colon separates user from password, so "ann:pa:ss" yields "ann".
    assertEquals( "ann", principalWithHeader( "Basic " + base64( "ann:pa:ss" ) ).getOutputString() );
    // The three malformed headers have trailing text, invalid Base64, and credentials without a
    // colon. Each must surface an ActionException somewhere in the cause chain.
    for ( String header : new String[] { "Basic " + base64( "ann:pw" ) + " extra", "Basic !!!!", "Basic " + base64( "ann" ) } )
    {
      Exception e = assertThrows( Exception.class, () -> principalWithHeader( header ) );
      assertNotNull( header, rootOf( e, ActionException.class ) );
    }
  }

  private static String base64( String text )
  {
    return Base64.getEncoder().encodeToString( text.getBytes( StandardCharsets.UTF_8 ) );
  }

  private static MockRoundtrip principalWithHeader( String header ) throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, JsonAction.class );
    trip.getRequest().addHeader( "Authorization", header );
    trip.execute( "principal" );
    return trip;
  }

  @Test
  public void absoluteRedirects() throws Exception
  {
    MockRoundtrip trip = run( PageAction.class, "redirect", "q", "1" );
    String url = trip.getRedirectUrl();
    // includeRequestParameters carries q=1 into an absolute http URL with host localhost and
    // context /app.
    assertTrue( url, url.startsWith( "http://localhost/app/page.action?save=" ) );
    assertTrue( url, url.contains( "q=1" ) );

    url = run( PageAction.class, "secureFlash" ).getRedirectUrl();
    // The secure flag gives https, and flash adds the __fsk flash-scope key.
    assertTrue( url, url.startsWith( "https://localhost/app/next.action?__fsk=" ) );

    url = run( PageAction.class, "chain" ).getRedirectUrl();
    // "/sub//x/../Form.action" is normalised to /sub/Form.action. The original query y=2 comes
    // first, the added parameters follow, and the fragment stays at the end.
    assertTrue( url, url.startsWith( "http://localhost/app/sub/Form.action?y=2&" ) && url.endsWith( "#top" ) );
    assertTrue( url, url.contains( "id=5" ) && url.contains( "x=1" ) );
  }

  @Test
  public void unboundUrlIsNotSentToSameNamedView() throws Exception
  {
    // No bean is bound to /orphan.action, so execution must fail with ActionBeanNotFoundException
    // instead of forwarding to a view of the same name.
    Exception e = assertThrows( Exception.class, () -> new MockRoundtrip( app, "/orphan.action" ).execute() );
    assertNotNull( rootOf( e, ActionBeanNotFoundException.class ) );
  }
}
