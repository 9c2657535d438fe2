package com.selnotec.common.web.stripes;

import com.selnotec.common.web.WebUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.OnwardResolution;
import net.sourceforge.stripes.controller.FlashScope;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Resolution which produces an HTTP redirect to an <b>absolute</b> URL.</p>
 *
 * <p>The URL is prefixed with the {@code https} protocol if {@code useSsl} is true, {@code http} otherwise.</p>
 */
public class AbsoluteRedirectResolution
	extends OnwardResolution<AbsoluteRedirectResolution>
{
  private static final Logger log = LoggerFactory.getLogger( AbsoluteRedirectResolution.class );

  /** <code>true</code> for https, <code>false</code> for http. */
  private boolean useSsl;

  /** Should or not the context be prepended to the URL? Prepends by default. */
  private boolean prependContext = true;

  /** Should or not the request parameters be used in the event of a redirect? */
  private boolean includeRequestParameters;

  /** Request-scoped beans that should be flashed into the flash-scope for the subsequent request. */
  private Collection<ActionBean> beans;

  /**
   * Constructor for AbsoluteRedirectResolution that is initialized with a URL.
   *
   * @param url a fully constructed URL
   * @param useSsl <code>true</code> for https, <code>false</code> for http
   */
  public AbsoluteRedirectResolution( String url, boolean useSsl )
  {
    super( url );
    this.useSsl = useSsl;
  }

  /**
   * Constructor for AbsoluteRedirectResolution that takes an ActionBean type.
   *
   * @param beanType an ActionBean type
   * @param useSsl <code>true</code> for https, <code>false</code> for http
   */
  public AbsoluteRedirectResolution( Class<? extends ActionBean> beanType, boolean useSsl )
  {
    super( beanType );
    this.useSsl = useSsl;
  }

  /**
   * Constructor for AbsoluteRedirectResolution that takes an ActionBean type.
   *
   * @param beanType an ActionBean type
   * @param event the event that the resulting URL will be bound to
   * @param useSsl <code>true</code> for https, <code>false</code> for http
   */
	public AbsoluteRedirectResolution( Class<? extends ActionBean> beanType, String event, boolean useSsl )
  {
		super( beanType, event );
    this.useSsl = useSsl;
	}


  /**
   * Turn on or off the inclusion of request parameters in the new URL.
   *
   * @param inc if true, then the parameters provided on the original request
   *            will be included in the redirect. False by default so this needs
   *            to be called to turn it on!
   * @return this to allow for method chaining
   */
  public AbsoluteRedirectResolution includeRequestParameters( boolean inc )
  {
    this.includeRequestParameters = inc;
    return this;
  }

  /**
   * Flash an action bean into the FlashScope
   *
   * @param bean the action bean to be included in the flash
   * @return this to allow for chaining
   */
  public AbsoluteRedirectResolution flash(ActionBean bean)
  {
    // The set is created lazily, so null means nothing was flashed and execute() will not create a
    // flash scope. Flashing the same bean twice stores it once.
    if (beans == null) beans = new HashSet<ActionBean>();
    beans.add(bean);
    return this;
  }

  /**
   * Redirects the response to the onward URL specified.
   */
  public void execute( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
  {
    // Added before the flash key, so the redirect carries both the original parameters and __fsk.
    if ( includeRequestParameters )
    {
      addParameters( request.getParameterMap() );
    }

    // Flash any lingering ActionBeans that need to be
    if ( this.beans != null )
    {
      // Passing true creates the flash scope if this request has none yet.
      FlashScope flash = FlashScope.getCurrent(request, true);

      for ( ActionBean bean : this.beans )
      {
        flash.put( bean );
      }
    }

    // Add the flash scope key so the destination request can retrieve the flashed attributes
    FlashScope flash = FlashScope.getCurrent(request, false);
    // Looked up again without creating one. The key is therefore added whenever any flash scope
    // exists for the request, not only when beans were flashed here.
    if (flash != null)
    {
      addParameter("__fsk", flash.key());
    }

    String url = getUrl( request.getLocale() );
    // An empty context path adds nothing anyway. "/" is skipped so the path does not begin with a
    // double slash.
    if ( prependContext && !"/".equals( request.getContextPath() ) )
    {
      url = request.getContextPath() + url;
    }

    String protocol = useSsl ? "https" : "http";

    // build the absolute URL using the virtual host of the request
    StringBuilder redirectUrl = new StringBuilder()
        .append( protocol )
        .append( "://" )
        .append( WebUtils.getVirtualHost( request ) )
        .append( ':' )
        .append( useSsl ? 443 : 80 )
        .append( url );

    // to be safe encode url
    url = response.encodeRedirectURL( redirectUrl.toString() );

    final URL normalizedRedirectUrl = WebUtils.normalizeUrl( url );

    if ( log.isDebugEnabled() )
    {
      log.debug( "Redirecting " + (this.beans == null ? "" : "(w/flashed beans) ") + "to URL: " + normalizedRedirectUrl );
    }

    response.sendRedirect( normalizedRedirectUrl.toString() );
  }
}
