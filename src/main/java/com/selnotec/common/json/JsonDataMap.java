package com.selnotec.common.json;

import java.util.LinkedHashMap;

/**
 * <p>
 * A JSON data map.
 * </p>
 *
 * <p>
 * A JSON data map is a free-form key-value map that has no
 * particular structure. A JSON data map is a {@code java.util.Map<String, Object>}
 * on the Java side, and an arbitrary JSON object on the JSON side.
 * </p>
 *
 */
public class JsonDataMap extends LinkedHashMap<String, Object> {
}
