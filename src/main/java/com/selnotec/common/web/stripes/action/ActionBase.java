package com.selnotec.common.web.stripes.action;

import com.selnotec.common.i18n.I18n;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.web.SessionSystemData;
import com.selnotec.common.web.WebUtils;
import com.selnotec.common.web.stripes.ResolutionHelper;
import com.selnotec.common.web.stripes.msg.MessagesUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.ActionBeanContext;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.HttpCache;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.controller.StripesFilter;
import net.sourceforge.stripes.validation.ScopedLocalizableError;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.ValidationErrorHandler;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for regular Stripes ActionBeans.
 */
@HttpCache(allow=false)
public abstract class ActionBase implements ActionBean, ValidationErrorHandler, Serializable
{
  private static final long serialVersionUID = 1L;

  private static final Logger log = LoggerFactory.getLogger(ActionBase.class);


  /**
   * Transient because the context belongs to one request. After deserialization it is null until
   * the framework calls setContext again.
   */
  protected transient ActionBeanContext actionBeanContext;


  /**
   * Returns the ActionBean context of this ActionBean. The context essentially provides
   * all of the information about the current request in a single object.
   *
   * @return the ActionBeanContext of this ActionBean.
   */
  @Override
  public ActionBeanContext getContext()
  {
    return actionBeanContext;
  }

  /**
   * NOTE do not call this method directly. This method is used by the Stripes framework.
   *
   * @param actionBeanContext the ActionBeanContext to set
   */
  @Override
  public void setContext(ActionBeanContext actionBeanContext)
  {
    this.actionBeanContext = actionBeanContext;
  }

  // -----------------------------------------------------------------------------
  // Action event handlers.
  // -----------------------------------------------------------------------------

  /**
   * Catch-all event handler in case no other event handler has been matched.
   *
   * @return a resolution to the "page not found" error page.
   */
  @DefaultHandler
  @DontValidate
  public Resolution onDefault0()
  {
    // Runs for any request whose event matches no handler in the subclass. Validation is skipped
    // so the not-found page is shown even when submitted values are invalid.
    if (log.isWarnEnabled())
    {
      log.warn("Default event handler in: {} invoked. Action bean class: {} should probably implement a default handler.",
               ActionBase.class.getName(), this.getClass().getName());
    }

    return getResolutionHelper().errorPageNotFound();
  }

  // -----------------------------------------------------------------------------
  // Validation handling.
  // -----------------------------------------------------------------------------

  /**
   * Handle validation errors that occurred while the page was submitted.
   *
   * <p>If the request has no source page, a forward to the system source page is returned.
   * Otherwise null is returned, indicating that the current event handler should be executed.</p>
   *
   * <p>In order to indicate validation errors on a page, the event handler
   * can invoke the addValidationErrorHighlightingToFields() method with a list of all
   * JSP edit field names that should be highlighted.</p>
   *
   * @param validationErrors the map of all validation errors as reported by the Stripes framework.
   * @return a forward to the system source page if there is no source page, otherwise null.
   * @throws Exception if some error occurs.
   */
  @Override
  public Resolution handleValidationErrors(ValidationErrors validationErrors) throws Exception
  {
    // Obtain the source page that triggered the validation errors.
    String sourcePage = getContext().getSourcePage();
    // A page without a source page cannot be redisplayed with its errors, so the request is
    // forwarded to a fixed system page instead.
    if (sourcePage == null)
    {
      sourcePage = "/WEB-INF/jsp/system/no_source_page.jsp";
      if (log.isWarnEnabled())
      {
        log.warn("No source page available for current request: {} and action bean: {}. Using system source page: {}",
                 getRequest().getRequestURI(), this.getClass().getName(), sourcePage);
      }
      return getResolutionHelper().forward(sourcePage);
    }

    // With a source page present, null leaves the handling of the errors to the framework.
    return null;
  }

  // -----------------------------------------------------------------------------
  // Utility methods.
  // -----------------------------------------------------------------------------

