package com.selnotec.common.i18n;

import com.selnotec.common.ex.ShouldNeverHappenException;
import com.selnotec.common.type.NameValuePair;
import com.selnotec.common.type.TimestampWithTZ;

import java.text.Collator;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Internationalization helper class.
 */
public class I18n
{
    /**
     * Milliseconds per unit. A day, 86,400,000, still fits in an int, and formatDuration
     * multiplies them by long counts, so the products do not overflow.
     */
    private static final int MILLS_IN_SECOND = 1000;
    private static final int MILLS_IN_MINUTE = 60000;
    private static final int MILLS_IN_HOUR = 3600000;
    private static final int MILLS_IN_DAY = 86400000;

    /**
     * Currency is not Comparable, so the TreeMap needs this comparator on the ISO currency code.
     */
    private static final Map<Currency, Locale> CURRENCY_LOCALE_MAP =
        new TreeMap<Currency, Locale>(
            new Comparator<Currency>()
            {
                public int compare( Currency o1, Currency o2 )
                {
                    return o1.getCurrencyCode().compareTo( o2.getCurrencyCode() );
                }
            }
        );

    /**
     * Builds a currency-to-locale map once per class load. Several locales share a currency, so
     * the last one iterated wins. Locales that Currency.getInstance rejects, such as ones without
     * a country, are skipped.
     */
    static
    {
        for ( Locale locale : Locale.getAvailableLocales() )
        {
            try
            {
                Currency currency = Currency.getInstance( locale );
                CURRENCY_LOCALE_MAP.put( currency, locale );
            }
            catch ( Exception e )
            {
                // no currency for this locale
            }
        }
    }

    private Locale locale;

    /**
     * Constructor.
     * @param locale the locale to use in operations.
     */
    public I18n( Locale locale )
    {
        this.locale = locale;
    }

    /**
     * Formats the localized string pattern with the given list of parameters.
     *
     * @param pattern th localized message format pattern.
     * @param args the list of parameter.
     * @return the formatted localized string.
     */
    public String formatMsg( String pattern, Object... args )
    {
        // A new MessageFormat is built on each call, so pattern quoting rules apply: a single
        // quote starts literal text.
        MessageFormat mf = new MessageFormat( pattern, locale );

        // Capacity of the pattern length plus a third is only a sizing hint; the buffer grows as
        // needed.
        StringBuffer sb = new StringBuffer( pattern.length() + pattern.length() / 3 );

        mf.format( args, sb, new FieldPosition( 0 ) );

        return sb.toString();
    }

    /**
     * Formats the amount as a price according to the {@link #locale locale} with the given fraction digits.
     *
     * @param amount the amount to format including the currency sign.
     * @param currencyCode the currency code to use.
     * @param fractionDigits the number of fraction digits to use in the price.
     * @return the amount formatted as price.
     */
    public String formatPrice( double amount, CurrencyCode currencyCode, int fractionDigits )
    {
        NumberFormat nf = NumberFormat.getCurrencyInstance( locale );

        // The code value must be one Currency.getInstance accepts, otherwise
        // IllegalArgumentException is thrown.
        Currency currency = Currency.getInstance( currencyCode.getValue() );
        nf.setCurrency( currency );
        nf.setMinimumFractionDigits( fractionDigits );
        nf.setMaximumFractionDigits( fractionDigits );

        return nf.format( amount );
    }

    /**
     * Formats the amount as a "long" price according to the {@link #locale locale} with the given fraction digits.
     * <p/>
     * Example: $4,200.50 USD
     *
     * @param amount the amount.
     * @param currencyCode the currency code to use.
     * @param fractionDigits the number of fraction digits to use in the long price.
     * @return the amount formatted as a long price.
     */
    public String formatPriceLong( double amount, CurrencyCode currencyCode, int fractionDigits )
    {
        String currencySymbol = getCurrencySymbol( currencyCode );

        // For USD, 4200.5 and 2 fraction digits in a US locale this gives "$" + "4,200.50" + "
        // USD". A null symbol leaves no prefix.
        return ( currencySymbol != null ? currencySymbol : "" ) +
               formatNumber( amount, fractionDigits ) + " " + currencyCode.name();
    }

    /**
     * Returns the localized currency symbol.
     *
     * @param currencyCode the currency code for which to get the localized symbol.
     * @return the localized currency symbol or <code>null</code>.
     */
    public String getCurrencySymbol( CurrencyCode currencyCode )
    {
        Currency currency = Currency.getInstance( currencyCode.getValue() );
        // Prefers the symbol as written in a locale that uses this currency, and falls back to
        // this instance's locale when none was found.
        Locale symbolLocale = CURRENCY_LOCALE_MAP.get( currency );

        return symbolLocale == null ? currency.getSymbol( locale ) : currency.getSymbol( symbolLocale );
    }

