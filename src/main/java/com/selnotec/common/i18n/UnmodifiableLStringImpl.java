/*
 * Read-only wrapper around another LString. Read methods pass through to the wrapped container.
 * Every mutator and every change-tracking method throws UnsupportedOperationException, including
 * checkReset, resetChanges and getChanges. getKey is the only ManagedLString method that works,
 * and it needs the wrapped object to be a ManagedLString.
 */
package com.selnotec.common.i18n;

import com.selnotec.common.ex.CloneRTException;

import java.io.Serializable;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Unmodifiable localized string implementation.
 */
public class UnmodifiableLStringImpl<K extends Serializable>
    implements ManagedLString<K>
{
    /**
     * The wrapped container is held by reference, so changes made through other references to it
     * show through this wrapper.
     */
    private LString lstr;

    /**
     * Constructor.
     *
     * @param lstr the localized string container to wrap.
     */
    public UnmodifiableLStringImpl( LString lstr )
    {
        this.lstr = lstr;
    }

    public String get( Locale loc )
    {
        return lstr.get( loc );
    }

    public void set( Locale loc, String str )
    {
        // Each mutator throws the same message instead of passing the call on, so the wrapped
        // container cannot be changed through this object.
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void clear( Locale loc )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void clearAll()
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public boolean has( Locale loc )
    {
        return lstr.has( loc );
    }

    public boolean hasAny()
    {
        return lstr.hasAny();
    }

    public boolean hasNone()
    {
        return lstr.hasNone();
    }

    public Map<Locale, String> getAll()
    {
        // Wrapping again keeps the result read-only even if the wrapped getAll returns a
        // modifiable map.
        return Collections.unmodifiableMap( lstr.getAll() );
    }

    public void setAll( Map<Locale, String> strings )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void update( Map<Locale, String> strings )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void setAll( LString str )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void update( LString str )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    /**
     * The wrapper defines no fields of its own to copy. The clone shares the same wrapped
     * container, so both see its later changes. LString extends Cloneable, so super.clone does not
     * throw here.
     */
    public LString clone()
    {
        try
        {
            // doing super.clone() here is enough as the instance is unmodifiable
            return (LString) super.clone();
        }
        catch ( CloneNotSupportedException e )
        {
            throw new CloneRTException( e );
        }
    }

    public K getKey()
    {
        // Throws ClassCastException if the wrapped container is a plain LString rather than a
        // ManagedLString.
        return ( (ManagedLString<K>)lstr ).getKey();
    }

    public void setKey( K key )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void valueChanged( Locale loc, String oldValue, String newValue )
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void checkReset()
    {
        // checkReset throws as well, so code that checks for a reset state before setAll cannot be
        // given this wrapper.
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public void resetChanges()
    {
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    public Map<Locale, ManagedLString.Operation> getChanges()
    {
        // Reading the change log is refused too, so a consumer of pending changes cannot process
        // this wrapper.
        throw new UnsupportedOperationException(
            "This is unmodifiable " + LString.class.getName() + " implementation."
        );
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder( UnmodifiableLStringImpl.class.getName() ).append( "[" );
        // The wrapped container's toString supplies the content, including its key and change log
        // when it is an LStringImpl.
        sb.append( "lstr=" ).append( lstr );
        sb.append( ']' );
        return sb.toString();
    }
}
