package com.selnotec.common.cache;

/**
 * A key-value cache.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface Cache<K, V>
{
  /**
   * Returns the cached value of the given key.
   *
   * @param key the key
   *
   * @return the cached value, or {@code null} if the key is not cached
   */
  V get( K key );

  /**
   * Caches the value under the given key.
   *
   * @param key   the key
   * @param value the value
   */
  void put( K key, V value );
}
