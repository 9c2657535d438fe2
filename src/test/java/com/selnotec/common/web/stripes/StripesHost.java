package com.selnotec.common.web.stripes;

import com.selnotec.common.web.stripes.i18n.IRequestEncodingSelector;
import com.selnotec.common.web.stripes.i18n.IRequestLocaleSelector;
import com.selnotec.common.web.stripes.interceptor.AbstractMDCSetterInterceptor;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.controller.DispatcherServlet;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.controller.StripesFilter;
import net.sourceforge.stripes.mock.MockServletContext;

import org.slf4j.MDC;
import org.slf4j.helpers.BasicMDCAdapter;
import org.springframework.web.context.ContextLoaderListener;

/**
 * The application the Stripes tests run in: Stripes' mock servlet context with the real StripesFilter and
 * DispatcherServlet, a Spring web context started by ContextLoaderListener, and the library's classes
 * registered through the filter's init parameters.
 */
public final class StripesHost
{
  /** Locale from the "lang" request parameter, US English by default. */
  public static class LocaleSelector implements IRequestLocaleSelector
  {
    public List<Locale> getSupportedLocales()
    {
      // Locales the application offers: US English and German.
      return Arrays.asList( Locale.US, Locale.GERMANY );
    }

    public Locale getLocaleForRequest( HttpServletRequest request )
    {
      String lang = request.getParameter( "lang" );
      // Takes a language tag such as "de-DE"; a missing parameter gives US English.
      return lang == null ? Locale.US : Locale.forLanguageTag( lang );
    }
  }

  /** ISO-8859-2 for Czech, UTF-8 otherwise. */
  public static class EncodingSelector implements IRequestEncodingSelector
  {
    public String getEncodingForRequest( HttpServletRequest request, Locale locale )
    {
      return "cs".equals( locale.getLanguage() ) ? "ISO-8859-2" : "UTF-8";
    }
  }

  /** Stripes reads @Intercepts from the concrete class only, so the subclass repeats it. */
  @Intercepts( { LifecycleStage.RequestInit, LifecycleStage.RequestComplete } )
  public static class MdcInterceptor extends AbstractMDCSetterInterceptor
  {
    // Added to the MDC next to the request values the base class sets.
    protected Map<String, String> getExtraMdcMap( ExecutionContext context )
    {
      return Collections.singletonMap( "app.user", "tester" );
    }
  }

  private StripesHost()
  {
  }

  /**
   * Starts the application with the given filter init parameters on top of the standard ones.
   */
  public static MockServletContext start( String... extraParams ) throws Exception
  {
    // slf4j-simple keeps no MDC; a basic adapter lets the tests see what the interceptor sets.
    Field mdcAdapter = MDC.class.getDeclaredField( "mdcAdapter" );
    // The adapter field is replaced by reflection; this changes MDC for the whole JVM on every
    // start.
    mdcAdapter.setAccessible( true );
    mdcAdapter.set( null, new BasicMDCAdapter() );

    // The context name "app" becomes the "/app" context path seen in the tests' URLs.
    MockServletContext context = new MockServletContext( "app" );
    // ContextLoaderListener reads this parameter, so it is set before the listener is added.
    context.addInitParameter( "contextConfigLocation", "classpath:stripes/app-context.xml" );
    context.addListener( new ContextLoaderListener() );

    Map<String, String> params = new HashMap<String, String>();
    params.put( "ActionResolver.Packages", "com.selnotec.common.web.stripes.app" );
    params.put( "ActionResolver.Class", "com.selnotec.common.web.stripes.action.CommonActionResolver" );
    params.put( "LocalePicker.Class", "com.selnotec.common.web.stripes.i18n.SpringLocalePicker" );
    params.put( "SpringLocalePicker.LocaleSelectorBeanName", "localeSelector" );
    params.put( "SpringLocalePicker.EncodingSelectorBeanName", "encodingSelector" );
    params.put( "LocalizationBundleFactory.Class", "com.selnotec.common.web.stripes.i18n.SpringLocalizationBundleFactory" );
    params.put( "SpringLocalizationBundleFactory.MessageSourceBeanName", "messageSource" );
    params.put( "JstlLocalizationInterceptor.MessageSourceBeanName", "messageSource" );
    // The nested interceptor is named by its binary name, which contains "$".
    params.put( "Interceptor.Classes", "com.selnotec.common.web.stripes.interceptor.RequestResponseThreadLocalInterceptor,"
                + "com.selnotec.common.web.stripes.interceptor.SessionInvalidationInterceptor,"
                + "com.selnotec.common.web.stripes.interceptor.JstlLocalizationInterceptor,"
                + "com.selnotec.common.web.stripes.interceptor.SpringInterceptor,"
                + MdcInterceptor.class.getName() );
    params.put( "Stripes.EncryptionKey", "test-key" );
    // Extra params are name/value pairs put after the standard ones, so they override them.
    for ( int i = 0; i < extraParams.length; i += 2 )
    {
      params.put( extraParams[i], extraParams[i + 1] );
    }

    context.addFilter( StripesFilter.class, "StripesFilter", params );
    context.setServlet( DispatcherServlet.class, "DispatcherServlet", null );
    return context;
  }
}
