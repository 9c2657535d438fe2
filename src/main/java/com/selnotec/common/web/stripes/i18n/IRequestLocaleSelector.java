package com.selnotec.common.web.stripes.i18n;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Determines the locales supported by the application and the applicable locale for each HTTP request.
 */
public interface IRequestLocaleSelector
{
  ////////////////////////////
  // Public methods
  ////////////////////////////

  /**
   * Get the list of locales supported by the application without regard to the specific request.
   *
   * @return a list of locales supported by the application
   */
  public List<Locale> getSupportedLocales();

  /**
   * Determine the appropriate locale for handling the current request.
   *
   * @param request the current HTTP request
   * @return the locale for the request
   */
  public Locale getLocaleForRequest( HttpServletRequest request );
}
