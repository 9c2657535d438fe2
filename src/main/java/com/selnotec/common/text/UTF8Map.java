package com.selnotec.common.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;

/**
 * A map of the properties in a stream that is read as UTF-8.
 */
public class UTF8Map
    extends HashMap<String, String>
{
  /**
   * Constructor.
   *
   * @param ins the properties stream, in UTF-8.
   *
   * @throws IOException if the stream cannot be read.
   */
  public UTF8Map( InputStream ins ) throws IOException
  {
    Properties props = new Properties();
    // Properties.load(InputStream) would read ISO-8859-1; the UTF-8 reader takes non-ASCII text as
    // written. The caller owns the stream and closes it.
    props.load( new InputStreamReader( ins, StandardCharsets.UTF_8 ) );

    // Only entries whose key and value are both strings are copied.
    for ( String name : props.stringPropertyNames() )
    {
      put( name, props.getProperty( name ) );
    }
  }
}
