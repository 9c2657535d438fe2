package com.selnotec.common.encoding;

import com.selnotec.common.ex.ShouldNeverHappenException;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class implements a MIME BASE64 Decoder as specified in RFC1521.
 */
public final class BASE64Decoder
{
    // prevent instantiation
    private BASE64Decoder()
    {
    }

    /**
     * Decodes a BASE64 String into an array of bytes.
     * <p/>
     * The decoder expects MIME BASE64 encoded string in the ISO-8859-1 encoding.
     *
     * @param s the BASE64 string to decode.
     * @return the decoded bytes.
     * @throws BASE64Exception thrown if the input string is not a valid MIME BASE64 encoded string.
     */
    public synchronized static byte[] decode( String s ) throws BASE64Exception
    {
        // A null input gives null rather than an exception.
        if ( s == null )
            return null;

        try
        {
            ByteArrayOutputStream ba = new ByteArrayOutputStream( s.length() );
            byte[] bytes = s.getBytes( "ISO-8859-1" );

            // Input is read in quads of four characters. CR and LF are skipped only where a quad
            // would start; inside a quad they reach translate() and are rejected.
            for ( int i = 0; i < bytes.length; )
            {
                if ( bytes[i] == '\n' || bytes[i] == '\r' )
                {
                    i++;
                    continue;
                }

                if ( i + 4 > bytes.length )
                    throw new BASE64Exception( "Incomplete quad at the end of the input." );

                int first = translate( bytes[i++] );
                int second = translate( bytes[i++] );
                int third = translate( bytes[i++] );
                int fourth = translate( bytes[i++] );

                if ( first == -1 )
                    throw new BASE64Exception( "First character in a quad cannot be =." );

                if ( second == -1 )
                    throw new BASE64Exception( "Second character in a quad cannot be =." );

                // First byte: all six bits of the first character plus the top two of the second.
                // For "TWFu", T=19 and W=22 give (19<<2)|(22>>>4) = 76|1 = 77.
                ba.write( (byte) ( ( ( first << 2 ) | ( ( second & 0x30 ) >>> 4 ) ) ) );

                // Padding in the third position requires padding in the fourth. Decoding stops at
                // the first padded quad, so anything after it is ignored.
                if ( third == -1 )
                {
                    if ( fourth != -1 )
                        throw new BASE64Exception( "Not MIME BASE64 data format." );

                    break;
                }

                ba.write( (byte) ( ( ( second & 0xF ) << 4 ) | ( ( third & 0x3C ) >>> 2 ) ) );

                if ( fourth == -1 )
                    break;

                // Third byte: the low two bits of the third character followed by all six bits of
                // the fourth.
                ba.write( (byte) ( ( ( third & 0x03 ) << 6 ) | fourth ) );
            }

            return ba.toByteArray();
        }
        catch ( UnsupportedEncodingException e )
        {
            throw new ShouldNeverHappenException( "Unable to extract input string bytes.", e );
        }
    }

    /**
     * Maps a character to its 6-bit value 0..63 and the '=' padding to -1; anything else throws.
     */
    private static int translate( byte b ) throws BASE64Exception
    {
        if ( b >= 'A' && b <= 'Z' )
            return b - 'A';
        if ( b >= 'a' && b <= 'z' )
            return b - 'a' + 26;
        if ( b >= '0' && b <= '9' )
            return b - '0' + 52;

        if ( b == '+' )
            return 62;

        if ( b == '/' )
            return 63;

        if ( b == '=' )
            return -1;

        throw new BASE64Exception( "Not MIME BASE64 character: 0x" + Integer.toHexString( b & 0xFF ) );
    }
}
