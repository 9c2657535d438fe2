/*
 * Tests ReCaptcha's HTML output and the VerifyResult that verify returns, against a SiteVerifyStub
 * that accepts only the secret "secret" with the token "good-token". Class setup must run before
 * any ReCaptcha is created. It points the "ReCaptcha.VerifyUrl" system property at the stub's
 * address and installs the stub's SSL socket factory. The verify test ends by stopping the stub,
 * which shows how a verification that gets no answer is reported.
 */
package com.selnotec.common.web.recaptcha.v2;

import static org.junit.Assert.*;

import com.selnotec.common.web.recaptcha.v2.ReCaptcha.VerifyResult;

import javax.net.ssl.HttpsURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import stubs.SiteVerifyStub;

public class ReCaptchaTest
{
  /**
   * Per the assertions, verify gives SUCCESS only when both this secret and this token match; any
   * other pair gives FAILED.
   */
  private static final SiteVerifyStub STUB = new SiteVerifyStub( "secret", "good-token" );

  /** ReCaptcha reads its verification URL once, when the class loads, so the stand-in starts first. */
  @BeforeClass
  public static void startStandIn() throws Exception
  {
    System.setProperty( "ReCaptcha.VerifyUrl", STUB.start() );
    // Later HttpsURLConnection instances in this JVM use the stub's SSL context by default, so an
    // HTTPS request to the stub's address can complete.
    HttpsURLConnection.setDefaultSSLSocketFactory( SiteVerifyStub.sslContext().getSocketFactory() );
  }

  private static MockHttpServletRequest request( String token )
  {
    MockHttpServletRequest request = new MockHttpServletRequest( "POST", "/signup" );
    request.setRemoteAddr( "127.0.0.1" );
    // A null token leaves out the g-recaptcha-response parameter, the case that must yield
    // ERROR_MISSING_REQUEST_PARAM rather than FAILED.
    if ( token != null )
    {
      request.addParameter( "g-recaptcha-response", token );
    }
    return request;
  }

  @Test
  public void rendersScriptAndContainer()
  {
    ReCaptcha captcha = new ReCaptcha( "site-key", "secret" );
    assertTrue( captcha.getScriptHtml().contains( "<script src='https://www.google.com/recaptcha/api.js'>" ) );
    assertEquals( "<div class=\"g-recaptcha\" data-sitekey=\"site-key\"></div>", captcha.getContainerHtml() );
  }

  @Test
  public void verifiesAgainstSiteVerifyStandIn() throws Exception
  {
    try
    {
      ReCaptcha captcha = new ReCaptcha( "site-key", "secret" );
      assertEquals( VerifyResult.SUCCESS, captcha.verify( request( "good-token" ) ) );
      assertEquals( VerifyResult.FAILED, captcha.verify( request( "other-token" ) ) );
      assertEquals( VerifyResult.FAILED, new ReCaptcha( "site-key", "wrong" ).verify( request( "good-token" ) ) );
      assertEquals( VerifyResult.ERROR_MISSING_REQUEST_PARAM, captcha.verify( request( null ) ) );
    }
    finally
    {
      // Stopping in finally shuts the stub down even when an assertion fails; the check below
      // depends on the stub being stopped.
      STUB.stop();
    }
    // With the stub stopped, the request gets no answer, and this must be reported as
    // ERROR_GENERAL, not FAILED.
    assertEquals( VerifyResult.ERROR_GENERAL, new ReCaptcha( "site-key", "secret" ).verify( request( "good-token" ) ) );
  }
}
