package com.selnotec.common.web.stripes;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.controller.StripesConstants;
import net.sourceforge.stripes.util.UrlBuilder;

/**
 * Stripes utility methods.
 */
public final class StripesUtils
{
  private StripesUtils()
  {
  }

  /**
   * Returns the URL of the action bean with the given event and parameters.
   *
   * @param beanType  the action bean type.
   * @param eventName the event name; may be {@code null}.
   * @param params    the request parameters.
   *
   * @return the URL of the action bean with the given event and parameters.
   */
  public static String getUrlBinding( Class<? extends ActionBean> beanType, String eventName, Map<?, ?> params )
  {
    // The fixed locale keeps formatted parameter values the same whatever the user's locale. false
    // builds the URL for use outside page markup, such as a redirect.
    UrlBuilder builder = new UrlBuilder( Locale.US, beanType, false );
    builder.setEvent( eventName );
    builder.addParameters( params );

    return builder.toString();
  }

  /**
   * Returns the action bean that Stripes resolved for the request.
   *
   * @param request the HTTP request; may be {@code null}.
   *
   * @return the action bean that Stripes resolved for the request, or {@code null} if there is none.
   */
  public static ActionBean getCurrentActionBean( HttpServletRequest request )
  {
    // Stripes stores the resolved bean under this attribute. Before resolution, or outside
    // Stripes, the attribute is absent and null is returned.
    return ( request == null ) ? null : (ActionBean) request.getAttribute( StripesConstants.REQ_ATTR_ACTION_BEAN );
  }
}
