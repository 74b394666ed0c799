/*
 * Reads and writes AppVersionResult as JSON with Jackson's streaming parser and generator. It
 * handles only isPremium itself and hands every other field to Result's mapper, so the inherited
 * result flag is covered too. Parsing walks one object field by field through parseField. Writing
 * puts isPremium first and then Result's fields into the same object.
 */
package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class AppVersionResult$$JsonObjectMapper extends JsonMapper<AppVersionResult> {
  @Override
  public AppVersionResult parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * The parser must sit before its first token or on the value's own token. A JSON null or a
   * non-object yields null, and on success the parser is left on the object's END_OBJECT.
   */
  public static AppVersionResult _parse(JsonParser jsonParser) throws IOException {
    AppVersionResult instance = new AppVersionResult();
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
      // Skips a whole object or array value that parseField did not consume. After a value that
      // was handled, or after a scalar, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(AppVersionResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isPremium".equals(fieldName)) {
      // A missing field leaves the account free.
      instance.isPremium = jsonParser.getValueAsBoolean();
    } else {
      Result$$JsonObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(AppVersionResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(AppVersionResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("isPremium", object.isPremium);
    // false makes Result's fields go into the object already open, so isPremium true with result
    // false is written as {"isPremium":true,"result":false}.
    Result$$JsonObjectMapper._serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
