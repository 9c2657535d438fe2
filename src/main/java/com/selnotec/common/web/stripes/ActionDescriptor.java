/*
 * Holds an ActionBean class, an optional event name and a parameter map. It builds a URL from them
 * through StripesUtils.getUrlBinding each time toUrl or toString is called. The parameter adders
 * return this, so calls can be chained.
 */
package com.selnotec.common.web.stripes;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.stripes.action.ActionBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Descriptor of a Stripes ActionBean event.
 */
public class ActionDescriptor
{
  private static final Logger log = LoggerFactory.getLogger( ActionDescriptor.class );

  private Class<? extends ActionBean> beanType;
  private String eventName;
  /**
   * Keys and values are Objects: addParameter stores its values as an array, while addParameters
   * copies entries as given.
   */
  private Map<Object, Object> params = new HashMap<Object, Object>();

  public ActionDescriptor( Class<? extends ActionBean> beanType )
  {
    this.beanType = beanType;
  }

  public ActionDescriptor( Class<? extends ActionBean> beanType, String eventName )
  {
    this.beanType = beanType;
    this.eventName = eventName;
  }

  public Class<? extends ActionBean> getBeanType()
  {
    return beanType;
  }

  public String getEventName()
  {
    return eventName;
  }

  public void setEventName( String eventName )
  {
    this.eventName = eventName;
  }

  public ActionDescriptor addParameter( Object paramName, Object... paramValues )
  {
    // Adding the same name again replaces its earlier values; called with no values, it stores an
    // empty array.
    params.put( paramName, paramValues );
    return this;
  }

  public ActionDescriptor addParameters( Map<?, ?> params )
  {
    // An incoming entry overwrites any existing entry with the same key.
    this.params.putAll( params );
    return this;
  }

  public String toUrl()
  {
    return StripesUtils.getUrlBinding( beanType, eventName, params );
  }

  public String toString()
  {
    return toUrl();
  }
}
