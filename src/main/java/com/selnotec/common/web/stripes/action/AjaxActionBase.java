package com.selnotec.common.web.stripes.action;

import com.selnotec.common.CommonConst;
import com.selnotec.common.encoding.BASE64Decoder;
import com.selnotec.common.json.JsonDataMap;
import com.selnotec.common.json.JsonSerializer;
import com.selnotec.common.web.WebUtils;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.action.ActionBean;
import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;
import net.sourceforge.stripes.util.UrlBuilder;
import net.sourceforge.stripes.validation.LocalizableError;
import net.sourceforge.stripes.validation.ScopedLocalizableError;
import net.sourceforge.stripes.validation.ValidationError;
import net.sourceforge.stripes.validation.ValidationErrors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for AJAX-enabled Stripes ActionBeans.
 *
 * <p>Responses, including error and validation error responses, are returned to the
 * client in JSON format.</p>
 */
public abstract class AjaxActionBase extends ActionBase
{
  private static final long serialVersionUID = 1L;

  private static final Logger log = LoggerFactory.getLogger(AjaxActionBase.class);

  /**
   * Returns all validation errors to the client as a JSON response.
   *
   * @param validationErrors the map of all validation errors as reported by the Stripes framework.
   * @return a JSON stream resolution block containing all the validation errors
   */
  @Override
  public Resolution handleValidationErrors(ValidationErrors validationErrors)
  {
    // A non-null resolution is always returned, so validation errors are always answered with
    // JSON. The source page is never redisplayed.
    JsonDataMap json = getJsonValidationErrorsObject(validationErrors);
    return createJsonResolution(json);
  }

  /**
   * Catch-all event handler in case no other event handler has been matched. Creates a JSON
   * response containing an error message about un recognized request.
   *
   * @return JSON stream resolution block containing error message about un-recognized request.
   */
  @Override
  @DefaultHandler
  @DontValidate
  public Resolution onDefault0()
  {
    if (log.isWarnEnabled())
    {
      log.warn("Default event handler in: {} invoked.", AjaxActionBase.class.getName());
    }

    JsonDataMap jsRoot = new JsonDataMap();

    jsRoot.put("success", Boolean.FALSE);
    jsRoot.put("errorType", AjaxActionErrorType.UNRECOGNIZED_EVENT);
    List<Map<String, Object>> jsErrors = new ArrayList<Map<String, Object>>();
    JsonDataMap jsError = new JsonDataMap();
    // The "@." prefix keeps the key absolute. The bean class name is passed as the message
    // argument.
    jsError.put("msg", getLocalizedMessage("@.ajax_action.unrecognizedEvent", this.getClass().getName()));

    jsErrors.add(jsError);
    jsRoot.put("errors", jsErrors);
    jsRoot.put("source", this.getClass().getName());

    return createJsonResolution(jsRoot);
  }

  protected Resolution createJsonApplicationErrorResolution(String msgKey, Object... msgParams)
  {
    JsonDataMap jsRoot = new JsonDataMap();

    jsRoot.put("success", Boolean.FALSE);
    jsRoot.put("errorType", AjaxActionErrorType.APPLICATION);
    List<Map<String, Object>> jsErrors = new ArrayList<Map<String, Object>>();
    JsonDataMap jsError = new JsonDataMap();
    jsError.put("msg", getLocalizedMessage(msgKey, msgParams));

    jsErrors.add(jsError);
    jsRoot.put("errors", jsErrors);

    return createJsonResolution(jsRoot);
  }

  protected Resolution createJsonApplicationErrorResolution(Class<? extends ActionBean> recoveryBeanType,
                                                            String eventName,
                                                            String msgKey,
                                                            Object... msgParams)
  {
    // Locale.US is fixed so the recovery URL does not vary with the user's locale.
    UrlBuilder recoveryUrl = new UrlBuilder(Locale.US, recoveryBeanType, false);

    if (eventName != null)
    {
      // "_eventName" selects the event on the recovery bean. Without it, that bean's default
      // handler runs.
      recoveryUrl.addParameter("_eventName", eventName);
    }

    JsonDataMap jsRoot = new JsonDataMap();

    jsRoot.put("success", Boolean.FALSE);
    jsRoot.put("errorType", AjaxActionErrorType.APPLICATION);
    List<Map<String, Object>> jsErrors = new ArrayList<Map<String, Object>>();
    JsonDataMap jsError = new JsonDataMap();
    jsError.put("msg", getLocalizedMessage(msgKey, msgParams));

    jsErrors.add(jsError);
    jsRoot.put("errors", jsErrors);

    jsRoot.put("recoveryUrl", recoveryUrl.toString());

    return createJsonResolution(jsRoot);
  }

  protected Resolution createJsonResolution(Object object)
  {
    String json = getJsonSerializer().serializeObject(object);

    if (log.isDebugEnabled())
    {
      log.debug("JSON response to {}:{}{}", new Object [] { WebUtils.getRelativeRequestUrl(getRequest()), CommonConst.NL, json });
    }

    StreamingResolution res = new StreamingResolution("application/json", json);
    // Explicit UTF-8 so non-ASCII messages reach the client intact.
    res.setCharacterEncoding("UTF-8");

    return res;
  }

