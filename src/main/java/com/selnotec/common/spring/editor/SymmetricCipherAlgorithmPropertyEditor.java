/*
 * Property editor that maps configuration text to a SymmetricCipherAlgorithm through fromValue,
 * and maps the stored constant back to text through its StringEnum value, so both directions use
 * the same string.
 */
package com.selnotec.common.spring.editor;

import com.selnotec.common.security.crypto.SymmetricCipherAlgorithm;
import com.selnotec.common.type.enums.StringEnum;

import java.beans.PropertyEditorSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@code java.beans.PropertyEditor} implementation for {@code com.selnotec.common.security.crypto.SymmetricCipherAlgorithm}
 * enum values.
 */
public class SymmetricCipherAlgorithmPropertyEditor extends PropertyEditorSupport
{
  /** Logger for this class. */
  private static final Logger log = LoggerFactory.getLogger( SymmetricCipherAlgorithmPropertyEditor.class );


  @Override
  public void setAsText( String text ) throws IllegalArgumentException
  {
    setValue( SymmetricCipherAlgorithm.fromValue( text ) );
  }


  @Override
  public String getAsText()
  {
    // The stored value must implement StringEnum, since its string form is read through that
    // interface.
    return ( ( (StringEnum) getValue() ).getValue() );
  }
}