  /**
   * Returns the Locale associated with the current request.
   *
   * @return the Locale associated with the current request.
   */
  public Locale getLocale()
  {
    return getContext().getLocale();
  }

  protected HttpServletRequest getRequest()
  {
    return getContext().getRequest();
  }

  protected HttpServletResponse getResponse()
  {
    return getContext().getResponse();
  }

  protected HttpSession getSession()
  {
    // getSession() creates a session if the request has none yet.
    return getContext().getRequest().getSession();
  }

  protected I18n getI18n()
  {
    // A new I18n per call, bound to the locale of the current request.
    return new I18n(getLocale());
  }

  protected ResolutionHelper getResolutionHelper()
  {
    return new ResolutionHelper(this);
  }

  // -----------------------------------------------------------------------------
  // Global validation error methods.
  // -----------------------------------------------------------------------------

  protected void addSimpleValidationError(String msg, Object... args)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Adding simple global validation error message, " +
                "msg={}, " +
                "arguments={}",
                msg,
                StringUtils.dump(args));
    }

    // A global error belongs to no field. msg is used as given, formatted with args.
    getContext().getValidationErrors().addGlobalError(
      new SimpleError(msg, args));
  }

  protected void addLocalizedValidationError(String key, Object... args)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Adding localized global validation error message, " +
                "key={}, " +
                "arguments={}",
                key,
                StringUtils.dump(args));
    }

    // The scope plus the bean class let the message lookup try keys qualified by this class before
    // the plain scope key.
    ScopedLocalizableError localizableError = new ScopedLocalizableError("validation.global", key, args);
    localizableError.setBeanclass(this.getClass());
    getContext().getValidationErrors().addGlobalError(localizableError);
  }

  // -----------------------------------------------------------------------------
  // Field validation error methods.
  // -----------------------------------------------------------------------------

  protected void addSimpleFieldValidationError(String field, String msg, Object... args)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Adding simple field validation error message, " +
                "field={}, " +
                "msg={}, " +
                "arguments={}",
                field,
                msg,
                StringUtils.dump(args));
    }

    getContext().getValidationErrors().add(
      field,
      new SimpleError(msg, args));
  }

  protected void addLocalizedFieldValidationError(String field, String key, Object... args)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Adding localized field validation error message, " +
                "field={}, " +
                "key={}, " +
                "arguments={}",
                field,
                key,
                StringUtils.dump(args));
    }

    // Same lookup as for global errors, under the "validation.field" scope and tied to the named
    // field.
    ScopedLocalizableError localizableError = new ScopedLocalizableError("validation.field", key, args);
    localizableError.setBeanclass(this.getClass());
    getContext().getValidationErrors().add(field, localizableError);
  }

  protected void addValidationErrorHighlightingToFields(String... fields)
  {
    if (log.isDebugEnabled())
    {
      log.debug("Adding validation error hightlighting to fields: {}", StringUtils.dump(fields));
    }

    ValidationErrors errors = getContext().getValidationErrors();
    // Each named field gets an empty error list, which marks it for highlighting without adding a
    // message. Fields that already have errors keep them. Afterwards both hasValidationErrors and
    // hasFieldValidationErrors report true for these fields.
    for (String field : fields)
    {
      if (!errors.containsKey(field))
      {
        errors.put(field, Collections.emptyList());
      }
    }
  }

  protected boolean hasErrors()
  {
    // Counts framework validation errors and also the application error messages stored on the
    // request.
    return hasValidationErrors() || MessagesUtils.hasAppErrorMessages(getRequest());
  }

  protected boolean hasValidationErrors()
  {
    return !getContext().getValidationErrors().isEmpty();
  }

  protected boolean hasFieldValidationErrors(String field)
  {
    return getContext().getValidationErrors().containsKey(field);
  }

  // -----------------------------------------------------------------------------
  // I18n application messages methods.
  // -----------------------------------------------------------------------------

  protected void addSimpleAppInfo(String msg, Object... args)
  {
    MessagesUtils.addSimpleAppInfo(getRequest(), msg, args);
  }

  protected void addLocalizedAppInfo(String relativeKey, Object... args)
  {
    // Relative keys are qualified with the concrete class name. For example, "saved" in
    // com.x.FooAction becomes "com.x.FooAction.saved".
    String absoluteKey = createAbsoluteMessageKey(relativeKey);
    MessagesUtils.addLocalizedAppInfo(getRequest(), absoluteKey, args);
  }

  protected void addSimpleAppWarning(String msg, Object... args)
  {
    MessagesUtils.addSimpleAppWarning(getRequest(), msg, args);
  }

  protected void addLocalizedAppWarning(String relativeKey, Object... args)
  {
    String absoluteKey = createAbsoluteMessageKey(relativeKey);
    MessagesUtils.addLocalizedAppWarning(getRequest(), absoluteKey, args);
  }

  protected void addSimpleAppError(String msg, Object... args)
  {
    MessagesUtils.addSimpleAppError(getRequest(), msg, args);
  }

  protected void addLocalizedAppError(String relativeKey, Object... args)
  {
    String absoluteKey = createAbsoluteMessageKey(relativeKey);
    MessagesUtils.addLocalizedAppError(getRequest(), absoluteKey, args);
  }

  protected String getLocalizedMessage(String relativeKey, Object... args)
  {
    String absoluteKey = createAbsoluteMessageKey(relativeKey);
    // All localized messages, not only errors, are read from the framework's error message bundle.
    ResourceBundle bundle = StripesFilter.getConfiguration().getLocalizationBundleFactory().getErrorMessageBundle(getLocale());
    try
    {
      String msgTemplate = bundle.getString(absoluteKey);
      return getI18n().formatMsg(msgTemplate, args);
    }
    catch (MissingResourceException e)
    {
      if (log.isWarnEnabled())
      {
        log.warn("Missing localized message, key: {}", absoluteKey);
      }

      // Return the message key as the message value for localized messages missing in property files.
      return absoluteKey;
    }
  }

  protected String getOwnPath()
  {
    // Servlet path only, without the context path or any path info.
    return getContext().getRequest().getServletPath();
  }

  protected void invalidateSession()
  {
    HttpServletRequest request = getRequest();
    HttpServletResponse response = getResponse();

    // Without a request there is nothing to flag, and the call does nothing.
    if (request != null)
    {
      SessionSystemData data = SessionSystemData.getData(request);
      // The session is not invalidated here. Only a flag is set on the per-session system data.
      data.setInvalidateSessionFlag(true);

      if (log.isDebugEnabled())
      {
        log.debug("Requested invalidation of session: {} by setting the session invalidation flag.",
                  request.getSession().getId());
      }

      // If the request has a JSESSIONID cookie, delete it in the client's browser.
      WebUtils.invalidateCookie("JSESSIONID", request, response);
    }
  }

  protected String getApplicationUrl()
  {
    HttpServletRequest request = getRequest();

    return WebUtils.createAbsoluteUrl(request.getScheme(),
                                      WebUtils.getVirtualHost(request),
                                      WebUtils.getVirtualPortNumber(request),
                                      request.getContextPath(),
                                      null);
  }

  /**
   * relativeKey must not be null. Keys starting with "@." are returned unchanged, for example
   * "@.ajax_action.unrecognizedEvent".
   */
  private String createAbsoluteMessageKey(String relativeKey)
  {
    // Keys starting with "@." are already absolute.
    if (relativeKey.startsWith("@."))
    {
      return relativeKey;
    }
    else
    {
      return getBaseResourceName() + '.' + relativeKey;
    }
  }

  private String getBaseResourceName()
  {
    // The runtime subclass name is used, so message keys follow the concrete bean and not this
    // base class.
    return this.getClass().getName();
  }

}
