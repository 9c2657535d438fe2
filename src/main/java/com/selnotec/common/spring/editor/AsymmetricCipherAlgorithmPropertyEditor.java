/*
 * Property editor that turns configuration text into an AsymmetricCipherAlgorithm through
 * fromValue, and turns the stored constant back into text through its StringEnum value, so both
 * directions share one string form.
 */
package com.selnotec.common.spring.editor;

import com.selnotec.common.security.crypto.AsymmetricCipherAlgorithm;
import com.selnotec.common.type.enums.StringEnum;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@code java.beans.PropertyEditor} implementation for {@code com.selnotec.common.security.crypto.AsymmetricCipherAlgorithm}
 * enum values.
 */
public class AsymmetricCipherAlgorithmPropertyEditor extends PropertyEditorSupport
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( AsymmetricCipherAlgorithmPropertyEditor.class );


  @Override
  public void setAsText( String text ) throws IllegalArgumentException
  {
    setValue( AsymmetricCipherAlgorithm.fromValue( text ) );
  }


  @Override
  public String getAsText()
  {
    // Reads back the string form through the StringEnum interface, so the stored value must
    // implement it.
    return ( ( (StringEnum) getValue() ).getValue() );
  }
}
