/*
 * Holds a locale-to-string map with a per-locale change log (INSERT, UPDATE or REMOVE) kept since
 * the last resetChanges. Every mutation goes through set or clear. Each of these reads the old
 * value and passes it to valueChanged before it changes the map. setAll needs an empty log. update
 * brings the map in line with a given map: it clears locales the map lacks, then sets each given
 * entry. clone copies both maps, so the copy's text and log change apart from the original.
 */
package com.selnotec.common.i18n;

import com.selnotec.common.CommonUtils;
import com.selnotec.common.ex.CloneRTException;
import com.selnotec.common.type.enums.IntEnum;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Standard localized string implementation.
 */
public class LStringImpl<K extends Serializable>
    implements ManagedLString<K>
{
    private K key;
    private Map<Locale, String> strings = new HashMap<Locale, String>();
    /**
     * Holds at most one operation per locale, because valueChanged overwrites or removes the entry
     * instead of adding to it.
     */
    private Map<Locale, Operation> changes = new HashMap<Locale, Operation>();

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Uses the same three fields as equals, so equal objects hash alike. An empty strings map
        // hashes to 0 and zeroes the product, so the key then drops out of the hash.
        int hash = CommonUtils.safeHashCode( key );
        hash *= strings.hashCode();
        hash += changes.hashCode();

        return hash;
    }

    /**
     * @see java.lang.Object#equals(Object)
     * @see #hashCode()
     */
    public boolean equals( Object obj )
    {
        if ( obj instanceof LStringImpl )
        {
            if ( this == obj )
                return true;

            LStringImpl<?> other = (LStringImpl<?>) obj;

            if ( CommonUtils.safeEquals( this.key, other.key ) )
            {
                // The change logs must match too, so two containers with the same text but
                // different pending changes are unequal.
                return changes.equals( other.changes ) && strings.equals( other.strings );
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    public String get( Locale loc )
    {
        return strings.get( loc );
    }

    public void set( Locale loc, String str )
    {
        // A null string is treated as removal, so the map never stores null values.
        if ( str == null )
        {
            clear( loc );
        }
        else
        {
            // The old value is read before put so that valueChanged compares against the earlier
            // state.
            String oldStr = strings.get( loc );

            valueChanged( loc, oldStr, str );

            strings.put( loc, str );
        }
    }

    public void clear( Locale loc )
    {
        // Clearing an absent locale gives a null old value, which valueChanged records as no
        // change.
        String oldStr = strings.get( loc );

        valueChanged( loc, oldStr, null );

        strings.remove( loc );
    }

    public void clearAll()
    {
        // Records a removal for each entry before the map is emptied, because clearing first would
        // lose the old values.
        for ( Map.Entry<Locale, String> entry : strings.entrySet() )
        {
            valueChanged( entry.getKey(), entry.getValue(), null );
        }

        strings.clear();
    }

    public boolean has( Locale loc )
    {
        return strings.containsKey( loc );
    }

    public boolean hasAny()
    {
        return !strings.isEmpty();
    }

    public boolean hasNone()
    {
        return strings.isEmpty();
    }

    public Map<Locale, String> getAll()
    {
        // A read-only view of the live map, so later edits show through it.
        return Collections.unmodifiableMap( strings );
    }

    public void setAll( Map<Locale, String> strings )
    {
        // Throws IllegalStateException while changes are pending, so call resetChanges after
        // earlier edits first.
        checkReset();

        update( strings );
    }

    public void setAll( LString str )
    {
        setAll( str.getAll() );
    }

    public void update( Map<Locale, String> strings )
    {
        if ( this.strings.isEmpty() && strings.isEmpty() )
            return;

        // iterate over a copy as clear() removes entries from this.strings
        for ( Map.Entry<Locale, String> entry : new HashMap<Locale, String>( this.strings ).entrySet() )
        {
            Locale loc = entry.getKey();
            if ( !strings.containsKey( loc ) )
            {
                // Example: the map holds en=a and de=b and the given map holds en=c. Then de is
                // cleared (REMOVE) and the next loop sets en (UPDATE).
                clear( loc );
            }
        }

        // A null value in the given map reaches set and so clears that locale.
        for ( Map.Entry<Locale, String> entry : strings.entrySet() )
        {
            set( entry.getKey(), entry.getValue() );
        }
    }

    public void update( LString str )
    {
        update( str.getAll() );
    }

    public Map<Locale, Operation> getChanges()
    {
        return Collections.unmodifiableMap( changes );
    }

    public LString clone()
    {
        try
        {
            // Because LString extends Cloneable, Object.clone does not throw here. The key
            // reference is shared with the copy.
            LStringImpl<?> clone = (LStringImpl<?>) super.clone();
            // The casts rely on both fields being HashMap, as the field initialisers make them.
            // The copies are shallow, which is enough since String values are immutable.
            clone.strings = (HashMap) ( (HashMap) strings ).clone();
            clone.changes = (HashMap) ( (HashMap) changes ).clone();

            return clone;
        }
        catch ( CloneNotSupportedException e )
        {
            throw new CloneRTException( e );
        }
    }

    public K getKey()
    {
        return key;
    }

    public void setKey( K key )
    {
        this.key = key;
    }

    /**
     * Works out the net change against the baseline. Example: insert then remove leaves no entry.
     * An update stays UPDATE until reset. Setting a value equal to the old one adds nothing.
     */
    public void valueChanged( Locale loc, String oldValue, String newValue )
    {
        if ( newValue == null )
        {
            if ( oldValue == null )
            {
                // no change
            }
            else
            {
                // An INSERT means the locale had no value at the baseline, so removing it cancels
                // out.
                if ( changes.get( loc ) == Operation.INSERT )
                {
                    // we can just remove the change as it did not exist before
                    changes.remove( loc );
                }
                else
                {
                    changes.put( loc, Operation.REMOVE );
                }
            }
        }
        else
        {
            if ( oldValue == null )
            {
                changes.put( loc, Operation.INSERT );
            }
            else
            {
                // Later edits to an inserted locale keep INSERT, since the baseline still lacks
                // it.
                if ( changes.get( loc ) == Operation.INSERT )
                {
                    // the operation does not change
                }
                else
                {
                    // If the old value length and hash code are different the value must have changed for sure.
                    if ( oldValue.length() != newValue.length() || oldValue.hashCode() != newValue.hashCode() )
                    {
                        // Different length or hash proves the strings differ, so equals is only
                        // needed when both match.
                        changes.put( loc, Operation.UPDATE );
                    }
                    else
                    {
                        // both length and hash code are same so let's call equals()
                        if ( !oldValue.equals( newValue ) )
                        {
                            changes.put( loc, Operation.UPDATE );
                        }
                    }
                }
            }
        }
    }

    public void checkReset()
    {
        if ( !changes.isEmpty() )
            throw new IllegalStateException( "Localized string: " + this + " is not in reset state: " + changes );
    }

    /**
     * Only the log is emptied. The current strings become the new baseline for tracking.
     */
    public void resetChanges()
    {
        changes.clear();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder( LStringImpl.class.getName() ).append( "[key=" );

        // For an IntEnum key the result of getValue() is added in parentheses after the key.
        if ( key instanceof IntEnum )
        {
            sb.append( key );
            sb.append( '(' ).append( ( (IntEnum) key ).getValue() ).append( ')' );
        }
        else
        {
            sb.append( key );
        }

        sb.append( ", values=" ).append( strings.toString() );
        sb.append( ", changes=" ).append( changes ).append( ']' );

        return sb.toString();
    }
}
