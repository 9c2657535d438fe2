package com.selnotec.common.type;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * A timestamp together with the time zone it belongs to.
 */
public class TimestampWithTZ
    implements Serializable
{
  /**
   * Milliseconds since the epoch, independent of any zone; the zone only decides how this instant
   * is shown.
   */
  private final long millis;
  private final TimeZone timeZone;

  /**
   * Constructor.
   *
   * @param millis   the timestamp in milliseconds since the epoch
   * @param timeZone the time zone of the timestamp
   */
  public TimestampWithTZ( long millis, TimeZone timeZone )
  {
    this.millis = millis;
    this.timeZone = timeZone;
  }

  /**
   * Returns the timestamp in milliseconds since the epoch.
   *
   * @return the timestamp in milliseconds since the epoch
   */
  public long getMillis()
  {
    return millis;
  }

  /**
   * Returns the time zone of the timestamp.
   *
   * @return the time zone of the timestamp
   */
  public TimeZone getTimeZone()
  {
    return timeZone;
  }
}
