package com.selnotec.common.spring.ws;

import com.selnotec.common.encoding.BASE64Decoder;
import com.selnotec.common.encoding.BASE64Exception;
import com.selnotec.common.text.StringUtils;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;

/**
 * Common utility methods.
 */
public final class WSEndpointUtils
{
  private WSEndpointUtils()
  {
  }

  /**
   * Returns the current {@code HttpServletRequest}.
   *
   * @return the current {@code HttpServletRequest}.
   */
  public static HttpServletRequest getHttpServletRequest()
  {
    TransportContext ctx = TransportContextHolder.getTransportContext();
    // Assumes a Spring-WS call over HTTP servlet transport: the cast fails for any other
    // connection type, and a missing transport context fails before it.
    return ( (HttpServletConnection) ctx.getConnection() ).getHttpServletRequest();
  }

  /**
   * Returns the HTTP Basic authentication credentials. The first item in the array
   * is the user name, the second item is the password.
   *
   * @return the HTTP Basic authentication credentials or {@code null}
   * if the credentials cannot be retrieved.
   */
  public static String[] getBasicAuthCredentials()
  {
    HttpServletRequest httpRequest = getHttpServletRequest();

    String[] credentials = null;

    String authorization = httpRequest.getHeader( "Authorization" );
    // The prefix test is case-sensitive and does not require a following space, so "Basic" with
    // nothing after it reaches the decode with an empty string.
    if ( !StringUtils.isBlank( authorization ) && authorization.startsWith( "Basic" ) )
      try
      {
        // Skips the five characters of "Basic" and trims the separating whitespace, e.g. "Basic
        // dTpw" gives "dTpw".
        String base64Credentials = authorization.substring( 5 ).trim();
        byte[] credentialsBytes = BASE64Decoder.decode( base64Credentials );
        String credentialsStr = new String( credentialsBytes, "UTF-8" );
        // The limit of 2 splits only at the first colon, so a password may itself contain colons;
        // input without a colon yields a one-element array, not two.
        credentials = credentialsStr.split( ":", 2 );
      }
      catch ( BASE64Exception | UnsupportedEncodingException e )
      {
      }

    // Null when the header is missing, blank, not Basic, or undecodable; callers must also handle
    // a one-element array.
    return credentials;
  }
}
