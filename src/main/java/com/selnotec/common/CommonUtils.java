package com.selnotec.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

/**
 * Common utility methods.
 */
public final class CommonUtils
{
    private CommonUtils()
    {
        // stop instantiation
    }

    /**
     * Opens a classpath resource as a reader. The resource is looked up through the thread context
     * class loader.
     *
     * @param path     the resource path.
     * @param encoding the character encoding of the resource.
     *
     * @return the reader of the resource.
     *
     * @throws IOException if the resource does not exist or cannot be read.
     */
    public static Reader getResourceAsReader( String path, String encoding )
        throws IOException
    {
        // Class loader paths are always absolute and take no leading slash.
        return toReader( Thread.currentThread().getContextClassLoader().getResourceAsStream( path ), path, encoding );
    }

    /**
     * Opens a classpath resource as a reader. The resource path is resolved relative to the given
     * class.
     *
     * @param path     the resource path.
     * @param clazz    the resource name resolution context class.
     * @param encoding the character encoding of the resource.
     *
     * @return the reader of the resource.
     *
     * @throws IOException if the resource does not exist or cannot be read.
     */
    public static Reader getResourceAsReader( String path, Class<?> clazz, String encoding )
        throws IOException
    {
        // Without a leading slash the path is relative to the package of the class; with one it is
        // absolute.
        return toReader( clazz.getResourceAsStream( path ), path, encoding );
    }

    private static Reader toReader( InputStream ins, String path, String encoding )
        throws IOException
    {
        // Both lookups return null for a missing resource instead of throwing, so the null is
        // turned into the documented IOException here.
        if ( ins == null )
        {
            throw new IOException( "Resource not found: " + path );
        }

        // An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
        return new InputStreamReader( ins, encoding );
    }

    /**
     * Compares two objects, either of which may be {@code null}. Arrays are compared by content.
     *
     * @param o1 the first object.
     * @param o2 the second object.
     *
     * @return {@code true} if both are {@code null} or equal, {@code false} otherwise.
     */
    public static boolean safeEquals( Object o1, Object o2 )
    {
        // Wrapping each object in a one-element array lets deepEquals handle null and compare
        // arrays, even nested ones, by content. For example, two separate new int[]{1, 2} are
        // equal here.
        return Arrays.deepEquals( new Object[] { o1 }, new Object[] { o2 } );
    }

    /**
     * Returns the hash code of an object that may be {@code null}. Arrays are hashed by content.
     *
     * @param obj the object.
     *
     * @return the hash code of the object, or 0 for {@code null}.
     */
    public static int safeHashCode( Object obj )
    {
        // For non-null objects this is 31 plus the element's content hash, not obj.hashCode(). It
        // stays consistent with safeEquals for arrays.
        return ( obj == null ) ? 0 : Arrays.deepHashCode( new Object[] { obj } );
    }

    /**
     * Returns the string representation of an object that may be {@code null}.
     *
     * @param obj the object.
     *
     * @return the string representation of the object, or {@code null} for {@code null}.
     */
    public static String safeToString( Object obj )
    {
        // Returns a real null, not the text "null" that String.valueOf would give.
        return ( obj == null ) ? null : obj.toString();
    }

    /**
     * Returns the smaller of two integers.
     *
     * @param a the first integer.
     * @param b the second integer.
     *
     * @return the smaller of {@code a} and {@code b}.
     */
    public static int min( int a, int b )
    {
        return ( a < b ) ? a : b;
    }
}
