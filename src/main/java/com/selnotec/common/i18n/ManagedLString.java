package com.selnotec.common.i18n;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Managed localized string container.
 */
public interface ManagedLString<K extends Serializable>
    extends LString
{
    K getKey();
    void setKey( K key );

    /**
     * Null for either value means the locale has no mapping.
     */
    void valueChanged( Locale loc, String oldValue, String newValue );
    void checkReset();
    void resetChanges();
    /**
     * Changes since the last resetChanges(), keyed by locale.
     */
    Map<Locale, Operation> getChanges();

    /**
     * Localized string container operation.
     */
    enum Operation
    {
        /** Mapping inserted into the container. */
        INSERT,

        /** Mapping updated in the container. */
        UPDATE,

        /** Mapping removed from the container. */
        REMOVE
    }
}
