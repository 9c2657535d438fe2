/*
 * Supplies Stripes with resource bundles backed by a Spring MessageSource. init must run first: it
 * reads the bean name from the bootstrap properties and looks the bean up. After that,
 * getErrorMessageBundle and getFormFieldBundle hand out one cached bundle per locale, shared by
 * both methods. For a missing key starting with "@.", the inner bundle logs a warning and returns
 * the key itself. For any other missing key it returns null, and warns only when the key starts
 * with the current action bean's class name and ends in a known validation error name.
 */
package com.selnotec.common.web.stripes.i18n;

import com.selnotec.common.spring.SpringContext;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.web.RequestResponseThreadLocal;
import com.selnotec.common.web.stripes.StripesUtils;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.config.Configuration;
import net.sourceforge.stripes.exception.StripesRuntimeException;
import net.sourceforge.stripes.localization.LocalizationBundleFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceResourceBundle;

/**
 * Augments the Stripes text message resolution with support for Spring {@link MessageSource}.
 */
public class SpringLocalizationBundleFactory
    implements LocalizationBundleFactory
{
  ////////////////////////////
  // Constants
  ////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( SpringLocalizationBundleFactory.class );

  /**
   * Name of an init parameter that specifies the name of the Spring Bean that should be used
   * as the {@link MessageSource} instance to resolve I18n keys.
   */
  private static final String INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME = "SpringLocalizationBundleFactory.MessageSourceBeanName";

  ////////////////////////////
  // Instance member variables
  ////////////////////////////

  /** Spring message source bean. */
  private MessageSource messageSourceBean;

  /** Resource bundles. */
  private Map<Locale, ResourceBundle> resourceBundles = new ConcurrentHashMap<Locale, ResourceBundle>();

  ////////////////////////////
  // Static initializers
  ////////////////////////////

  private static final Set<String> STRIPES_VALIDATION_ERROR_NAMES;

  /**
   * Filled once at class load and only read afterwards, from handleGetObject on any request
   * thread. Each entry is the last dot-separated segment of a key that the inner bundle warns
   * about when no message exists.
   */
  static
  {
    STRIPES_VALIDATION_ERROR_NAMES = new HashSet<String>();

    STRIPES_VALIDATION_ERROR_NAMES.add( "invalidNumber" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "outOfRange" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "notAnEnumeratedValue" );

    STRIPES_VALIDATION_ERROR_NAMES.add( "invalidURL" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "invalidDate" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "invalidEmail" );

    STRIPES_VALIDATION_ERROR_NAMES.add( "valueNotPresent" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueTooShort" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueTooLong" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueBelowMinimum" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueAboveMaximum" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueDoesNotMatch" );
    STRIPES_VALIDATION_ERROR_NAMES.add( "valueFailedExpression" );
  }


  ////////////////////////////
  // Instance methods
  ////////////////////////////

  public void init( Configuration configuration )
      throws Exception
  {
    String messageSourceBeanName = configuration.getBootstrapPropertyResolver().getProperty(
        INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME );

    // A blank name is rejected as well as a missing one, so a property set to whitespace fails at
    // startup.
    if ( StringUtils.isBlank( messageSourceBeanName ) )
    {
      throw new StripesRuntimeException(
          "Missing required " + INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME + " init parameter." );
    }

    messageSourceBean = SpringContext.getCurrent().getBean( messageSourceBeanName, MessageSource.class );

    // Turns a missing bean into a startup failure that names the bean, instead of a later error
    // during message lookup.
    if ( messageSourceBean == null )
    {
      throw new StripesRuntimeException( "MessageSource bean: " + messageSourceBeanName +
                                         " not found in Spring application context" );
    }

    if ( log.isInfoEnabled() )
    {
      log.info( "Successfully initialized {}, Spring message source: {}",
          this.getClass().getName(), messageSourceBean );
    }
  }

  @Override
  public ResourceBundle getErrorMessageBundle( Locale locale )
      throws MissingResourceException
  {
    // The cache lives for the life of the factory. The get and put are separate steps, so
    // concurrent first requests for one locale may each build a bundle. The later put replaces the
    // earlier one; both read the same message source.
    ResourceBundle resourceBundle = resourceBundles.get( locale );

    if ( resourceBundle == null )
    {
      resourceBundle = new LoggingMessageSourceResourceBundle( messageSourceBean, locale );

      resourceBundles.put( locale, resourceBundle );
    }

    return resourceBundle;
  }

  public ResourceBundle getFormFieldBundle( Locale locale )
      throws MissingResourceException
  {
    // Form field labels and error messages resolve through the same cached bundle and the same
    // MessageSource.
    return getErrorMessageBundle( locale );
  }

  ////////////////////////////
  // Inner Classes
  ////////////////////////////

  /**
   * MessageSource-based resource bundle that logs missing keys.
   */
  private static class LoggingMessageSourceResourceBundle
      extends MessageSourceResourceBundle
  {
    private LoggingMessageSourceResourceBundle( MessageSource messageSource, Locale locale )
    {
      super( messageSource, locale );
    }

    @Override
    protected Object handleGetObject( String code )
    {
      // Keys with this prefix never come back as null. A missing one is echoed back, so the page
      // shows it as written, for example "@.order.title".
      if ( code.startsWith( "@." ) )
      {
        Object msg = super.handleGetObject( code );

        if ( msg == null )
        {
          if ( log.isWarnEnabled() )
          {
            log.warn( "Missing Stripes i18n resource key: {}, locale: {}", code, getLocale() );
          }

          return code;
        }
        else
        {
          return msg;
        }
      }
      else
      {
        Object msg = super.handleGetObject( code );

        // The current action bean is found through the thread-local request. That request is set
        // by RequestResponseThreadLocalInterceptor, so it is present only while a Stripes request
        // is running.
        if ( msg == null )
        {
          // Not found, check if this is one of a Stripes validation errors.

          ActionBean actionBean = StripesUtils.getCurrentActionBean( RequestResponseThreadLocal.getRequest() );

          if ( actionBean != null )
          {
            // Only keys scoped to the current bean's class are checked, for example
            // "com.example.OrderActionBean.quantity.valueTooShort".
            if ( code.startsWith( actionBean.getClass().getName() ) )
            {
              int i = code.lastIndexOf( '.' );

              // Requires at least one character after the last dot. A key ending in "." is
              // skipped. In the example above, errorName becomes "valueTooShort".
              if ( i > 0 && code.length() > i + 1 )
              {
                String errorName = code.substring( i + 1 );

                if ( STRIPES_VALIDATION_ERROR_NAMES.contains( errorName ) )
                {
                  if ( log.isWarnEnabled() )
                  {
                    log.warn( "Missing Stripes i18n resource key: {}, locale: {}", code, getLocale() );
                  }
                }
              }
            }
          }
        }

        // Null is returned even after the warning, so the caller can fall back to its other
        // lookups.
        return msg;
      }
    }

    @Override
    public Enumeration<String> getKeys()
    {
      return super.getKeys();
    }
  }
}
