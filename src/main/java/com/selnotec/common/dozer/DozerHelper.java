package com.selnotec.common.dozer;

import java.util.ArrayList;
import java.util.List;

import org.dozer.Mapper;
import org.dozer.MappingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for {@link org.dozer.Mapper Dozer mapper} operations.
 */
public class DozerHelper
{
    private static final Logger log = LoggerFactory.getLogger( DozerHelper.class );

    private Mapper mapper;

    /**
     * Constructor.
     *
     * @param mapper Dozer mapper to use.
     */
    public DozerHelper( Mapper mapper )
    {
        this.mapper = mapper;
    }

    /**
     * Maps the source object to the destination object.
     *
     * @param source     the source object.
     * @param destClass  the destination object class.
     * @param <T>        the destination object type.
     * @return the destination object.
     * @throws MappingException thrown when the mapping operation fails.
     */
    public <T> T map( Object source, Class<T> destClass )
        throws MappingException
    {
        return mapper.map( source, destClass );
    }

    /**
     * Maps the source object to the destination object.
     *
     * @param source     the source object.
     * @param dest       the destination object.
     * @param <T>        the destination object type.
     * @return the destination object.
     * @throws MappingException thrown when the mapping operation fails.
     */
    public <T> T map( Object source, T dest )
        throws MappingException
    {
        // The mapper fills the given instance in place, so the same reference is returned and
        // calls can be chained.
        mapper.map( source, dest );

        return dest;
    }

    /**
     * Converts a list of objects of a source class into a list of objects of a destination class.
     *
     * @param source   the list of objects to convert.
     * @param destType the destination class type.
     * @param <S>      the source class.
     * @param <D>      the destination class.
     * @return the converted list of objects.
     * @throws MappingException if the mapping could not be performed for whatever reason.
     */
    public <S, D> List<D> map( List<S> source, Class<D> destType )
        throws MappingException
    {
        // Always a new list in source order. An empty source gives an empty list, and a null
        // source throws NullPointerException in the loop.
        List<D> dest = new ArrayList<D>();

        for ( S element : source )
        {
            // Each element is mapped on its own. A failure on any element throws, and the partly
            // built list is never returned.
            dest.add( mapper.map( element, destType ) );
        }

        return dest;
    }
}
