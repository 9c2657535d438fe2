package com.selnotec.common.type;

import java.util.BitSet;
import java.util.stream.IntStream;

/**
 * A decorator for {@link BitSet} that only permits read operations.
 */
public class UnmodifiableBitSet
    extends BitSet
{
  /**
   * Every query delegates to this wrapped set. The state inherited from BitSet is never written,
   * so each BitSet query method is overridden here.
   */
  private BitSet bitSet;

  /**
   * Constructor.
   *
   * @param bitSet the underlying bit set
   */
  public UnmodifiableBitSet( BitSet bitSet )
  {
    // Only the reference is stored. Changes made through the original BitSet are visible through
    // this view.
    this.bitSet = bitSet;
  }

// -----------------------------------------------------------------------------
// Modification methods - not supported
// -----------------------------------------------------------------------------

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param bitIndex -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void flip( int bitIndex )
  {
    // Each mutator throws instead of delegating, so no write can reach either the wrapped set or
    // the inherited state.
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param fromIndex -
   * @param toIndex   -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void flip( int fromIndex, int toIndex )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param bitIndex -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void set( int bitIndex )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param bitIndex -
   * @param value    -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void set( int bitIndex, boolean value )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param fromIndex -
   * @param toIndex   -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void set( int fromIndex, int toIndex )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param fromIndex -
   * @param toIndex   -
   * @param value     -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void set( int fromIndex, int toIndex, boolean value )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param bitIndex -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void clear( int bitIndex )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param fromIndex -
   * @param toIndex   -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void clear( int fromIndex, int toIndex )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void clear()
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param set -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void and( BitSet set )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param set -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void or( BitSet set )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param set -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void xor( BitSet set )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Not supported on an unmodifiable bit set.
   *
   * @param set -
   *
   * @throws UnsupportedOperationException if this method is invoked
   */
  public void andNot( BitSet set )
  {
    throw new UnsupportedOperationException( "Only read-only operations allowed." );
  }

  /**
   * Returns a clone of this {@code UnmodifiableBitSet} object.
   */
  public Object clone()
  {
    // The wrapped set is cloned as well, so the clone no longer reflects later changes to the
    // original BitSet.
    UnmodifiableBitSet clone = ( UnmodifiableBitSet ) super.clone();
    clone.bitSet = ( BitSet ) bitSet.clone();
    return clone;
  }

// -----------------------------------------------------------------------------
// Query methods - supported
// -----------------------------------------------------------------------------

  /**
   * Returns the value of the bit with the specified index. The value
   * is {@code true} if the bit with the index {@code bitIndex}
   * is currently set in this {@code BitSet}; otherwise, the result
   * is {@code false}.
   *
   * @param bitIndex the bit index
   *
   * @return the value of the bit with the specified index
   *
   * @throws IndexOutOfBoundsException if the specified index is negative
   */
  public boolean get( int bitIndex )
  {
    // All read methods forward unchanged, so their argument checks and exceptions are those of
    // BitSet.
    return bitSet.get( bitIndex );
  }

  /**
   * Returns a new {@code BitSet} composed of bits from this {@code BitSet}
   * from {@code fromIndex} (inclusive) to {@code toIndex} (exclusive).
   *
   * @param fromIndex index of the first bit to include
   * @param toIndex   index after the last bit to include
   *
   * @return a new {@code BitSet} from a range of this
   * {@code BitSet}
   */
  public BitSet get( int fromIndex, int toIndex )
  {
    // The returned BitSet is a new, modifiable set. Changing it does not affect the wrapped set.
    return bitSet.get( fromIndex, toIndex );
  }

  /**
   * Returns the index of the first bit that is set to {@code true}
   * that occurs on or after the specified starting index. If no such
   * bit exists then {@code -1} is returned.
   * <p/>
   * <p>To iterate over the {@code true} bits in a {@code BitSet},
   * use the following loop:
   * <p/>
   * <pre> {@code
   * for (int i = bs.nextSetBit(0); i >= 0; i = bs.nextSetBit(i+1)) {
   *     // operate on index i
   * }}</pre>
   *
   * @param fromIndex the index to start checking from (inclusive)
   *
   * @return the index of the next set bit, or {@code -1} if there
   * is no such bit
   *
   * @throws IndexOutOfBoundsException if the specified index is negative
   */
  public int nextSetBit( int fromIndex )
  {
    return bitSet.nextSetBit( fromIndex );
  }

  /**
   * Returns the index of the first bit that is set to {@code false}
   * that occurs on or after the specified starting index.
   *
   * @param fromIndex the index to start checking from (inclusive)
   *
   * @return the index of the next clear bit
   *
   * @throws IndexOutOfBoundsException if the specified index is negative
   */
  public int nextClearBit( int fromIndex )
  {
    return bitSet.nextClearBit( fromIndex );
  }

  /**
   * Returns the index of the nearest bit that is set to {@code true}
   * that occurs on or before the specified starting index. If no such
   * bit exists, or if {@code -1} is given as the starting index,
   * then {@code -1} is returned.
   *
   * @param fromIndex the index to start checking from (inclusive)
   *
   * @return the index of the previous set bit, or {@code -1} if there
   * is no such bit
   *
   * @throws IndexOutOfBoundsException if the specified index is less than {@code -1}
   */
  public int previousSetBit( int fromIndex )
  {
    return bitSet.previousSetBit( fromIndex );
  }

  /**
   * Returns the index of the nearest bit that is set to {@code false}
   * that occurs on or before the specified starting index. If no such
   * bit exists, or if {@code -1} is given as the starting index,
   * then {@code -1} is returned.
   *
   * @param fromIndex the index to start checking from (inclusive)
   *
   * @return the index of the previous clear bit, or {@code -1} if there
   * is no such bit
   *
   * @throws IndexOutOfBoundsException if the specified index is less than {@code -1}
   */
  public int previousClearBit( int fromIndex )
  {
    return bitSet.previousClearBit( fromIndex );
  }

  /**
   * Returns the index of the highest set bit in the bit set
   * +1. If none of the bits in this bit set is set, 0 is returned.
   *
   * @return the length of the bit set
   */
  public int length()
  {
    return bitSet.length();
  }

  /**
   * Returns {@code true} if this {@code BitSet} contains no bits
   * that are set to {@code true}.
   *
   * @return boolean indicating whether this {@code BitSet} is empty
   */
  public boolean isEmpty()
  {
    return bitSet.isEmpty();
  }

  /**
   * Returns {@code true} if the specified {@code BitSet} has any
   * bits set to {@code true} that are also set to {@code true}
   * in this set
   *
   * @param set bit set to intersect with
   *
   * @return boolean indicating whether this bit set intersects the specified bit set
   */
  public boolean intersects( BitSet set )
  {
    // Another view is read through its wrapped set, as in equals.
    return bitSet.intersects( ( set instanceof UnmodifiableBitSet ) ? ( ( UnmodifiableBitSet ) set ).bitSet : set );
  }

  /**
   * Returns the number of bits set to {@code true}.
   *
   * @return the number of bits set to {@code true}.
   */
  public int cardinality()
  {
    return bitSet.cardinality();
  }

  /**
   * Returns a hash code value for this bit set. The hash code depends only on
   * which bits are set within this {@code BitSet}.
   */
  public int hashCode()
  {
    return bitSet.hashCode();
  }

  /**
   * Returns the number of bits of space used by this {@code BitSet}.
   *
   * @return the number of bits currently in this bit set
   */
  public int size()
  {
    return bitSet.size();
  }

  /**
   * Returns a new byte array containing all the bits in this bit set.
   *
   * @return a byte array containing a little-endian representation of all the bits in this bit set
   */
  public byte[] toByteArray()
  {
    return bitSet.toByteArray();
  }

  /**
   * Returns a new long array containing all the bits in this bit set.
   *
   * @return a long array containing a little-endian representation of all the bits in this bit set
   */
  public long[] toLongArray()
  {
    return bitSet.toLongArray();
  }

  /**
   * Returns a stream of indices for which this {@code BitSet} contains a bit in the set state.
   *
   * @return a stream of integers representing set indices
   */
  public IntStream stream()
  {
    return bitSet.stream();
  }

  /**
   * Compares this object against the specified object.
   * The result is {@code true} if and only if the argument is
   * not {@code null} and is a {@code BitSet} object
   * that has exactly the same set of bits set to {@code true} as
   * this bit set.
   *
   * @param obj the object to compare with
   *
   * @return boolean indicating whether this bit set is equal to the specified object
   */
  public boolean equals( Object obj )
  {
    // Another view is compared by its wrapped set, whose bits are the ones it shows.
    return bitSet.equals( ( obj instanceof UnmodifiableBitSet ) ? ( ( UnmodifiableBitSet ) obj ).bitSet : obj );

  }

  /**
   * Returns a string representation of this bit set.
   *
   * @return a string representation of this bit set
   */
  public String toString()
  {
    return bitSet.toString();

  }
}
