/*
 * Checks how JacksonJsonSerializer writes and reads JSON, going only through serializeObject and
 * deserializeObject of one shared serializer. One map holds one value of each special kind, so a
 * single expected string covers all of the custom output rules at once. Bean round trips show that
 * the XmlElement name on a getter is used in both directions.
 */
package com.selnotec.common.json;

import static org.junit.Assert.*;

import com.selnotec.common.type.enums.IntEnum;
import com.selnotec.common.web.stripes.action.AjaxActionErrorType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlElement;

import org.junit.Test;

public class JacksonJsonSerializerTest
{
  /**
   * Its getValue returns 7, so the expected "level":7 shows that an IntEnum is written as its
   * value and not as its name.
   */
  public enum Level implements IntEnum
  {
    HIGH;
    public Integer getValue() { return 7; }
    public String getName() { return name(); }
    public int getOrdinal() { return ordinal(); }
  }

  /**
   * Title is left null in the serialization check, and the expected {"total":3} shows that null
   * bean properties are left out.
   */
  public static class Bean
  {
    private String title;
    private Integer count;
    public String getTitle() { return title; }
    public void setTitle( String title ) { this.title = title; }
    @XmlElement( name = "total" )
    public Integer getCount() { return count; }
    public void setCount( Integer count ) { this.count = count; }
  }

  private final JacksonJsonSerializer serializer = new JacksonJsonSerializer();

  /**
   * Removes all whitespace, so the assertions do not depend on pretty printing. This is only sound
   * while the expected values contain no spaces.
   */
  private String compact( Object value )
  {
    return serializer.serializeObject( value ).replaceAll( "\\s", "" );
  }

  @Test
  public void serializesCustomTypes()
  {
    // The fixed GMT+01:00 zone keeps the offset in the expected text the same on any machine.
    // clear() zeroes every field first, and DECEMBER is month index 11, which is written as 12.
    Calendar cal = new GregorianCalendar( TimeZone.getTimeZone( "GMT+01:00" ) );
    cal.clear();
    cal.set( 2026, Calendar.DECEMBER, 12, 16, 35, 29 );
    cal.set( Calendar.MILLISECOND, 123 );

    Map<String, Object> map = new LinkedHashMap<String, Object>();
    // The expected "2026-03-05" shows that a Date is written as a date only, with the time of day
    // dropped.
    map.put( "date", new GregorianCalendar( 2026, Calendar.MARCH, 5, 23, 59 ).getTime() );
    map.put( "cal", cal );
    map.put( "level", Level.HIGH );
    map.put( "type", AjaxActionErrorType.VALIDATION );
    map.put( "raw", new JsonSnippet( "{\"a\":[1,2]}" ) );
    // A blank snippet becomes JSON null, while the null entry on the next line is left out
    // entirely.
    map.put( "blank", new JsonSnippet( " " ) );
    map.put( "none", null );

    // LinkedHashMap keeps insertion order, so the key order in this string is fixed.
    assertEquals( "{\"date\":\"2026-03-05\",\"cal\":\"2026-12-12T16:35:29.123+01:00\",\"level\":7,"
                  + "\"type\":\"VALIDATION\",\"raw\":{\"a\":[1,2]},\"blank\":null}", compact( map ) );

    Bean bean = new Bean();
    bean.setCount( 3 );
    assertEquals( "{\"total\":3}", compact( bean ) );
  }

  @Test
  public void deserializesIntoBeanAndDataMap()
  {
    Bean bean = serializer.deserializeObject( "{\"title\":\"t\",\"total\":4}", Bean.class );
    assertEquals( "t", bean.getTitle() );
    assertEquals( Integer.valueOf( 4 ), bean.getCount() );

    // The keys come back in document order, b before a, and a JSON array becomes a list.
    JsonDataMap map = serializer.deserializeObject( "{\"b\":1,\"a\":[true]}", JsonDataMap.class );
    assertEquals( Arrays.asList( "b", "a" ), Arrays.asList( map.keySet().toArray() ) );
    assertEquals( Arrays.asList( true ), map.get( "a" ) );

    assertThrows( JsonSerializerException.class, () -> serializer.deserializeObject( "{bad", JsonDataMap.class ) );
  }
}
