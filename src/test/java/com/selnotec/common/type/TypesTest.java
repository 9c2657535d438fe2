/*
 * Checks the value types BlobData, CircularBuffer, TreeNode and UnmodifiableBitSet, and the
 * lookups in EnumUtils. Size gives each constant a value of ten times its ordinal, and the lookup
 * cases use that value. Node closes the self type of TreeNode so that the chained with-methods
 * return Node.
 */
package com.selnotec.common.type;

import static org.junit.Assert.*;

import com.selnotec.common.type.enums.EnumUtils;
import com.selnotec.common.type.enums.IntEnum;
import com.selnotec.common.web.stripes.action.AjaxActionErrorType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class TypesTest
{
  public enum Size implements IntEnum
  {
    S, M;
    /**
     * S has value 0 and M has value 10, so a lookup of 10 finds M and a lookup of 5 finds nothing.
     */
    public Integer getValue() { return ordinal() * 10; }
    public String getName() { return name(); }
    public int getOrdinal() { return ordinal(); }
  }

  public static class Node extends TreeNode<Integer, String, Node>
  {
  }

  @Test
  public void blobDataCompressesAndClones()
  {
    byte[] original = "hello hello hello hello".getBytes( StandardCharsets.UTF_8 );
    BlobData blob = new BlobData( original );
    blob.compress( BlobDataCompression.GZIP );
    byte[] gzipped = blob.getCompressedBytes();
    // 0x1f is the first byte of the gzip format.
    assertEquals( 0x1f, gzipped[0] );

    // Building from a compression and compressed bytes gives the original bytes back from
    // getBytes.
    BlobData copy = new BlobData( BlobDataCompression.GZIP, gzipped );
    assertArrayEquals( original, copy.getBytes() );

    // Setting new bytes drops the old compressed form, so compress has to run again.
    copy.setBytes( "new".getBytes( StandardCharsets.UTF_8 ) );
    assertNull( copy.getCompressedBytes() );
    copy.compress( BlobDataCompression.GZIP );
    assertArrayEquals( "new".getBytes( StandardCharsets.UTF_8 ),
                       new BlobData( BlobDataCompression.GZIP, copy.getCompressedBytes() ).getBytes() );

    // The clone copies both arrays and compares equal by content. getBytes returns the live array,
    // so writing into the clone's array makes the two unequal.
    BlobData clone = blob.clone();
    assertEquals( blob, clone );
    assertEquals( blob.hashCode(), clone.hashCode() );
    assertNotSame( blob.getBytes(), clone.getBytes() );
    assertNotSame( blob.getCompressedBytes(), clone.getCompressedBytes() );
    clone.getBytes()[0] = 'X';
    assertNotEquals( blob, clone );

    assertArrayEquals( original, new BlobData( BlobDataCompression.NONE, original ).getBytes() );
  }

  @Test
  public void circularBufferKeepsNewestFirst()
  {
    // With capacity 3, after 1 to 7 only the three newest remain, iterated newest first. The size
    // stays at 3, and an exhausted iterator throws NoSuchElementException.
    CircularBuffer<Integer> buffer = new CircularBuffer<Integer>( 3 );
    buffer.add( 1 );
    buffer.add( 2 );
    assertEquals( "[2, 1]", items( buffer.iterator() ).toString() );
    for ( int i = 3; i <= 7; i++ )
    {
      buffer.add( i );
    }
    assertEquals( 3, buffer.getSize() );
    Iterator<Integer> it = buffer.iterator();
    assertEquals( "[7, 6, 5]", items( it ).toString() );
    assertThrows( java.util.NoSuchElementException.class, it::next );
  }

  private static List<Integer> items( Iterator<Integer> it )
  {
    List<Integer> list = new ArrayList<Integer>();
    it.forEachRemaining( list::add );
    return list;
  }

  @Test
  public void treeNodeChainsSubclass()
  {
    Node leaf = new Node().withId( 2 ).withName( "leaf" ).withValue( "v" );
    // The empty second child still counts, giving two children. leaf has none, so both isLeaf and
    // getLeaf are true.
    Node root = new Node().withId( 1 ).withChild( leaf ).withChild( new Node() );
    assertEquals( 2, root.getChildCount() );
    assertFalse( root.isLeaf() );
    assertTrue( leaf.isLeaf() && leaf.getLeaf() );
    assertEquals( "leaf", root.getChildren().get( 0 ).getName() );
  }

  @Test
  public void unmodifiableBitSetReadsThroughAndRefusesWrites()
  {
    BitSet bits = new BitSet();
    bits.set( 3 );
    UnmodifiableBitSet view = new UnmodifiableBitSet( bits );
    // The clone is taken before bit 5 is set and does not see it. The view reads the backing
    // BitSet directly, so it does.
    UnmodifiableBitSet clone = (UnmodifiableBitSet) view.clone();
    bits.set( 5 );
    assertTrue( view.get( 5 ) );
    assertEquals( 2, view.cardinality() );
    // The length is the highest set bit plus one, here 5 + 1. Bits 3 and 5 give 8 + 32 = 40 in the
    // array forms below.
    assertEquals( 6, view.length() );
    assertEquals( 5, view.nextSetBit( 4 ) );
    assertTrue( view.equals( bits ) );
    assertEquals( view, view );
    assertEquals( view, new UnmodifiableBitSet( (BitSet) bits.clone() ) );
    assertTrue( view.intersects( new UnmodifiableBitSet( (BitSet) bits.clone() ) ) );
    assertArrayEquals( new long[] { 40 }, view.toLongArray() );
    assertArrayEquals( new byte[] { 40 }, view.toByteArray() );
    assertArrayEquals( new int[] { 3, 5 }, view.stream().toArray() );
    assertEquals( 3, view.previousSetBit( 4 ) );
    assertEquals( 4, view.previousClearBit( 5 ) );
    assertEquals( "{3, 5}", view.toString() );
    assertFalse( clone.get( 5 ) );

    // Every mutating method, single-bit, range and set operation, must throw. The backing set must
    // still hold exactly its two bits afterwards.
    Runnable[] mutators = {
      () -> view.set( 1 ), () -> view.set( 1, true ), () -> view.set( 1, 2 ), () -> view.set( 1, 2, true ),
      () -> view.clear( 3 ), () -> view.clear( 1, 4 ), view::clear, () -> view.flip( 1 ), () -> view.flip( 1, 2 ),
      () -> view.and( bits ), () -> view.or( bits ), () -> view.xor( bits ), () -> view.andNot( bits )
    };
    for ( Runnable mutator : mutators )
    {
      assertThrows( UnsupportedOperationException.class, mutator::run );
    }
    assertEquals( 2, bits.cardinality() );
  }

  @Test
  public void enumUtilsParseAndLookUp()
  {
    // Items are trimmed and duplicates collapse, a blank list gives an empty set, and an unknown
    // name throws IllegalArgumentException.
    assertEquals( EnumSet.of( Size.S, Size.M ), EnumUtils.commaSeparatedListToSet( " M, S ,M", Size.class ) );
    assertTrue( EnumUtils.commaSeparatedListToSet( " ", Size.class ).isEmpty() );
    assertThrows( IllegalArgumentException.class, () -> EnumUtils.commaSeparatedListToSet( "S,X", Size.class ) );

    assertEquals( Size.M, EnumUtils.getIntEnumItem( Size.class, 10 ) );
    assertThrows( RuntimeException.class, () -> EnumUtils.getIntEnumItem( Size.class, 5 ) );
    // A lookup by name that finds no constant throws a RuntimeException.
    assertEquals( AjaxActionErrorType.VALIDATION, EnumUtils.getStringEnumItem( AjaxActionErrorType.class, "VALIDATION" ) );
    assertThrows( RuntimeException.class, () -> EnumUtils.getStringEnumItem( AjaxActionErrorType.class, "nope" ) );
  }
}
