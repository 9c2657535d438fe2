/*
 * Events call ActionBase helpers and store what they observe in public fields, which the tests
 * read back from the roundtrip's bean. Most events forward to /done.jsp, while the redirect events
 * return an AbsoluteRedirectResolution. name is required only on "save", so that event serves as
 * the validation-error case.
 */
package com.selnotec.common.web.stripes.app;

import com.selnotec.common.web.RequestResponseThreadLocal;
import com.selnotec.common.web.stripes.AbsoluteRedirectResolution;
import com.selnotec.common.web.stripes.ActionDescriptor;
import com.selnotec.common.web.stripes.action.ActionBase;
import com.selnotec.common.web.stripes.msg.MessagesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.jstl.core.Config;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.Message;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.integration.spring.SpringBean;
import net.sourceforge.stripes.validation.Validate;

import org.slf4j.MDC;

/**
 * An application's page action; each event records what the tests check.
 */
@UrlBinding( "/page.action" )
public class PageAction extends ActionBase
{
  @Validate( required = true, on = "save" )
  private String name;

  /**
   * Filled from the Spring bean "greeting"; report copies it into result.
   */
  @SpringBean( "greeting" )
  public StringBuilder greeting;

  public String result;
  public boolean before;
  public boolean after;
  public Locale locale;
  public String encoding;
  public HttpServletRequest threadRequest;
  public Map<String, String> mdc;
  public Object fmtLocale;
  public String jstlTitle;
  /**
   * messages() adds one list per key: info, then warning, then error.
   */
  public List<List<Message>> flashed = new ArrayList<List<Message>>();

  public String getName() { return name; }
  public void setName( String name ) { this.name = name; }

  private Resolution done()
  {
    return new ForwardResolution( "/done.jsp" );
  }

  public Resolution save()
  {
    return done();
  }

  public Resolution report()
  {
    locale = getLocale();
    // The locale picker sets this from the encoding selector for the picked locale.
    encoding = getRequest().getCharacterEncoding();
    threadRequest = RequestResponseThreadLocal.getRequest();
    // A copy is taken during the event because the MDC is cleared once the request completes.
    mdc = MDC.getCopyOfContextMap();
    fmtLocale = Config.get( getRequest(), Config.FMT_LOCALE );
    // The JSTL interceptor places this context; without it, the next line would throw a
    // NullPointerException.
    LocalizationContext jstl = (LocalizationContext) Config.get( getRequest(), Config.FMT_LOCALIZATION_CONTEXT );
    jstlTitle = jstl.getResourceBundle().getString( "jstl.title" );
    result = greeting == null ? null : greeting.toString();
    return done();
  }

  public Resolution messages()
  {
    addSimpleAppInfo( "Hi {0}", "Ann" );
    addLocalizedAppInfo( "info" );
    addSimpleAppWarning( "Careful" );
    addLocalizedAppWarning( "@.warn" );
    // Read after infos and warnings only, so it shows whether those count as errors.
    before = hasErrors();
    addSimpleAppError( "Broken" );
    addLocalizedAppError( "error" );
    after = hasErrors();
    for ( String key : new String[] { MessagesUtils.APP_INFO_KEY, MessagesUtils.APP_WARNING_KEY, MessagesUtils.APP_ERROR_KEY } )
    {
      flashed.add( getContext().getMessages( key ) );
    }
    return done();
  }

  public Resolution errors()
  {
    addSimpleValidationError( "Global {0}", 1 );
    addLocalizedValidationError( "global" );
    addSimpleFieldValidationError( "name", "Bad name" );
    addLocalizedFieldValidationError( "age", "tooOld", 99 );
    // Read before highlighting, when "city" has no entry yet.
    before = hasFieldValidationErrors( "city" );
    addValidationErrorHighlightingToFields( "name", "city" );
    after = hasValidationErrors() && hasFieldValidationErrors( "city" );
    return done();
  }

  public Resolution localized()
  {
    result = getLocalizedMessage( "greeting", "Ann" ) + "|" + getLocalizedMessage( "missing" );
    return done();
  }

  public Resolution urls()
  {
    // Yields a context-relative URL such as "/page.action?save=&id=7".
    result = getApplicationUrl() + "|" + new ActionDescriptor( PageAction.class, "save" ).addParameter( "id", 7 ).toUrl();
    return done();
  }

  public Resolution logout()
  {
    invalidateSession();
    return done();
  }

  public Resolution redirect()
  {
    // Copies the incoming parameters, such as q=1, into the redirect to the "save" event.
    return new AbsoluteRedirectResolution( PageAction.class, "save", false ).includeRequestParameters( true );
  }

  public Resolution secureFlash()
  {
    // secure=true gives an https URL, and flash(this) keeps the bean in flash scope across the
    // redirect.
    return new AbsoluteRedirectResolution( "/next.action", true ).flash( this );
  }

  public Resolution chain()
  {
    // The untidy path is normalised to /sub/Form.action; the query y=2 and fragment #top are kept
    // around the added parameters.
    return new AbsoluteRedirectResolution( "/sub//x/../Form.action?y=2#top", false ).addParameter( "id", 5 ).addParameter( "x", 1 );
  }
}
