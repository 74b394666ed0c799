/*
 * Reads and writes a Photo as a JSON object with the fields isSpecial, path and uuid. It walks the
 * tokens in the same way as the other mappers here. The vehicle and cost mappers call the static
 * _parse and _serialize for their nested photos.
 */
package pl.rensavel.vehiculum.data.model.other;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Photo$$JsonObjectMapper extends JsonMapper<Photo> {
  @Override
  public Photo parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Returns null when the current value is not an object, so a JSON null photo leaves its owner's
   * photo null.
   */
  public static Photo _parse(JsonParser jsonParser) throws IOException {
    Photo instance = new Photo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Photo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isSpecial".equals(fieldName)) {
      // The JSON key is isSpecial, while the database column is "special". Each name is set on its
      // own, and changing one does not change the other.
      instance.setSpecial(jsonParser.getValueAsBoolean());
    } else if ("path".equals(fieldName)) {
      instance.setPath(jsonParser.getValueAsString(null));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Photo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Photo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // All three fields are always written. On reading, a missing isSpecial leaves the boolean
    // false.
    jsonGenerator.writeBooleanField("isSpecial", object.isSpecial());
    jsonGenerator.writeStringField("path", object.getPath());
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
