package com.selnotec.common.type;

import java.io.Serializable;

/**
 * A range of values with both ends inclusive.
 *
 * @param <T> the value type
 */
public class Range<T extends Comparable<T>>
    implements Serializable
{
  private final T lower;
  private final T upper;

  /**
   * Constructor.
   *
   * @param lower the lower end, inclusive
   * @param upper the upper end, inclusive
   */
  public Range( T lower, T upper )
  {
    // The ends are neither checked for null nor ordered.
    this.lower = lower;
    this.upper = upper;
  }

  /**
   * Checks if the value lies within this range, both ends included.
   *
   * @param value the value to check
   *
   * @return {@code true} if the value lies within this range, {@code false} otherwise
   */
  public boolean inRange( T value )
  {
    // If lower is greater than upper, nothing is in range: Range(5, 3) rejects 4. With lower equal
    // to upper, exactly one value is in range.
    return lower.compareTo( value ) <= 0 && upper.compareTo( value ) >= 0;
  }
}
