package com.selnotec.common;

import com.selnotec.common.io.IOUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple abstract factory that instantiates implementation classes based on the passed {@code key}.
 * Instance of this factory is typically instantiated and configured using a {@link java.util.Properties} resource that maps the {@code key}
 * to the corresponding implementation class. The implementation class is then instantiated using Java reflections via the {@link Class#newInstance()} API.
 *
 * <p> For example, to create objects of types {@code A} and {@code B} that are implemented by classes {@code AImpl} and {@code BImpl},
 * respectively, the following entries in a Properties file are needed:
 *
 * <pre>
 * A=com.foo.factory.impl.AImpl
 * B=com.foo.factory.impl.BImpl
 * </pre>
 *
 * <p> The keys in this example are {@code A} and {@code B} and the corresponding implementation classes are {@code AImpl} and {@code BImpl}.
 *
 * <p> Only a single implementation class per key is supported; specifying multiple comma-separated
 * implementation classes for a key results in a {@link PropertiesBasedAbstractFactoryException}.
 *
 * <p>Note that to be able to instantiate an implementation class, a no-argument constructor is required.
 *
 * @param <K> the type of the key that is used to identify the implementation class.
 *            Most commonly it is a class or interface that defines the business contract.
 */
public class PropertiesBasedAbstractFactory<K>
{
    /**
     * Map of keys to implementation classes.
     */
    private Map<String, Class<K>> keyToClassMap;

    /**
     * Creates a new instance of this factory.
     *
     * @param configResource path to a classpath resource that maps keys to implementation classes.
     *
     * @throws PropertiesBasedAbstractFactoryException if the factory cannot be initialized.
     */
    public PropertiesBasedAbstractFactory( String configResource )
        throws PropertiesBasedAbstractFactoryException
    {
        this( configResource, null );
    }

    /**
     * Creates a new instance of this factory.
     *
     * @param configResource path to a classpath resource that maps keys to implementation classes.
     * @param clazz          resource name resolution context class.
     *
     * @throws PropertiesBasedAbstractFactoryException if the factory cannot be initialized.
     */
    public PropertiesBasedAbstractFactory( String configResource, Class<?> clazz )
        throws PropertiesBasedAbstractFactoryException
    {
        // Values are split on commas, so several class names given for one key show up as a list
        // with more than one entry.
        MultiValueProperties props =  new MultiValueProperties( ',' );

         // load the factory configuration file and process it
        Reader reader = null;
        try
        {
            // Without a context class, the resource path is resolved by the single-argument
            // lookup. Otherwise it is resolved relative to clazz.
            if ( clazz == null )
            {
                reader = CommonUtils.getResourceAsReader( configResource, "UTF-8" );
            }
            else
            {
                reader = CommonUtils.getResourceAsReader( configResource, clazz, "UTF-8" );
            }

            props.load( reader );
            // Runs inside the try, so the reader is closed even if a class fails to load. Any such
            // failure aborts construction.
            initKeyToClassMap( props );
        }
        catch ( IOException e )
        {
            // Read errors are wrapped in the factory's unchecked exception, so the constructor
            // throws no checked exception.
            throw new PropertiesBasedAbstractFactoryException( "Error reading configuration resource.", e );
        }
        finally
        {
            IOUtils.close( reader );
        }
    }

    /**
     * Initializes the key to implementation class map.
     *
     * @param props implementation class name properties.
     *
     * @throws PropertiesBasedAbstractFactoryException if the map cannot be initialized.
     */
    private void initKeyToClassMap( MultiValueProperties props )
        throws PropertiesBasedAbstractFactoryException
    {
        // The map is rebuilt from scratch and sized to the number of configured keys.
        keyToClassMap = new HashMap<>( props.size() );

        // for each key, load its implementation class
        for ( Map.Entry<String, List<String>> entry : props.entrySet() )
        {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            
            // A key with no class name is a configuration error, not a silently missing mapping.
            if ( values == null || values.isEmpty() )
            {
                throw new PropertiesBasedAbstractFactoryException( "No implementation class specified for key: " + key );
            }
            
            // For example, "A=x.AImpl,x.BImpl" yields two values and is rejected here.
            if ( values.size() > 1 )
            {
                throw new PropertiesBasedAbstractFactoryException( "Multiple implementation classes per key (" + key + ") not supported: " + values );
            }
            
            addSingle( key, values.get( 0 ) );
        }
    }

    /**
     * Loads the implementation class corresponding to the specified classname.
     * This method gets invoked only once for each key specified in the configuration.
     *
     * @param fqcn fully qualified class name of the implementation class.
     * @return implementation class.
     */
    @SuppressWarnings("unchecked")
    private Class<K> getClass( String fqcn )
        throws PropertiesBasedAbstractFactoryException
    {
        try
        {
            // Classes are loaded through the thread context class loader, not the loader of the
            // context class used for the resource. The cast is not checked at runtime, so a class
            // that is not a K fails only where the result is used as a K.
            return (Class<K>) Thread.currentThread().getContextClassLoader().loadClass( fqcn );
        }
        catch ( ClassNotFoundException e )
        {
            throw new PropertiesBasedAbstractFactoryException( "Configured class " + fqcn + " not found.", e );
        }
    }

    /**
     * Configures this factory for a single implementation class per key.
     *
     * @param key key to identify the implementation class.
     * @param fqcn fully qualified class name of the implementation class.
     *
     * @throws PropertiesBasedAbstractFactoryException if the factory cannot be configured.
     */
    private void addSingle( String key, String fqcn )
        throws PropertiesBasedAbstractFactoryException
    {
        keyToClassMap.put( key, getClass( fqcn ) );
    }

    /**
     * Creates a new instance of the implementation class corresponding to the specified key.
     *
     * @param key key that identifies an implementation class to create.
     *
     * @return instance of the implementation class, or {@code null} if no class is configured for the key.
     *
     * @throws PropertiesBasedAbstractFactoryException if the object cannot be created due to the missing no-argument constructor
     *                                                 or some other error.
     */
    public K create( String key )
        throws PropertiesBasedAbstractFactoryException
    {
        K obj = null;

        // An unknown key returns null rather than throwing, so callers must check the result.
        Class<K> clazz = keyToClassMap.get( key );
        if ( clazz != null )
        {
            try
            {
                // A new object is created on every call, and an accessible no-argument constructor
                // is required. Class.newInstance passes any exception thrown by that constructor
                // through unchanged, so it is not wrapped here.
                obj = clazz.newInstance();
            }
            catch ( InstantiationException e )
            {
                throw new PropertiesBasedAbstractFactoryException( e );
            }
            catch ( IllegalAccessException e )
            {
                throw new PropertiesBasedAbstractFactoryException( e );
            }
        }

        return obj;
    }
}
