package com.selnotec.common.type;

import java.io.Serializable;

/**
 * A name and its value.
 *
 * @param <T> the value type
 */
public class NameValuePair<T>
    implements Serializable
{
  private final String name;
  /**
   * The pair serializes only if the value does; otherwise serialization throws
   * NotSerializableException.
   */
  private final T value;

  /**
   * Constructor.
   *
   * @param name  the name
   * @param value the value
   */
  public NameValuePair( String name, T value )
  {
    this.name = name;
    this.value = value;
  }

  /**
   * Returns the name.
   *
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the value.
   *
   * @return the value
   */
  public T getValue()
  {
    return value;
  }
}
