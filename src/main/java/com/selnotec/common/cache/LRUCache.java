package com.selnotec.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that drops the least recently used entry once it holds more than its maximum size.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class LRUCache<K, V>
    implements Cache<K, V>
{
  private final Map<K, V> map;

  /**
   * Constructor.
   *
   * @param maxSize the maximum number of entries in the cache
   */
  public LRUCache( final int maxSize )
  {
    // access order makes the eldest entry the least recently used one
    map = new LinkedHashMap<K, V>( 16, 0.75f, true )
    {
      @Override
      protected boolean removeEldestEntry( Map.Entry<K, V> eldest )
      {
        // This runs after each insert. With maxSize 0 or less, every entry is dropped right after
        // its put.
        return size() > maxSize;
      }
    };
  }

  @Override
  public V get( K key )
  {
    // In access order, get moves the entry to the end, so even reads change the map.
    return map.get( key );
  }

  @Override
  public void put( K key, V value )
  {
    map.put( key, value );
  }

  /**
   * Returns a thread-safe view of this cache.
   *
   * @return a thread-safe view of this cache
   */
  public Cache<K, V> synchronizedCache()
  {
    final LRUCache<K, V> cache = this;

    return new Cache<K, V>()
    {
      @Override
      public V get( K key )
      {
        // Both methods lock on the LRUCache instance, because get also changes the map. Calls made
        // directly on the unwrapped cache take no lock.
        synchronized ( cache )
        {
          return cache.get( key );
        }
      }

      @Override
      public void put( K key, V value )
      {
        synchronized ( cache )
        {
          cache.put( key, value );
        }
      }
    };
  }
}
