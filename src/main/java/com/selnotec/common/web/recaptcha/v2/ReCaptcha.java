/*
 * Renders the Google reCAPTCHA v2 widget markup and checks a submitted form's token against the
 * siteverify service. getScriptHtml and getContainerHtml produce the page fragments, and the
 * widget then fills the g-recaptcha-response parameter that verify reads. verify POSTs that token
 * with the secret key and client address, then maps the JSON reply's success flag to a
 * VerifyResult. The verify URL is fixed once per class load and shared by all instances.
 */
package com.selnotec.common.web.recaptcha.v2;

import com.selnotec.common.io.IOUtils;
import com.selnotec.common.json.JacksonJsonSerializer;
import com.selnotec.common.json.JsonSerializer;
import com.selnotec.common.text.StringUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReCaptcha
{
  private static final Logger log = LoggerFactory.getLogger( ReCaptcha.class );

  /**
   * Outcome of verify: SUCCESS and FAILED mirror a boolean success flag in the reply, while the
   * ERROR_ values cover a blank token, a missing or non-boolean flag, and any exception during the
   * exchange.
   */
  public enum VerifyResult
  {
    SUCCESS,
    FAILED,
    ERROR_MISSING_REQUEST_PARAM,
    ERROR_MISSING_SUCCESS_FLAG,
    ERROR_INVALID_SUCCESS_FLAG,
    ERROR_GENERAL
  }

  private static URL VERIFY_URL;

  /**
   * Runs once when the class loads, so setting the ReCaptcha.VerifyUrl system property later has
   * no effect. A malformed value leaves VERIFY_URL null, and each verify call then ends in
   * ERROR_GENERAL.
   */
  static
  {
    try
    {
      VERIFY_URL = new URL( System.getProperty( "ReCaptcha.VerifyUrl", "https://www.google.com/recaptcha/api/siteverify" ) );
    }
    catch ( MalformedURLException e )
    {
      // no-op
    }
  }

  private String siteKey;
  private String secretKey;

  private JsonSerializer jsonSerializer;

  public ReCaptcha( String siteKey, String secretKey )
  {
    this.siteKey = siteKey;
    this.secretKey = secretKey;

    jsonSerializer = new JacksonJsonSerializer();
  }

  public String getScriptHtml()
  {
    return "<script src='https://www.google.com/recaptcha/api.js'></script>";
  }

  public String getContainerHtml()
  {
    // The widget script finds this div by its class and renders into it using the site key; on
    // submit the form carries the token as g-recaptcha-response.
    return "<div class=\"g-recaptcha\" data-sitekey=\"" + siteKey + "\"></div>";
  }

  public VerifyResult verify( HttpServletRequest request )
  {
    String gReCaptchaResponse = request.getParameter( "g-recaptcha-response" );
    // A missing or blank token returns early, without any network call.
    if ( StringUtils.isBlank( gReCaptchaResponse ) )
    {
      return VerifyResult.ERROR_MISSING_REQUEST_PARAM;
    }

    try
    {
      HttpsURLConnection con = ( HttpsURLConnection ) VERIFY_URL.openConnection();
      con.setRequestMethod( "POST" );
      con.setRequestProperty( "Accept-Language", "en-US,en;q=0.5" );

      // Form body for siteverify: the secret, the token and the client address as the servlet
      // container reports it.
      String postParams = "secret=" + secretKey + "&response=" + URLEncoder.encode( gReCaptchaResponse, "UTF-8" ) + "&remoteip=" + request.getRemoteAddr();

      // the secret key is masked in the log
      log.debug( "ReCaptcha2 verification request data: {}", postParams.replace( "secret=" + secretKey, "secret=***" ) );

      // Must be set before getOutputStream so that the connection sends a request body.
      con.setDoOutput( true );

      OutputStream outs = con.getOutputStream();
      outs.write( postParams.getBytes( "UTF-8" ) );
      outs.flush();
      IOUtils.close( outs );

      // Reading the input stream sends the request and waits for the reply; an HTTP error status
      // surfaces here as an IOException, which is caught below.
      InputStream ins = con.getInputStream();
      String responseText = IOUtils.readFully( ins );
      IOUtils.close( ins );

      log.debug( "ReCaptcha2 verification response data: {}", responseText );

      Map<String, Object> responseJson = jsonSerializer.deserializeObject( responseText, Map.class );

      // For example, {"success": true} gives SUCCESS, while {"success": "true"} deserializes to a
      // String and gives ERROR_INVALID_SUCCESS_FLAG.
      Object successObj = responseJson.get( "success" );
      if ( successObj == null )
      {
        return VerifyResult.ERROR_MISSING_SUCCESS_FLAG;
      }
      else if ( successObj instanceof Boolean )
      {
        boolean success = ( Boolean ) successObj;
        return success ? VerifyResult.SUCCESS : VerifyResult.FAILED;
      }
      else
      {
        return VerifyResult.ERROR_INVALID_SUCCESS_FLAG;
      }
    }
    catch ( Exception e )
    {
      // Any failure (connection, I/O or JSON parsing) is logged with its stack trace and reported
      // as ERROR_GENERAL rather than thrown.
      log.warn( "Error verifying ReCapcha2.", e );
      return VerifyResult.ERROR_GENERAL;
    }
  }
}
