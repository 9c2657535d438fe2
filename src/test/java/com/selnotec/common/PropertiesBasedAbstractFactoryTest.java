/*
 * Checks PropertiesBasedAbstractFactory through its behaviour: a properties resource maps keys to
 * class names, create(key) builds a fresh instance on each call and returns null for an unmapped
 * key, and the resource can be named relative to a class. Malformed or missing resources must fail
 * in the constructor.
 */
package com.selnotec.common;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class PropertiesBasedAbstractFactoryTest
{
    @Test
    public void createsNewInstanceOfMappedClass()
    {
        PropertiesBasedAbstractFactory<Object> factory =
            new PropertiesBasedAbstractFactory<>( "com/selnotec/common/factory.properties" );
        Object list = factory.create( "list" );
        assertTrue( list instanceof ArrayList );
        // assertNotSame shows that instances are not cached.
        assertNotSame( list, factory.create( "list" ) );
        assertNull( factory.create( "unknown" ) );

        // The two-argument constructor resolves the resource name relative to the given class.
        PropertiesBasedAbstractFactory<Object> relative =
            new PropertiesBasedAbstractFactory<>( "factory.properties", PropertiesBasedAbstractFactoryTest.class );
        assertTrue( relative.create( "map" ) instanceof HashMap );
    }

    @Test
    public void rejectsBadConfiguration()
    {
        // Every name gives a configuration the factory must refuse when it is built, including a
        // resource that does not exist; the name doubles as the assertion message.
        for ( String name : new String[] { "factory-multi", "factory-empty", "factory-noclass", "no-such-file" } )
        {
            assertThrows( name, PropertiesBasedAbstractFactoryException.class,
                          () -> new PropertiesBasedAbstractFactory<>( name + ".properties", getClass() ) );
        }
    }
}
