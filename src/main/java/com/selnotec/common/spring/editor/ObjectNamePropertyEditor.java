/*
 * Property editor that lets an ObjectName bean property be set from text, parsing the text on set
 * and printing the stored name on get.
 */
package com.selnotec.common.spring.editor;

import java.beans.PropertyEditorSupport;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@code ObjectNamePropertyEditor} can be used to set a {@code javax.management.ObjectName} valued
 * bean property.
 */
public class ObjectNamePropertyEditor extends PropertyEditorSupport
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( ObjectNamePropertyEditor.class );


  @Override
  public void setAsText( String text ) throws IllegalArgumentException
  {
    try
    {
      setValue( new ObjectName( text ) );
    }
    catch ( MalformedObjectNameException e )
    {
      // Property editors signal bad text with IllegalArgumentException, so the checked parse error
      // is wrapped here, keeping it as the cause.
      throw new IllegalArgumentException( "Invalid " + ObjectName.class.getName() + " value.", e );
    }
  }


  @Override
  public String getAsText()
  {
    // Uses the ObjectName's own string form.
    return ( getValue().toString() );
  }
}
