package com.selnotec.common.web;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web utility methods.
 */
public final class WebUtils
{
  private static final Logger log = LoggerFactory.getLogger( WebUtils.class );

  private WebUtils()
  {
  }

  /**
   * Returns the host name that the client addressed.
   *
   * @param request the HTTP request.
   *
   * @return the host name that the client addressed.
   */
  public static String getVirtualHost( HttpServletRequest request )
  {
    return request.getServerName();
  }

  /**
   * Returns the port number that the client addressed.
   *
   * @param request the HTTP request.
   *
   * @return the port number that the client addressed.
   */
  public static int getVirtualPortNumber( HttpServletRequest request )
  {
    return request.getServerPort();
  }

  /**
   * Creates an absolute URL of the form {@code scheme://host[:port]contextPath[path]}. The port is
   * left out where it is the default port of the scheme.
   *
   * @param scheme      the URL scheme, {@code http} or {@code https}.
   * @param host        the host name.
   * @param port        the port number.
   * @param contextPath the context path.
   * @param path        the path within the context; may be {@code null}.
   *
   * @return the absolute URL.
   */
  public static String createAbsoluteUrl( String scheme, String host, int port, String contextPath, String path )
  {
    StringBuilder sb = new StringBuilder( scheme ).append( "://" ).append( host );
    if ( port != getDefaultPort( scheme ) )
    {
      sb.append( ':' ).append( port );
    }
    sb.append( contextPath );
    if ( path != null )
    {
      sb.append( path );
    }

    return sb.toString();
  }

  /**
   * Normalizes the URL: the default port of the scheme is dropped, repeated slashes and dot segments
   * are removed from the path.
   *
   * @param url the URL to normalize.
   *
   * @return the normalized URL.
   *
   * @throws MalformedURLException if the URL is malformed.
   */
  public static URL normalizeUrl( String url ) throws MalformedURLException
  {
    URL u = new URL( url );
    // getPort() is -1 when the URL names no port. An explicit default port, such as ":80" on http,
    // is dropped too.
    int port = ( u.getPort() == u.getDefaultPort() ) ? -1 : u.getPort();
    // Repeated slashes are collapsed first because URI would read a leading "//a" as a host. For
    // example "//a/./b/../c" becomes "/a/c".
    String path = URI.create( u.getPath().replaceAll( "/{2,}", "/" ) ).normalize().toString();
    // Query and fragment are appended unchanged; only the path is normalized.
    String file = ( u.getQuery() == null ) ? path : path + '?' + u.getQuery();
    file = ( u.getRef() == null ) ? file : file + '#' + u.getRef();

    return new URL( u.getProtocol(), u.getHost(), port, file );
  }

  /**
   * Expires the named cookie in the client's browser if the request carries it.
   *
   * @param name     the cookie name.
   * @param request  the HTTP request.
   * @param response the HTTP response.
   */
  public static void invalidateCookie( String name, HttpServletRequest request, HttpServletResponse response )
  {
    Cookie[] cookies = request.getCookies();
    if ( cookies == null )
    {
      return;
    }

    for ( Cookie cookie : cookies )
    {
      if ( name.equals( cookie.getName() ) )
      {
        Cookie expired = new Cookie( name, "" );
        expired.setMaxAge( 0 );
        // The expiry only replaces a cookie whose path matches. A root context has an empty
        // context path, so "/" is used.
        expired.setPath( request.getContextPath().isEmpty() ? "/" : request.getContextPath() );
        response.addCookie( expired );

        log.debug( "Invalidated cookie: {}", name );
        // Only the first cookie with this name is expired, and names are compared
        // case-sensitively.
        return;
      }
    }
  }

  /**
   * Returns the request URI followed by the query string, if there is one.
   *
   * @param request the HTTP request.
   *
   * @return the request URI followed by the query string, if there is one.
   */
  public static String getRelativeRequestUrl( HttpServletRequest request )
  {
    String query = request.getQueryString();

    return ( query == null ) ? request.getRequestURI() : request.getRequestURI() + '?' + query;
  }

  private static int getDefaultPort( String scheme )
  {
    return "https".equalsIgnoreCase( scheme ) ? 443 : ( "http".equalsIgnoreCase( scheme ) ? 80 : -1 );
  }
}
