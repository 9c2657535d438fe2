package com.selnotec.common.web.stripes.msg;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sourceforge.stripes.action.LocalizableMessage;
import net.sourceforge.stripes.action.Message;
import net.sourceforge.stripes.action.SimpleMessage;
import net.sourceforge.stripes.controller.FlashScope;

/**
 * Adds application messages to the lists kept in the request's flash scope, one list per kind, so
 * that {@code <stripes:messages key="..."/>} shows them and they survive a redirect.
 */
public final class MessagesUtils
{
  /** Flash scope key of the application info messages. */
  public static final String APP_INFO_KEY = "appInfoMessages";

  /** Flash scope key of the application warning messages. */
  public static final String APP_WARNING_KEY = "appWarningMessages";

  /** Flash scope key of the application error messages. */
  public static final String APP_ERROR_KEY = "appErrorMessages";

  private MessagesUtils()
  {
  }

  /**
   * Adds a simple application info message.
   *
   * @param request the HTTP request.
   * @param msg the message text, a {@link java.text.MessageFormat} pattern.
   * @param args the message arguments.
   */
  public static void addSimpleAppInfo( HttpServletRequest request, String msg, Object... args )
  {
    // Single quotes in msg are MessageFormat quotes, so a literal apostrophe must be written as
    // two.
    getMessages( request, APP_INFO_KEY ).add( new SimpleMessage( msg, args ) );
  }

  /**
   * Adds a localized application info message.
   *
   * @param request the HTTP request.
   * @param key the message key in the error message bundle.
   * @param args the message arguments.
   */
  public static void addLocalizedAppInfo( HttpServletRequest request, String key, Object... args )
  {
    // args fill the placeholders of the bundle text found under key.
    getMessages( request, APP_INFO_KEY ).add( new LocalizableMessage( key, args ) );
  }

  /**
   * Adds a simple application warning message.
   *
   * @param request the HTTP request.
   * @param msg the message text, a {@link java.text.MessageFormat} pattern.
   * @param args the message arguments.
   */
  public static void addSimpleAppWarning( HttpServletRequest request, String msg, Object... args )
  {
    getMessages( request, APP_WARNING_KEY ).add( new SimpleMessage( msg, args ) );
  }

  /**
   * Adds a localized application warning message.
   *
   * @param request the HTTP request.
   * @param key the message key in the error message bundle.
   * @param args the message arguments.
   */
  public static void addLocalizedAppWarning( HttpServletRequest request, String key, Object... args )
  {
    getMessages( request, APP_WARNING_KEY ).add( new LocalizableMessage( key, args ) );
  }

  /**
   * Adds a simple application error message.
   *
   * @param request the HTTP request.
   * @param msg the message text, a {@link java.text.MessageFormat} pattern.
   * @param args the message arguments.
   */
  public static void addSimpleAppError( HttpServletRequest request, String msg, Object... args )
  {
    getMessages( request, APP_ERROR_KEY ).add( new SimpleMessage( msg, args ) );
  }

  /**
   * Adds a localized application error message.
   *
   * @param request the HTTP request.
   * @param key the message key in the error message bundle.
   * @param args the message arguments.
   */
  public static void addLocalizedAppError( HttpServletRequest request, String key, Object... args )
  {
    getMessages( request, APP_ERROR_KEY ).add( new LocalizableMessage( key, args ) );
  }

  /**
   * Returns whether any application error message has been added for the request.
   *
   * @param request the HTTP request.
   *
   * @return whether any application error message has been added for the request.
   */
  public static boolean hasAppErrorMessages( HttpServletRequest request )
  {
    // false avoids creating a flash scope just to answer; no scope means no errors.
    FlashScope scope = FlashScope.getCurrent( request, false );
    List<?> errors = ( scope == null ) ? null : (List<?>) scope.get( APP_ERROR_KEY );

    return errors != null && !errors.isEmpty();
  }

  /**
   * Returns the message list kept under the key in the request's flash scope, as
   * {@code ActionBeanContext.getMessages(key)} does.
   */
  @SuppressWarnings( "unchecked" )
  private static List<Message> getMessages( HttpServletRequest request, String key )
  {
    // true creates the request's flash scope when needed, so a list is always returned and its
    // messages survive the next redirect.
    FlashScope scope = FlashScope.getCurrent( request, true );
    // The cast holds while these keys are written only here. Each call for a key returns the same
    // list, so messages accumulate in the order added.
    List<Message> messages = (List<Message>) scope.get( key );
    if ( messages == null )
    {
      messages = new ArrayList<Message>();
      scope.put( key, messages );
    }

    return messages;
  }
}