    /**
     * Formats the number according to the {@link #locale locale} with the given fraction digits.
     *
     * @param number the number to format.
     * @param fractionDigits the number of fraction digits to use in the number.
     * @return the number formatted as per format pattern.
     */
    public String formatNumber( Number number, int fractionDigits )
    {
        NumberFormat nf = NumberFormat.getNumberInstance( locale );
        nf.setMinimumFractionDigits( fractionDigits );
        nf.setMaximumFractionDigits( fractionDigits );

        return nf.format( number );
    }

    /**
     * Formats the duration string according to the {@link #locale locale}.
     *
     * @param duration the duration in milliseconds to format.
     * @return the duration formatted as per format pattern.
     */
    public String formatDuration( long duration )
    {
        long dur = duration;
        ResourceBundle bundle = ResourceBundle.getBundle( I18n.class.getName(), locale );
        // Pattern placeholders: {0} days, {1} hours, {2} minutes, {3} seconds, {4} milliseconds.
        String pattern = bundle.getString( "duration" );

        if ( pattern == null )
        {
            throw new RuntimeException( "Missing key: duration in resource bundle: " + bundle );
        }

        // Splits the duration into units from largest to smallest. For example, 90,061,001 ms
        // gives 1 day, 1 h, 1 min, 1 s and 1 ms.
        long days = dur / MILLS_IN_DAY;
        dur -= days * MILLS_IN_DAY;
        long hours = dur / MILLS_IN_HOUR;
        dur -= hours * MILLS_IN_HOUR;
        long minutes = dur / MILLS_IN_MINUTE;
        dur -= minutes * MILLS_IN_MINUTE;
        long seconds = dur / MILLS_IN_SECOND;
        dur -= seconds * MILLS_IN_SECOND;
        long millis = dur;

        // Hours, minutes and seconds are zero-padded to two digits and milliseconds to three, so 1
        // ms becomes "001". Days stay a number and are formatted per the locale.
        return formatMsg( pattern, days, hours < 10 ? "0" + hours : Long.toString( hours ),
                          minutes < 10 ? "0" + minutes : Long.toString( minutes ),
                          seconds < 10 ? "0" + seconds : Long.toString( seconds ),
                          millis < 100 ? ( millis < 10 ? "00" + millis : "0" + millis ) : Long.toString( millis ) );
    }

    /**
     * Formats the timestamp with time zone.
     *
     * @param timestamp the timestamp to format.
     * @return a formatted date/time string.
     */
    public String formatTimestampWithTZ( TimestampWithTZ timestamp )
    {
        return formatTimestampWithTZ( timestamp, DateTimeStyle.MEDIUM, DateTimeStyle.MEDIUM );
    }

    /**
     * Formats the timestamp with time zone.
     *
     * @param timestamp the timestamp to format.
     * @param dateStyle the style to use for date format.
     * @param timeStyle the style to use for time format.
     * @return a formatted date/time string.
     */
    public String formatTimestampWithTZ( TimestampWithTZ timestamp, DateTimeStyle dateStyle, DateTimeStyle timeStyle )
    {
        DateFormat df = DateFormat.getDateTimeInstance( dateStyle.toDateFormatStyle(), timeStyle.toDateFormatStyle(), locale );
        // Formats in the timestamp's own zone, not the JVM default.
        df.setTimeZone( timestamp.getTimeZone() );

        return df.format( new Date( timestamp.getMillis() ) );
    }

    /**
     * Formats the date with the default {@link DateTimeStyle#MEDIUM medium} date format style.
     *
     * @param date the date to format.
     * @return a formatted date string.
     */
    public String formatDate( Date date )
    {
        return formatDate( date, DateTimeStyle.MEDIUM );
    }

    /**
     * Formats the date with the given date format style.
     *
     * @param date the date to format.
     * @param dateStyle the date format style to use.
     * @return a formatted date string.
     */
    public String formatDate( Date date, DateTimeStyle dateStyle )
    {
        DateFormat df = DateFormat.getDateInstance( dateStyle.toDateFormatStyle(), locale );

        return df.format( date );
    }

    /**
     * Formats the date and time as {@link DateTimeStyle#MEDIUM medium} date and time.
     *
     * @param dateTime the date and time to format.
     * @return a formatted date and time string.
     */
    public String formatDateTime( Date dateTime )
    {
        return formatDateTime( dateTime, DateTimeStyle.MEDIUM, DateTimeStyle.MEDIUM );
    }

    /**
     * Formats the date and time with the given date and time format styles.
     *
     * @param dateTime the date and time to format.
     * @param dateStyle the date format style to use.
     * @param timeStyle the time format style to use.
     * @return a formatted date and time string.
     */
    public String formatDateTime( Date dateTime, DateTimeStyle dateStyle, DateTimeStyle timeStyle )
    {
        DateFormat df = DateFormat.getDateTimeInstance( dateStyle.toDateFormatStyle(), timeStyle.toDateFormatStyle(), locale );

        return df.format( dateTime );
    }

