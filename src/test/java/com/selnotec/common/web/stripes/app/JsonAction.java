/*
 * An AJAX action for the tests. "save" requires count and a size of at least 1. The other events
 * return a JSON value, application errors with or without a recovery event, or the principal name
 * as plain text.
 */
package com.selnotec.common.web.stripes.app;

import com.selnotec.common.json.JacksonJsonSerializer;
import com.selnotec.common.json.JsonSerializer;
import com.selnotec.common.web.stripes.action.AjaxActionBase;

import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.StreamingResolution;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.validation.Validate;

/**
 * An application's AJAX action.
 */
@UrlBinding( "/json.action" )
public class JsonAction extends AjaxActionBase
{
  @Validate( required = true, on = "save" )
  private Integer count;

  @Validate( minvalue = 1, on = "save" )
  private Integer size;

  public Integer getCount() { return count; }
  public void setCount( Integer count ) { this.count = count; }
  public Integer getSize() { return size; }
  public void setSize( Integer size ) { this.size = size; }

  /**
   * T is chosen by the caller, so the Jackson serializer needs an unchecked cast.
   */
  @SuppressWarnings( "unchecked" )
  @Override
  protected <T extends JsonSerializer> T getJsonSerializer()
  {
    return (T) new JacksonJsonSerializer();
  }

  public Resolution save()
  {
    return createJsonResolution( "saved" );
  }

  public Resolution fail()
  {
    // The argument 3 fills the message resolved for "failed", which the tests expect as "Failed 3
    // times".
    return createJsonApplicationErrorResolution( "failed", 3 );
  }

  public Resolution recover()
  {
    // Naming PageAction and "save" gives the error a recovery URL for that event.
    return createJsonApplicationErrorResolution( PageAction.class, "save", "failed", 2 );
  }

  public Resolution principal()
  {
    // String.valueOf writes "null" when there is no principal.
    return new StreamingResolution( "text/plain", String.valueOf( getCurrentPrincipalName() ) );
  }
}
