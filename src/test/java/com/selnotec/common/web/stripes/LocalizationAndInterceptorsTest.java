/*
 * Checks the Spring-backed locale picker and bundle factory, the interceptors that StripesHost
 * registers, and FormatPriceTag. Each test gets a fresh application in @Before and closes it in
 * @After. This matters because jstlInterceptorNeedsMessageSourceName swaps in one started with an
 * empty message source name. report runs the "report" event with a "lang" parameter and returns
 * the bean holding what it captured. configuration builds a DefaultConfiguration whose bootstrap
 * resolver reads only the given init parameters, which lets init of single components be driven
 * outside the application.
 */
package com.selnotec.common.web.stripes;

import static org.junit.Assert.*;

import com.selnotec.common.i18n.CurrencyCode;
import com.selnotec.common.web.RequestResponseThreadLocal;
import com.selnotec.common.web.stripes.app.PageAction;
import com.selnotec.common.web.stripes.i18n.FormatPriceTag;
import com.selnotec.common.web.stripes.i18n.SpringLocalePicker;
import com.selnotec.common.web.stripes.i18n.SpringLocalizationBundleFactory;

import java.util.Locale;
import java.util.ResourceBundle;

import net.sourceforge.stripes.config.BootstrapPropertyResolver;
import net.sourceforge.stripes.config.DefaultConfiguration;
import net.sourceforge.stripes.exception.StripesRuntimeException;
import net.sourceforge.stripes.mock.MockFilterConfig;
import net.sourceforge.stripes.mock.MockRoundtrip;
import net.sourceforge.stripes.mock.MockServletContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.MDC;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class LocalizationAndInterceptorsTest
{
  /**
   * Replaced for each test and closed after each.
   */
  private MockServletContext app;

  @Before
  public void startApp() throws Exception
  {
    app = StripesHost.start();
  }

  @After
  public void stopApp()
  {
    app.close();
  }

  private PageAction report( String lang ) throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, PageAction.class );
    trip.addParameter( "lang", lang );
    trip.execute( "report" );
    return trip.getActionBean( PageAction.class );
  }

  /**
   * The name/value pairs become filter init parameters on a separate servlet context named "bare".
   */
  private static DefaultConfiguration configuration( String... params )
  {
    MockFilterConfig filterConfig = new MockFilterConfig();
    filterConfig.setServletContext( new MockServletContext( "bare" ) );
    for ( int i = 0; i < params.length; i += 2 )
    {
      filterConfig.addInitParameter( params[i], params[i + 1] );
    }
    DefaultConfiguration configuration = new DefaultConfiguration();
    configuration.setBootstrapPropertyResolver( new BootstrapPropertyResolver( filterConfig ) );
    return configuration;
  }

  @Test
  public void localePickerUsesSpringSelectors() throws Exception
  {
    PageAction bean = report( "de-DE" );
    assertEquals( Locale.GERMANY, bean.locale );
    assertEquals( "UTF-8", bean.encoding );
    // StripesHost's encoding selector picks ISO-8859-2 for Czech and UTF-8 for anything else.
    assertEquals( "ISO-8859-2", report( "cs-CZ" ).encoding );

    // Init must throw StripesRuntimeException both with no selector bean names and with only the
    // locale selector name.
    assertThrows( StripesRuntimeException.class, () -> new SpringLocalePicker().init( configuration() ) );
    assertThrows( StripesRuntimeException.class, () -> new SpringLocalePicker().init(
        configuration( "SpringLocalePicker.LocaleSelectorBeanName", "localeSelector" ) ) );
  }

  @Test
  public void bundleFactoryResolvesFromMessageSource() throws Exception
  {
    MockRoundtrip trip = new MockRoundtrip( app, PageAction.class );
    trip.execute( "save" );
    assertEquals( "Your name is required", trip.getValidationErrors().get( "name" ).get( 0 ).getMessage( Locale.US ) );

    SpringLocalizationBundleFactory factory = new SpringLocalizationBundleFactory();
    factory.init( configuration( "SpringLocalizationBundleFactory.MessageSourceBeanName", "messageSource" ) );
    ResourceBundle bundle = factory.getFormFieldBundle( Locale.US );
    // "count" resolves through the message source. "@.missing" comes back as itself, while a plain
    // missing key is reported as absent.
    assertEquals( "Count", bundle.getString( "count" ) );
    assertEquals( "@.missing", bundle.getString( "@.missing" ) );
    assertFalse( bundle.containsKey( "missing" ) );

    // A blank bean name must be rejected at init.
    assertThrows( StripesRuntimeException.class, () -> new SpringLocalizationBundleFactory().init(
        configuration( "SpringLocalizationBundleFactory.MessageSourceBeanName", " " ) ) );
  }

  @Test
  public void interceptorsSetThreadLocalMdcJstlAndSpringBeans() throws Exception
  {
    PageAction bean = report( "de-DE" );
    // The thread-local request is the one being handled during the event and is cleared once the
    // request completes.
    assertSame( bean.getContext().getRequest(), bean.threadRequest );
    assertNull( RequestResponseThreadLocal.getRequest() );

    assertEquals( "/page.action", bean.mdc.get( "request.servletPath" ) );
    assertEquals( bean.getContext().getRequest().getSession().getId(), bean.mdc.get( "request.sessionId" ) );
    assertEquals( "tester", bean.mdc.get( "app.user" ) );
    // The MDC is emptied after the request, which is why the bean copies it during the event.
    assertTrue( MDC.getCopyOfContextMap() == null || MDC.getCopyOfContextMap().isEmpty() );

    assertEquals( Locale.GERMANY, bean.fmtLocale );
    // The JSTL bundle comes from the Spring message source in the German locale picked from
    // "de-DE".
    assertEquals( "Willkommen", bean.jstlTitle );
    // The greeting field is filled from the Spring bean named "greeting".
    assertEquals( "from Spring", bean.result );
  }

  @Test
  public void jstlInterceptorNeedsMessageSourceName() throws Exception
  {
    // The default application is closed before it is replaced, and @After closes the replacement.
    app.close();
    app = StripesHost.start( "JstlLocalizationInterceptor.MessageSourceBeanName", "" );
    Exception e = assertThrows( Exception.class, () -> new MockRoundtrip( app, PageAction.class ).execute( "report" ) );
    Throwable cause = e;
    // Failures from execute arrive wrapped, so the cause chain is searched for the
    // StripesRuntimeException.
    while ( cause != null && !( cause instanceof StripesRuntimeException ) )
    {
      cause = cause.getCause();
    }
    assertNotNull( cause );
  }

  @Test
  public void formatPriceTagWritesPrice() throws Exception
  {
    // In US format, 4200.5 with 2 digits gives "$4,200.50" and the long format with 1 digit ends
    // "4,200.5 USD". The German format uses a dot for grouping, a comma for decimals and a
    // no-break space before "$".
    assertEquals( "$4,200.50", renderPrice( Locale.US, false, 2 ) );
    assertTrue( renderPrice( Locale.US, true, 1 ).endsWith( "4,200.5 USD" ) );
    assertEquals( "4.200,50\u00a0$", renderPrice( Locale.GERMANY, false, 2 ) );
  }

  private static String renderPrice( Locale locale, boolean longFormat, int fractionDigits ) throws Exception
  {
    MockHttpServletRequest request = new MockHttpServletRequest();
    // The tag takes its locale from the request's preferred locale.
    request.addPreferredLocale( locale );
    MockHttpServletResponse response = new MockHttpServletResponse();
    MockPageContext pageContext = new MockPageContext( null, request, response );
    FormatPriceTag tag = new FormatPriceTag();
    tag.setJspContext( pageContext );
    tag.setAmount( 4200.5 );
    tag.setCurrencyCode( CurrencyCode.USD );
    tag.setFractionDigits( fractionDigits );
    tag.setUseLongFormat( longFormat );
    tag.doTag();
    // Flushing moves the tag's output into the response before it is read.
    pageContext.getOut().flush();
    return response.getContentAsString();
  }
}
