package com.selnotec.common.type.enums;

import com.selnotec.common.text.StringUtils;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enum utility methods.
 */
public class EnumUtils
{
  /**
   * The logger.
   */
  @SuppressWarnings( "unused" )
  private static final Logger log = LoggerFactory.getLogger( EnumUtils.class );

  private EnumUtils()
  {
    // prevents direct instantiation
  }

  /**
   * Converts a comma separated list of enum item names to an enum set (Java enums) whose items are parsed from the input list.
   *
   * @param enumItemNameList a comma-separated list of enum item names
   * @param enumClazz        the enum class
   * @param <T>              the enum type
   *
   * @return an enum set (Java enums) whose items are parsed from the input list
   */
  public static <T extends Enum<T>> EnumSet<T> commaSeparatedListToSet( String enumItemNameList, Class<T> enumClazz )
  {
    EnumSet<T> enumSet = EnumSet.noneOf( enumClazz );
    // Null, empty or blank input yields an empty set, never null.
    if ( StringUtils.isBlank( enumItemNameList ) )
    {
      return enumSet;
    }

    // Names are trimmed but matched case-sensitively, and duplicates collapse into one set entry.
    // An empty entry such as the middle one in "A,,B", or any unknown name, makes Enum.valueOf
    // throw IllegalArgumentException.
    String[] nameArr = enumItemNameList.split( "," );

    for ( String itemName : nameArr )
    {
      enumSet.add( Enum.valueOf( enumClazz, itemName.trim() ) );
    }

    return enumSet;
  }

  /**
   * Returns an IntEnum item by its value.
   *
   * @param enumClazz     the Java enum class
   * @param enumItemValue the enum item value
   * @param <T>           the IntEnum type parameter
   *
   * @return an IntEnum item with the value {@code enumItemValue}
   */
  public static <T extends IntEnum> T getIntEnumItem( Class<T> enumClazz, Integer enumItemValue )
  {
    // getEnumConstants() returns null for a class that is not an enum, which makes this loop throw
    // NullPointerException.
    for ( T item : enumClazz.getEnumConstants() )
    {
      // This is a linear scan, and the first item with an equal value wins. A null enumItemValue
      // matches nothing and ends in the RuntimeException below, while an item whose value is null
      // throws NullPointerException here.
      if ( item.getValue().equals( enumItemValue ) )
      {
        return item;
      }
    }

    throw new RuntimeException( "No enum item with value: " + enumItemValue + " defined in " + enumClazz.getName() );
  }

  /**
   * Returns a StringEnum item by its value.
   *
   * @param enumClazz     the Java enum class
   * @param enumItemValue the enum item value
   * @param <T>           the StringEnum type parameter
   *
   * @return a StringEnum item with the value {@code enumItemValue}
   */
  public static <T extends StringEnum> T getStringEnumItem( Class<T> enumClazz, String enumItemValue )
  {
    for ( T item : enumClazz.getEnumConstants() )
    {
      // This has the same matching rules as getIntEnumItem: string equality is exact and
      // case-sensitive, and the first match wins.
      if ( item.getValue().equals( enumItemValue ) )
      {
        return item;
      }
    }

    throw new RuntimeException( "No enum item with value: " + enumItemValue + " defined in " + enumClazz.getName() );
  }
}
