package com.selnotec.common.web.stripes.interceptor;

import com.selnotec.common.spring.SpringContext;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.web.RequestResponseThreadLocal;

import java.util.Locale;

import javax.servlet.jsp.jstl.core.Config;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.ExecutionContext;
import net.sourceforge.stripes.controller.Interceptor;
import net.sourceforge.stripes.controller.Intercepts;
import net.sourceforge.stripes.controller.LifecycleStage;
import net.sourceforge.stripes.controller.StripesFilter;
import net.sourceforge.stripes.exception.StripesRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceResourceBundle;

/**
 * Stripes {@link net.sourceforge.stripes.controller.Interceptor} that enables Java Standard Tag Library (JSTL) tags
 * {@code <fmt:message>} and {@code <fmt:formatDate>}. Requires a {@link MessageSource} bean to provide the I18n
 * bundle. The name of the message source bean must be provided as an init parameter:
 * {@code JstlLocalizationInterceptor.MessageSourceBeanName}.
 *
 * @see net.sourceforge.stripes.controller.StripesFilter#getConfiguration()
 * @see javax.servlet.jsp.jstl.core.Config
 * @see javax.servlet.jsp.jstl.fmt.LocalizationContext
 * @see org.springframework.context.support.MessageSourceResourceBundle
 */
@Intercepts( LifecycleStage.RequestInit )
public class JstlLocalizationInterceptor
    implements Interceptor
{
  ////////////////////////////
  // Constants
  ////////////////////////////

  private static final Logger log = LoggerFactory.getLogger( JstlLocalizationInterceptor.class );

  /**
   * Name of an init parameter that specifies the name of the Spring Bean that should be used
   * as the {@link MessageSource} instance to resolve I18n keys.
   */
  private static final String INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME =
      "JstlLocalizationInterceptor.MessageSourceBeanName";

  ////////////////////////////
  // Instance methods
  ////////////////////////////

  @Override
  public Resolution intercept( ExecutionContext context )
      throws Exception
  {
    if ( context.getLifecycleStage() == LifecycleStage.RequestInit )
    {
      ActionBeanContext beanContext = context.getActionBeanContext();

      if ( log.isDebugEnabled() )
      {
        log.debug( "Initializing {} with current request: {}, response: {} and servlet context: {}",
            RequestResponseThreadLocal.class.getName(),
            beanContext.getRequest(),
            beanContext.getResponse(),
            beanContext.getServletContext() );
      }

      Locale locale = beanContext.getLocale();

      // The locale Stripes picked for this request is also used as the JSTL formatting locale,
      // keeping fmt tags consistent with Stripes messages.
      Config.set( beanContext.getRequest(), Config.FMT_LOCALE, locale );

      // The bean name is looked up on every request, so a missing parameter shows up as a request
      // failure rather than at startup.
      String messageSourceBeanName = StripesFilter.getConfiguration().getBootstrapPropertyResolver().getProperty(
          INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME );

      // Empty and whitespace-only names are rejected the same way as a missing parameter.
      if ( StringUtils.isBlank( messageSourceBeanName ) )
      {
        throw new StripesRuntimeException(
            "Missing required " + INIT_PARAM_MESSAGE_SOURCE_BEAN_NAME + " init parameter." );
      }

      MessageSource messageSourceBean = SpringContext.getCurrent().getBean( messageSourceBeanName,
          MessageSource.class );

      if ( messageSourceBean == null )
      {
        throw new StripesRuntimeException( "MessageSource bean: " + messageSourceBeanName +
                                           " not found in Spring application context" );
      }

      // A new bundle is built per request for this request's locale.
      MessageSourceResourceBundle resourceBundle = new MessageSourceResourceBundle( messageSourceBean, locale );

      LocalizationContext jstlContext = new LocalizationContext( resourceBundle, locale );

      // Both settings are request-scoped, so they affect only the JSP pages this request renders.
      Config.set( beanContext.getRequest(), Config.FMT_LOCALIZATION_CONTEXT, jstlContext );
    }

    return context.proceed();
  }
}
