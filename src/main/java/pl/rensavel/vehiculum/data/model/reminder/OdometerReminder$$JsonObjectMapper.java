/*
 * Reads and writes OdometerReminder as JSON through Jackson's streaming parser and generator.
 * Parsing walks each field of one object, handling "odometer" here and passing every other name to
 * the Reminder mapper. Serializing writes "odometer" first and then the Reminder fields into the
 * same object.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OdometerReminder$$JsonObjectMapper extends JsonMapper<OdometerReminder> {
  @Override
  public OdometerReminder parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static OdometerReminder _parse(JsonParser jsonParser) throws IOException {
    OdometerReminder instance = new OdometerReminder();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as null or an array is skipped whole and yields null, not an empty
    // reminder.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested value the handler left unread, so an unknown object or array field leaves
      // the parser at the next name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(OdometerReminder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("odometer".equals(fieldName)) {
      // getValueAsLong gives 0 for a value that cannot be read as a number.
      instance.setOdometer(jsonParser.getValueAsLong());
    } else {
      Reminder$$JsonObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(OdometerReminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(OdometerReminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("odometer", object.getOdometer());
    // Passing false makes the base mapper append its fields into the object already opened here
    // instead of starting a nested one.
    Reminder$$JsonObjectMapper._serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
