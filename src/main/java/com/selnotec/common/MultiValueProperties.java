package com.selnotec.common;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Properties whose values are lists of items separated by a separator character.
 */
public class MultiValueProperties
    extends HashMap<String, List<String>>
{
    private final char separator;

    /**
     * Constructor.
     *
     * @param separator the character that separates the items of a value.
     */
    public MultiValueProperties( char separator )
    {
        this.separator = separator;
    }

    /**
     * Loads the properties from the given reader. Each value is split on the separator, the items
     * are trimmed and empty items are dropped.
     *
     * @param reader the reader of the properties text.
     *
     * @throws IOException if the properties cannot be read.
     */
    public void load( Reader reader )
        throws IOException
    {
        Properties props = new Properties();
        // For a duplicate key, the last value in the text wins.
        props.load( reader );

        for ( Map.Entry<Object, Object> entry : props.entrySet() )
        {
            List<String> items = new ArrayList<>();
            // split takes a regex, so the separator is quoted; a '|' or '.' would otherwise be a
            // metacharacter. For example, "a| b||c " with '|' gives [a, b, c].
            for ( String item : ( (String) entry.getValue() ).split( Pattern.quote( String.valueOf( separator ) ) ) )
            {
                if ( !item.trim().isEmpty() )
                {
                    items.add( item.trim() );
                }
            }

            // A value that is only blanks and separators maps to an empty list. Existing keys are
            // replaced, and keys absent from the text are kept.
            put( (String) entry.getKey(), items );
        }
    }
}
