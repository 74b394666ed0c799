/*
 * Converts a time reminder to and from one flat JSON object. The "time" key belongs to this class,
 * and every other key goes to the base Reminder mapper, which reads and writes the shared reminder
 * fields. Both directions work on the same instance and the same JSON object, so the subclass and
 * base fields sit side by side rather than nested.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TimeReminder$$JsonObjectMapper extends JsonMapper<TimeReminder> {
  @Override
  public TimeReminder parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static TimeReminder _parse(JsonParser jsonParser) throws IOException {
    TimeReminder instance = new TimeReminder();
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

  public static void parseField(TimeReminder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("time".equals(fieldName)) {
      // Epoch milliseconds as a long. A missing key leaves the field at 0, and a JSON null also
      // reads as 0.
      instance.setTime(jsonParser.getValueAsLong());
    } else {
      // Names this class does not know go to the base Reminder fields; names unknown there too are
      // ignored.
      Reminder$$JsonObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(TimeReminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(TimeReminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // "time" always comes first in the output, but the parser accepts it anywhere among the keys.
    jsonGenerator.writeNumberField("time", object.getTime());
    // false writes the base fields into this same object, not into a nested one.
    Reminder$$JsonObjectMapper._serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