    /**
     * Returns a new string comparator for this locale.
     *
     * @return a new string comparator for this locale
     */
    public Comparator<String> newStringComparator()
    {
        // One Collator is created per comparator and shared by all its compare calls.
        final Collator collator = Collator.getInstance( locale );

        return new Comparator<String>()
        {
            public int compare( String o1, String o2 )
            {
                return collator.compare( o1, o2 );
            }
        };
    }

    /**
     * Returns the array of localized weekday stings with the first day starting with
     * the first day of the week (based on this {@link #locale localization}).
     *
     * @return the array of localized weekday stings.
     */
    public String[] getWeekdayNames()
    {
        DateFormatSymbols symbols = new DateFormatSymbols( locale );

        String[] weekdays = new String[7];
        // getWeekdays() is indexed by Calendar day constants, starting at SUNDAY = 1, with index 0
        // unused. Copying from 1 puts Sunday..Saturday at 0..6.
        System.arraycopy( symbols.getWeekdays(), 1, weekdays, 0, 7 );

        Calendar cal = Calendar.getInstance( locale );
        // The Calendar constant is 1-based, so subtracting 1 indexes the copied array; a Monday
        // start (2) gives index 1.
        int firstDayOfWeek = cal.getFirstDayOfWeek() - 1;

        String[] result = new String[weekdays.length];
        int j = firstDayOfWeek;
        for ( int i = 0; i < weekdays.length; i++ )
        {
            result[i] = weekdays[j];
            // Wraps past Saturday. With a Monday start the result is Mon..Sat, then Sun.
            j = ( j + 1 ) % ( weekdays.length );
        }

        return result;
    }

    /**
     * Returns the list of {@link NameValuePair name/values} where the name is the
     * US English weekday name and the value is the weekday name in this {@link #locale}.
     * The weekday names start with the first day of the week (based on this {@link #locale localization}).
     *
     * @return the list of name/value pairs.
     */
    public List<NameValuePair<String>> getWeekdayNamePairs()
    {
        DateFormatSymbols symbols = new DateFormatSymbols( locale );

        String[] weekdays = new String[7];
        System.arraycopy( symbols.getWeekdays(), 1, weekdays, 0, 7 );

        DateFormatSymbols usSymbols = new DateFormatSymbols( Locale.US );
        String[] usWeekdays = new String[7];
        System.arraycopy( usSymbols.getWeekdays(), 1, usWeekdays, 0, 7 );

        Calendar cal = Calendar.getInstance( locale );
        int firstDayOfWeek = cal.getFirstDayOfWeek() - 1;

        List<NameValuePair<String>> result = new ArrayList<NameValuePair<String>>( 7 );
        int j = firstDayOfWeek;
        for ( int i = 0; i < weekdays.length; i++ )
        {
            // Both names use the same index j, so each US name stays paired with its localized
            // name.
            NameValuePair<String> pair = new NameValuePair<String>( usWeekdays[j], weekdays[j] );
            result.add( pair );
            j = ( j + 1 ) % ( weekdays.length );
        }

        return result;
    }

    /**
     * Returns the array of localized short weekday stings with the first day starting with
     * the first day of the week (based on this {@link #locale localization}).
     *
     * @return the array of localized short weekday stings.
     */
    public String[] getShortWeekdayNames()
    {
        DateFormatSymbols symbols = new DateFormatSymbols( locale );

        String[] weekdays = new String[7];
        System.arraycopy( symbols.getShortWeekdays(), 1, weekdays, 0, 7 );

        Calendar cal = Calendar.getInstance( locale );
        int firstDayOfWeek = cal.getFirstDayOfWeek() - 1;

        String[] result = new String[weekdays.length];
        int j = firstDayOfWeek;
        for ( int i = 0; i < weekdays.length; i++ )
        {
            result[i] = weekdays[j];
            j = ( j + 1 ) % ( weekdays.length );
        }

        return result;
    }

    /**
     * Date/time style.
     */
    public enum DateTimeStyle
    {
        /** Short style. */
        SHORT,

        /** Medium style. */
        MEDIUM,

        /** Long style. */
        LONG;

        /**
         * Returns the equivalent {@link DateFormat} style constant value.
         *
         * @return the equivalent {@link DateFormat} style constant value.
         */
        public int toDateFormatStyle()
        {
            switch ( this )
            {
                case SHORT:
                    return DateFormat.SHORT;

                case MEDIUM:
                    return DateFormat.MEDIUM;

                case LONG:
                    return DateFormat.LONG;

                // Reached only if a constant is added without a matching case.
                default:
                    throw new ShouldNeverHappenException( "Cannot convert: " + this + " to " +
                                                          DateFormat.class.getName() + " style." );
            }
        }
    }
}
