package com.selnotec.common.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * I/O utility methods.
 */
public final class IOUtils
{
  private static final Logger log = LoggerFactory.getLogger( IOUtils.class );

  private IOUtils()
  {
  }

  /**
   * Closes the given closeable quietly. A {@code null} is ignored and a failure is logged.
   *
   * @param closeable the closeable to close; may be {@code null}.
   */
  public static void close( Closeable closeable )
  {
    if ( closeable != null )
    {
      try
      {
        closeable.close();
      }
      catch ( IOException e )
      {
        // Only IOException is caught and logged, so a close in a finally block does not hide an
        // earlier exception.
        log.warn( "Error closing: " + closeable, e );
      }
    }
  }

  /**
   * Reads all bytes of the given stream.
   *
   * @param ins the stream to read.
   *
   * @return all bytes of the stream.
   *
   * @throws IOException if the stream cannot be read.
   */
  public static byte[] readBytesFully( InputStream ins ) throws IOException
  {
    ByteArrayOutputStream outs = new ByteArrayOutputStream();
    // The buffer size only affects how many reads are needed, not the result.
    byte[] buffer = new byte[ 4096 ];
    int n;
    // read blocks until data arrives or the stream ends at -1. The stream is not closed here; the
    // caller owns it.
    while ( ( n = ins.read( buffer ) ) != -1 )
    {
      outs.write( buffer, 0, n );
    }

    return outs.toByteArray();
  }

  /**
   * Reads all of the given stream as UTF-8 text.
   *
   * @param ins the stream to read.
   *
   * @return the text of the stream.
   *
   * @throws IOException if the stream cannot be read.
   */
  public static String readFully( InputStream ins ) throws IOException
  {
    // Always UTF-8, whatever the platform default. Malformed bytes become U+FFFD instead of
    // throwing.
    return new String( readBytesFully( ins ), StandardCharsets.UTF_8 );
  }
}
