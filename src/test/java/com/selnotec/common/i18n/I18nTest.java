/*
 * Pins the output of I18n for US, German and Czech locales: message, price, number and duration
 * formatting, date and timestamp styles, collation order, and weekday names ordered from the
 * locale's first day of the week. The expected strings rely on the JDK's locale data, such as the
 * comma after the year and the non-breaking space before the euro sign.
 */
package com.selnotec.common.i18n;

import static org.junit.Assert.*;

import com.selnotec.common.i18n.I18n.DateTimeStyle;
import com.selnotec.common.type.NameValuePair;
import com.selnotec.common.type.TimestampWithTZ;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class I18nTest
{
  private final I18n us = new I18n( Locale.US );
  private final I18n de = new I18n( Locale.GERMANY );

  @Test
  public void formatsMessagesPricesAndNumbers()
  {
    assertEquals( "Ann has 1,234 items", us.formatMsg( "{0} has {1,number} items", "Ann", 1234 ) );
    assertEquals( "$4,200.50", us.formatPrice( 4200.5, CurrencyCode.USD, 2 ) );
    // With zero fraction digits, 4200.51 rounds to 4201. It is written with the German group
    // separator and a non-breaking space before the symbol.
    assertEquals( "4.201\u00a0€", de.formatPrice( 4200.51, CurrencyCode.EUR, 0 ) );
    String longPrice = us.formatPriceLong( 4200.5, CurrencyCode.USD, 2 );
    assertTrue( longPrice, longPrice.contains( "$" ) && longPrice.endsWith( "4,200.50 USD" ) );
    assertEquals( "€", us.getCurrencySymbol( CurrencyCode.EUR ) );
    assertEquals( "1,234.6", us.formatNumber( 1234.56, 1 ) );
    assertEquals( "1.234,560", de.formatNumber( 1234.56, 3 ) );
  }

  @Test
  public void formatsDurationFromBundle()
  {
    // 90061001 ms is one day (86400000) plus 3661001 ms, which is 1 h, 1 min, 1 s and 1 ms. Fields
    // are zero-padded, and the day word is singular only for 1.
    assertEquals( "1 day, 01 h, 01 min, 01 s, 001 ms", us.formatDuration( 90061001L ) );
    assertEquals( "2 days, 10 h, 10 min, 10 s, 010 ms", us.formatDuration( 2 * 86400000L + 36610010L ) );
    assertEquals( "0 days, 00 h, 00 min, 00 s, 100 ms", us.formatDuration( 100 ) );
  }

  @Test
  public void formatsDatesAndTimestampsInTheirZones()
  {
    TimestampWithTZ epochTokyo = new TimestampWithTZ( 0, TimeZone.getTimeZone( "Asia/Tokyo" ) );
    TimestampWithTZ epochNewYork = new TimestampWithTZ( 0, TimeZone.getTimeZone( "America/New_York" ) );
    // Epoch 0 is 09:00 in Tokyo (UTC+9) and 19:00 the previous day in New York (UTC-5), so each
    // timestamp must be rendered in its own zone. Only prefixes are compared, so the zone text is
    // not pinned.
    assertTrue( us.formatTimestampWithTZ( epochTokyo ).startsWith( "Jan 1, 1970, 9:00:00" ) );
    assertTrue( us.formatTimestampWithTZ( epochNewYork, DateTimeStyle.SHORT, DateTimeStyle.SHORT ).startsWith( "12/31/69, 7:00" ) );

    // The calendar is built in the default zone, and the expected 2:30 assumes the formatters use
    // that same zone.
    Date date = new GregorianCalendar( 2026, Calendar.MARCH, 5, 14, 30 ).getTime();
    assertEquals( "Mar 5, 2026", us.formatDate( date ) );
    assertEquals( "3/5/26", us.formatDate( date, DateTimeStyle.SHORT ) );
    assertEquals( "March 5, 2026", us.formatDate( date, DateTimeStyle.LONG ) );
    assertTrue( us.formatDateTime( date ).startsWith( "Mar 5, 2026, 2:30:00" ) );
    assertTrue( us.formatDateTime( date, DateTimeStyle.LONG, DateTimeStyle.SHORT ).startsWith( "March 5, 2026" ) );
  }

  @Test
  public void comparesByLocaleCollation()
  {
    // Czech collation treats ch as a single letter sorted after h, and ignores case at the primary
    // level, so B falls between a and h.
    List<String> words = Arrays.asList( "ch", "i", "h", "B", "a" );
    words.sort( new I18n( new Locale( "cs", "CZ" ) ).newStringComparator() );
    assertEquals( Arrays.asList( "a", "B", "h", "ch", "i" ), words );
  }

  @Test
  public void weekdaysStartOnLocaleFirstDay()
  {
    // German weeks start on Monday and US weeks on Sunday, so index 0 differs between the locales.
    assertEquals( "Montag", de.getWeekdayNames()[0] );
    assertEquals( "Sonntag", de.getWeekdayNames()[6] );
    assertEquals( "Sunday", us.getWeekdayNames()[0] );
    assertEquals( "Sun", us.getShortWeekdayNames()[0] );
    assertEquals( "Mo.", de.getShortWeekdayNames()[0] );

    // Each pair holds the English weekday name as its name and the localized name as its value.
    NameValuePair<String> first = de.getWeekdayNamePairs().get( 0 );
    assertEquals( "Monday", first.getName() );
    assertEquals( "Montag", first.getValue() );
    assertEquals( "Saturday", us.getWeekdayNamePairs().get( 6 ).getName() );
  }
}
