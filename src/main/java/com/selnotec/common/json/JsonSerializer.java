package com.selnotec.common.json;

/**
 * Serializes/deserializes POJOs to/from JSON objects and vice versa.
 *
 * @see com.selnotec.common.json.JacksonJsonSerializer
 */
public interface JsonSerializer {

  /**
   * Serializes the provided {@code object} into a JSON object.
   *
   * @param object the object to be serialized.
   *
   * @return the produced JSON object.
   *
   * @throws JsonSerializerException if the serialization fails.
   */
  public String serializeObject( Object object );

  /**
   * Deserializes the provided {@code json} into an instance of {@code clazz} class.
   *
   * @param json  the JSON string to be deserialized.
   * @param clazz the type of object to be deserialize.
   *
   * @return the instance of {@code clazz} class.
   *
   * @throws JsonSerializerException if the deserialization fails.
   */
  public <T> T deserializeObject( String json, Class<T> clazz );
}
