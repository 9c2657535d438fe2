/*
 * Specifies the change tracking of LStringImpl and its unmodifiable wrapper. After resetChanges,
 * each set, clear or update records an INSERT, UPDATE or REMOVE per locale against the state at
 * the last reset, and a change that restores that state drops the entry. setAll is allowed only
 * when no changes are pending, clone gives an independent copy, and UnmodifiableLStringImpl reads
 * through to the wrapped string while refusing every mutator.
 */
package com.selnotec.common.i18n;

import static org.junit.Assert.*;

import com.selnotec.common.i18n.ManagedLString.Operation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class LStringImplTest
{
  private static final Locale EN = Locale.ENGLISH;
  private static final Locale DE = Locale.GERMAN;

  /**
   * Both locales are set and the change log is cleared, which gives the baseline for UPDATE and
   * REMOVE.
   */
  private static LStringImpl<String> resetWith( String en, String de )
  {
    LStringImpl<String> str = new LStringImpl<String>();
    str.set( EN, en );
    str.set( DE, de );
    str.resetChanges();
    return str;
  }

  @Test
  public void tracksChanges()
  {
    LStringImpl<String> str = new LStringImpl<String>();
    str.set( EN, "a" );
    assertEquals( Operation.INSERT, str.getChanges().get( EN ) );
    // Setting the value again before a reset keeps INSERT, and clearing a value that did not exist
    // at reset leaves no change.
    str.set( EN, "b" );
    assertEquals( Operation.INSERT, str.getChanges().get( EN ) );
    str.clear( EN );
    assertTrue( str.getChanges().isEmpty() );

    str = resetWith( "a", "b" );
    // An equal but distinct String counts as no change, so values are compared with equals, not by
    // identity.
    str.set( EN, new String( "a" ) );
    assertTrue( str.getChanges().isEmpty() );
    str.set( EN, "x" );
    assertEquals( Operation.UPDATE, str.getChanges().get( EN ) );
    // Setting null counts as a removal; setting a value after that removal is expected to record
    // INSERT, not UPDATE.
    str.set( DE, null );
    assertEquals( Operation.REMOVE, str.getChanges().get( DE ) );
    str.set( DE, "c" );
    assertEquals( Operation.INSERT, str.getChanges().get( DE ) );
    str.clearAll();
    assertTrue( str.hasNone() );
    // EN was present at reset, so clearAll reports it as REMOVE.
    assertEquals( Operation.REMOVE, str.getChanges().get( EN ) );
  }

  @Test
  public void setAllRequiresResetAndUpdateRemovesMissingLocales()
  {
    LStringImpl<String> str = resetWith( "a", "b" );
    // update replaces the whole content, so DE, which is absent from the map, is removed.
    str.update( Collections.singletonMap( EN, "a2" ) );
    assertEquals( Collections.singletonMap( EN, "a2" ), str.getAll() );
    assertEquals( Operation.REMOVE, str.getChanges().get( DE ) );

    // The change from update is still pending, so setAll throws until resetChanges is called.
    assertThrows( IllegalStateException.class, () -> str.setAll( new HashMap<Locale, String>() ) );
    str.resetChanges();
    str.setAll( resetWith( "c", "d" ) );
    assertEquals( "d", str.get( DE ) );
    // getAll returns a read-only map.
    assertThrows( UnsupportedOperationException.class, () -> str.getAll().put( EN, "x" ) );
  }

  @Test
  public void cloneIsIndependent()
  {
    LStringImpl<String> str = resetWith( "a", "b" );
    str.setKey( "k" );
    LString clone = str.clone();
    // The clone equals the original, key included, until one side changes. Changing the clone
    // touches neither the original's values nor its change log.
    assertEquals( str, clone );
    clone.set( EN, "changed" );
    assertEquals( "a", str.get( EN ) );
    assertTrue( str.getChanges().isEmpty() );
    assertNotEquals( str, clone );
  }

  @Test
  public void unmodifiableViewShowsChangesAndRefusesMutation()
  {
    LStringImpl<String> str = resetWith( "a", null );
    str.setKey( "k" );
    UnmodifiableLStringImpl<String> view = new UnmodifiableLStringImpl<String>( str );
    // The view reads through, so a value set on the wrapped string after wrapping is visible.
    str.set( DE, "b" );
    assertEquals( "b", view.get( DE ) );
    assertTrue( view.has( DE ) && view.hasAny() && !view.hasNone() );
    assertEquals( "k", view.getKey() );
    // clone is allowed on the view and copies both locales.
    assertEquals( 2, view.clone().getAll().size() );

    Map<Locale, String> map = new HashMap<Locale, String>();
    // getChanges is refused as well, even though it only reads, and the map from getAll cannot be
    // cleared.
    Runnable[] mutators = {
      () -> view.set( EN, "x" ), () -> view.clear( EN ), () -> view.clearAll(), () -> view.setAll( map ),
      () -> view.setAll( str ), () -> view.update( map ), () -> view.update( str ), () -> view.setKey( "x" ),
      () -> view.valueChanged( EN, "a", "b" ), () -> view.checkReset(), () -> view.resetChanges(),
      () -> view.getChanges(), () -> view.getAll().clear()
    };
    for ( Runnable mutator : mutators )
    {
      assertThrows( UnsupportedOperationException.class, mutator::run );
    }
  }
}
