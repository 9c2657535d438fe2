/*
 * Exercises several library helpers from one main method and prints each result: manifest title
 * and version, US-locale price and duration formatting, diacritic removal, hex encoding, a gzip
 * blob round trip and JSON serialization of a map holding an enum and a null value.
 */
import com.selnotec.common.ManifestInfo;
import com.selnotec.common.i18n.CurrencyCode;
import com.selnotec.common.i18n.I18n;
import com.selnotec.common.json.JacksonJsonSerializer;
import com.selnotec.common.json.JsonDataMap;
import com.selnotec.common.text.StringUtils;
import com.selnotec.common.type.BlobData;
import com.selnotec.common.type.BlobDataCompression;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Calls a few of the library's jobs and prints what they return.
 */
public class Example
{
  public static void main( String[] args )
  {
    System.out.println( "Library: " + ManifestInfo.getImplementationTitle() + " " + ManifestInfo.getImplementationVersion() );

    I18n i18n = new I18n( Locale.US );
    System.out.println( "Price: " + i18n.formatPrice( 4200.5, CurrencyCode.USD, 2 ) );
    System.out.println( "Long price: " + i18n.formatPriceLong( 4200.5, CurrencyCode.USD, 2 ) );
    // 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, that is one day, hour, minute, second
    // and millisecond each, so every unit of the duration appears.
    System.out.println( "Duration: " + i18n.formatDuration( 90061001L ) );

    System.out.println( "Without diacritics: " + StringUtils.removeDiacritics( "Příliš žluťoučký kůň" ) );
    System.out.println( "Hex: " + StringUtils.toHexString( "Hi!".getBytes( StandardCharsets.UTF_8 ) ) );

    BlobData blob = new BlobData( "hello hello hello hello".getBytes( StandardCharsets.UTF_8 ) );
    blob.compress( BlobDataCompression.GZIP );
    // The copy is rebuilt only from the compressed bytes and the same compression kind, so the
    // printed text shows whether decompression restores the original.
    BlobData copy = new BlobData( BlobDataCompression.GZIP, blob.getCompressedBytes() );
    System.out.println( "Blob round trip: " + new String( copy.getBytes(), StandardCharsets.UTF_8 ) );

    JsonDataMap json = new JsonDataMap();
    json.put( "currency", CurrencyCode.EUR );
    json.put( "missing", null );
    System.out.println( "JSON: " + new JacksonJsonSerializer().serializeObject( json ) );
  }
}