  protected Resolution createJsonValidationErrorsResolution()
  {
    JsonDataMap json = getJsonValidationErrorsObject(getContext().getValidationErrors());
    return createJsonResolution(json);
  }

  protected JsonDataMap getJsonValidationErrorsObject(ValidationErrors validationErrors)
  {
    JsonDataMap jsRoot = new JsonDataMap();

    jsRoot.put("success", Boolean.FALSE);
    jsRoot.put("errorType", AjaxActionErrorType.VALIDATION);
    List<Map<String, Object>> jsErrors = new ArrayList<Map<String, Object>>();
    Locale locale = getLocale();
    // Fields that only carry highlighting have empty lists and add no entries to "errors".
    for (List<ValidationError> fieldErrors : validationErrors.values())
    {
      for (ValidationError validError : fieldErrors)
      {
        JsonDataMap jsError = new JsonDataMap();

        jsError.put("fieldName", validError.getFieldName());
        jsError.put("fieldValue", validError.getFieldValue());

        try
        {
          // Throws MissingResourceException when no bundle defines the message.
          jsError.put("msg", validError.getMessage(locale));
        }
        catch (MissingResourceException e)
        {
          // The error message isn't defined in any of the resource bundles,
          // so the message key is used as the message.

          if (validError instanceof ScopedLocalizableError)
          {
            ScopedLocalizableError scopedValidError = (ScopedLocalizableError) validError;
            // Relies on the bean class being set, as the add methods in ActionBase do. For bean
            // com.x.FooAction, field "name" and key "required", the result is
            // "com.x.FooAction.name.required".
            StringBuilder msg = new StringBuilder(scopedValidError.getBeanclass().getName())
                .append('.')
                .append(scopedValidError.getFieldName())
                .append('.')
                .append(scopedValidError.getKey());

            jsError.put("msg", msg.toString());
          }
          else
          {
            // Any other error reaching this point is treated as a LocalizableError, and its raw
            // key is sent.
            jsError.put("msg", ((LocalizableError) validError).getMessageKey());
          }
        }

        jsErrors.add(jsError);
      }
    }

    jsRoot.put("errors", jsErrors);
    jsRoot.put("source", this.getClass().getName());

    return jsRoot;
  }

  /**
   * Each subclass supplies the serializer that decides how values such as the error type enum
   * appear in JSON.
   */
  protected abstract <T extends JsonSerializer>T getJsonSerializer();

  /**
   * Get the principal name of the current user. The logic looks at the servlet principal and remote
   * user name. If both are null, then the logic checks for HTTP Basic authentication and tries to
   * decode the Authorization: HTTP header value and to extract the username from there.
   *
   * @return the principal name of the current user or null if the user is anonymous.
   */
  protected String getCurrentPrincipalName()
  {
    HttpServletRequest request = getRequest();

    // Checked in order: container principal, then remote user, then the Basic Authorization
    // header.
    Principal principal = request.getUserPrincipal();

    if (principal == null)
    {
      // Try to get the user name from request.
      String remoteUser = request.getRemoteUser();

      if (remoteUser == null)
      {
        // Try to get the user name from the HTTP Basic Authorization header.

        String authorizationStr = request.getHeader("authorization");

        if (authorizationStr == null)
        {
          // This is very likely an anonymous user. Null will be returned.
          return null;
        }

        // The prefix match is case-sensitive. Other schemes fall through and yield null.
        if (authorizationStr.startsWith("Basic"))
        {
          // A limit of -1 keeps empty items, so "Basic abc" gives 2 items, while an extra space
          // gives more and an exception.
          String [] authorizationItems = authorizationStr.split(" ", -1);

          if (authorizationItems.length == 2)
          {
            // This is the Base64-encoded string containing the user name and password.
            // Decode it and extract the username from the colon-separated string.
            try
            {
              String usernameAndPasswordStr = new String(BASE64Decoder.decode(authorizationItems[1]), "UTF-8");

              // The password itself may contain colons.
              String [] userNameAndPasswordItems = usernameAndPasswordStr.split(":", 2);

              if (userNameAndPasswordItems.length != 2)
              {
                throw new ActionException("Unexpected number of components in the decoded HTTP Basic authorization header value.");
              }
              else
              {
                return userNameAndPasswordItems[0];
              }
            }
            catch (Exception e)
            {
              // Any decoding or format failure, including the one thrown just above, surfaces as
              // an ActionException rather than null.
              throw new ActionException("Error decoding HTTP Basic authorization header value.", e);
            }
          }
          else
          {
            throw new ActionException("Unexpected number of components (" + authorizationItems.length + ") in the HTTP Basic authorization header. Expected 2 components.");
          }
        }
      }
      else
      {
        return remoteUser;
      }

      // Reached only for a non-Basic Authorization header.
      return null;
    }
    else
    {
      return principal.getName();
    }
  }

}
