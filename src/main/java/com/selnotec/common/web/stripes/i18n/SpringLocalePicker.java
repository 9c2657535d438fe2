package com.selnotec.common.web.stripes.i18n;

import com.selnotec.common.spring.SpringContext;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.config.Configuration;
import net.sourceforge.stripes.exception.StripesRuntimeException;
import net.sourceforge.stripes.localization.LocalePicker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides locale/encoding selection services for the Stripes framework. Requires {@link IRequestLocaleSelector}
 * and {@link com.selnotec.common.web.stripes.i18n.IRequestEncodingSelector} beans to be provided by the
 * {@link com.selnotec.common.spring.SpringContext} instance.
 */
public class SpringLocalePicker
    implements LocalePicker
{
  ////////////////////////////
  // Constants
  ////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( SpringLocalePicker.class );

  /**
   * Name of an init parameter that specifies the name of the {@link IRequestLocaleSelector} bean to use in this
   * application.
   */
  private static final String INIT_PARAM_LOCALE_SELECTOR_BEAN_NAME =
      "SpringLocalePicker.LocaleSelectorBeanName";

  /**
   * Name of an init parameter that specifies the name of the {@link IRequestEncodingSelector} bean to use in this
   * application.
   */
  private static final String INIT_PARAM_ENCODING_SELECTOR_BEAN_NAME =
      "SpringLocalePicker.EncodingSelectorBeanName";

  ////////////////////////////
  // Instance member variables
  ////////////////////////////

  /** Locale selector bean. */
  private IRequestLocaleSelector localeSelector;

  /** Character encoding selector bean. */
  private IRequestEncodingSelector encodingSelector;


  ////////////////////////////
  // Instance methods
  ////////////////////////////

  public void init( Configuration configuration )
      throws Exception
  {
    // Both selectors are resolved once here and reused for every request, so they must be usable
    // from multiple threads.
    String localeSelectorBeanName = configuration.getBootstrapPropertyResolver().getProperty(
        INIT_PARAM_LOCALE_SELECTOR_BEAN_NAME );

    // Only a missing parameter is rejected; an empty name reaches the Spring lookup unchanged.
    if ( localeSelectorBeanName == null )
    {
      throw new StripesRuntimeException(
          "Missing required " + INIT_PARAM_LOCALE_SELECTOR_BEAN_NAME + " init parameter." );
    }

    // The Spring context must already be available when Stripes initializes this picker, or the
    // lookup cannot succeed.
    localeSelector = SpringContext.getCurrent().getBean( localeSelectorBeanName, IRequestLocaleSelector.class );

    String encodingSelectorBeanName = configuration.getBootstrapPropertyResolver().getProperty(
        INIT_PARAM_ENCODING_SELECTOR_BEAN_NAME );

    if ( encodingSelectorBeanName == null )
    {
      throw new StripesRuntimeException(
          "Missing required " + INIT_PARAM_ENCODING_SELECTOR_BEAN_NAME + " init parameter." );
    }

    encodingSelector = SpringContext.getCurrent().getBean( encodingSelectorBeanName, IRequestEncodingSelector.class );

    if ( log.isInfoEnabled() )
    {
      log.info( "Successfully initialized {}, locale selector: {}, encoding selector: {}",
          this.getClass().getName(), localeSelector, encodingSelector );
    }
  }

  @Override
  public Locale pickLocale( HttpServletRequest request )
  {
    // Whatever the selector returns, including null, goes straight back to Stripes.
    Locale locale = this.localeSelector.getLocaleForRequest( request );

    if ( log.isDebugEnabled() )
    {
      log.debug( "Picked locale: {} for: {}", locale, request.getServletPath() );
    }

    return locale;
  }

  /**
   * Returning null tells Stripes to leave the request encoding unchanged.
   */
  public String pickCharacterEncoding( HttpServletRequest request, Locale locale )
  {
    String encoding = this.encodingSelector.getEncodingForRequest( request, locale );

    // Null is passed through on purpose; only the log message differs from the non-null case.
    if ( encoding == null )
    {
      if ( log.isDebugEnabled() )
      {
        log.debug( "Picked no character encoding for: {} and locale: {}", request.getServletPath(), locale );
      }

      return null;
    }

    if ( log.isDebugEnabled() )
    {
      // The arguments are wrapped in an array because this logger call takes more than two values.
      log.debug( "Picked character encoding: {} for: {} and locale: {}",
          new Object[] { encoding, request.getServletPath(), locale } );
    }

    return encoding;
  }
}
