/*
 * Property editor that converts configuration text to a MessageDigestAlgorithm with fromValue, and
 * converts the stored constant back to text through its StringEnum value, keeping both directions
 * on one string form.
 */
package com.selnotec.common.spring.editor;

import com.selnotec.common.security.crypto.MessageDigestAlgorithm;
import com.selnotec.common.type.enums.StringEnum;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@code java.beans.PropertyEditor} implementation for {@code com.selnotec.common.security.crypto.MessageDigestAlgorithm}
 * enum values.
 */
public class MessageDigestAlgorithmPropertyEditor extends PropertyEditorSupport
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( MessageDigestAlgorithmPropertyEditor.class );

  
  @Override
  public void setAsText( String text ) throws IllegalArgumentException
  {
    setValue( MessageDigestAlgorithm.fromValue( text ) );
  }


  @Override
  public String getAsText()
  {
    // The cast requires the stored value to implement StringEnum for its string form to be read.
    return ( ( (StringEnum) getValue() ).getValue() );
  }
}
