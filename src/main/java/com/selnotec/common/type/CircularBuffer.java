package com.selnotec.common.type;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An efficient circular buffer implementation. New elements are added via {@link #add(E)} method. When the buffer is full,
 * newely added elements replace the oldest elements.
 *
 * @param <E> the type of objects contained in this buffer
 */
public class CircularBuffer<E extends Serializable>
    implements Serializable
{
  private static final int DEFAULT_SIZE = 20;

  /**
   * Slots at or beyond elementCount are null until the buffer first wraps around.
   */
  private E[] buffer;
  /**
   * This is the slot the next add() writes to, always in the range 0 to buffer.length - 1.
   */
  private int nextSlot = 0;
  /**
   * The count stops growing at buffer.length and never drops after that, because elements are
   * overwritten, not removed.
   */
  private int elementCount = 0;

  private static final class CircularBufferIterator<E>
      implements Iterator<E>
  {
    private E[] buffer;
    private int i;
    private int count;

    private CircularBufferIterator( E[] buffer, int end, int size )
    {
      this.buffer = buffer;
      this.i = end;
      this.count = size;
    }

// -----------------------------------------------------------------------------
// Iterator interface implementation
// -----------------------------------------------------------------------------

    public boolean hasNext()
    {
      return ( count > 0 );

    }

    public E next()
    {
      if ( count == 0 )
      {
        throw new NoSuchElementException();
      }

      E obj = buffer[ i ];
      // The iterator walks backwards from newest to oldest and wraps from index 0 to the last
      // slot.
      i = ( i > 0 ? i - 1 : buffer.length - 1 );
      count--;
      return obj;
    }

    public void remove()
    {
      throw new UnsupportedOperationException( "Remove operation not supported on circular buffer iterator." );

    }
  }

// -----------------------------------------------------------------------------
// Public methods
// -----------------------------------------------------------------------------

  /**
   * Constructs a new CircularBuffer with the default size of <code>20</code> elements.
   */
  public CircularBuffer()
  {
    this( DEFAULT_SIZE );
  }

  /**
   * Creates a new CircularBuffer instance with the specified <code>size</code>.
   *
   * @param size the maximum number of elements the buffer can hold
   */
  public CircularBuffer( int size )
  {
    // The size must be positive. A size of 0 makes every add() fail on the array index, and a
    // negative size fails right here.
    buffer = ( E[] ) new Serializable[ size ];
  }

  /**
   * Adds an object to this buffer.
   * When the buffer is full, the oldest element is removed from the internal queue to make room for the newest element.
   *
   * @param obj the object to add to the buffer
   */
  public synchronized void add( E obj )
  {
    // add the element at the next free slot
    buffer[ nextSlot++ ] = obj;

    // if the buffer isn't full yet, increment the element counter
    if ( elementCount < buffer.length )
    {
      elementCount++;
    }

    // if we've reached the end of the buffer, rewind to the start
    nextSlot %= buffer.length;
  }

  /**
   * Returns the number of objects this buffer can hold.
   *
   * @return the number of objects this buffer can hold
   */
  public synchronized int getSize()
  {
    return buffer.length;
  }

  /**
   * Returns an iterator over the elements in this buffer (not thread-safe).
   * The iterator starts with the most recently added item and iterates until the current size of the buffer.
   *
   * @return an iterator over the elements in this buffer
   */
  public synchronized Iterator<E> iterator()
  {
    // The iterator works on a copy of the array, so it can run without holding the lock and does
    // not see later adds. Only the array is copied, not the elements.
    E[] bufferCopy = buffer.clone();
    // This is the most recently written slot. When nextSlot has wrapped to 0, that slot is the
    // last one in the array.
    int end = ( nextSlot > 0 ? nextSlot - 1 : buffer.length - 1 );
    return new CircularBufferIterator<E>( bufferCopy, end, elementCount );
  }

}
