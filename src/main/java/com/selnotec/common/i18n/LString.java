package com.selnotec.common.i18n;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * Localized string container.
 */
public interface LString
    extends Serializable, Cloneable
{
    /**
     * Returns the string for the given locale.
     *
     * @param loc the locale.
     *
     * @return the string for the given locale or <code>null</code>
     * if no mapping for the specified locale exists.
     */
    String get( Locale loc );

    /**
     * Set the string for the given locale.
     *
     * @param loc the locale.
     * @param str the string for the given locale.
     */
    void set( Locale loc, String str );

    /**
     * Removes the mapping for the given locale from the container.
     *
     * @param loc the locale.
     */
    void clear( Locale loc );

    /**
     * Removes all mappings contained in this container.
     */
    void clearAll();

    /**
     * Returns <code>true</code> if this container has a mapping for the
     * given locale; <code>false</code> otherwise.
     *
     * @param loc the locale.
     *
     * @return <code>true</code> if this container has a mapping for the
     * given locale; <code>false</code> otherwise.
     */
    boolean has( Locale loc );

    /**
     * Returns <code>true</code> if this container has at least one mapping
     * contained in this container; <code>false</code> otherwise.
     * </p>
     * @return <code>true</code> if this container has at least one mapping; <code>false</code> otherwise.
     */
    boolean hasAny();

    /**
     * Returns <code>true</code> if this container has no mappings contained in this container; <code>false</code> otherwise.
     * </p>
     * @return <code>true</code> if this container has no mappings; <code>false</code> otherwise.
     */
    boolean hasNone();

    /**
     * Returns all mappings contained in this container as an unmodifiable {@link Map map}.
     *
     * @return all mappings contained in this container as an unmodifiable map.
     */
    Map<Locale, String> getAll();

    /**
     * Replaces all mappings contained in this container with the given mappings.
     *
     * @param strings the new mappings.
     */
    void setAll( Map<Locale, String> strings );

    /**
     * Replaces all mappings contained in this container with the mappings
     * from the given localized string container.
     *
     * @param str the localized string container whose mappings will
     * replace all mappings contained in this container.
     */
    void setAll( LString str );

    /**
     * Updates the localized strings contained in this container with the given mappings.
     *
     * @param strings the localized string mappings.
     */
    void update( Map<Locale, String> strings );

    /**
     * Replaces all mappings contained in this container with the mappings
     * from the given localized string container.
     *
     * @param str the localized string container whose mappings will
     * update the mappings contained in this container.
     */
    void update( LString str );

    /**
     * Creates and returns a copy of this container.
     * @return a copy of this container.
     */
    LString clone();
}
