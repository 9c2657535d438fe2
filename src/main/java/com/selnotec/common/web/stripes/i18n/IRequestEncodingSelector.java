package com.selnotec.common.web.stripes.i18n;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Determines the character encoding of an incoming HTTP request.
 */
public interface IRequestEncodingSelector
{
  ////////////////////////////
  // Public methods
  ////////////////////////////

  /**
   * Determines the character encoding for the HTTP request.
   *
   * @param request HTTP request.
   * @param locale  Locale associated with the HTTP request.
   * @return Character encoding for the HTTP request.
   */
  String getEncodingForRequest( HttpServletRequest request, Locale locale );
}
