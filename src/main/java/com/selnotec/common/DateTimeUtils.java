package com.selnotec.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time utility methods.
 */
public final class DateTimeUtils
{
    private DateTimeUtils()
    {
        // stop instantiation
    }

    /**
     * Formats the date as {@code yyyy-MM-dd}.
     *
     * @param date the date to format.
     *
     * @return the formatted date.
     */
    public static String formatDashedDateYYYYMMDD( Date date )
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // JVM default time zone is used.
        return new SimpleDateFormat( "yyyy-MM-dd" ).format( date );
    }

    /**
     * Formats the timestamp as ISO 8601 in the given time zone, e.g. {@code 2026-12-12T16:35:29.123+01:00}.
     *
     * @param millis     the timestamp in milliseconds since the epoch.
     * @param timeZone   the time zone to format the timestamp in.
     * @param withMillis whether to include the milliseconds.
     *
     * @return the formatted timestamp.
     */
    public static String formatTimestampIso8601( long millis, TimeZone timeZone, boolean withMillis )
    {
        // XXX writes the offset as +01:00, or Z when the offset is zero.
        SimpleDateFormat df = new SimpleDateFormat( withMillis ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX" );
        // Without this the JVM default time zone would be used.
        df.setTimeZone( timeZone );

        return df.format( new Date( millis ) );
    }
}
