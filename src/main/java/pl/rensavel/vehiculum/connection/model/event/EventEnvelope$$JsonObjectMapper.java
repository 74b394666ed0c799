/*
 * Reads and writes one EventEnvelope, the element type of downloadEvents answers and
 * uploadEventsSync lists. The event type travels as its enum constant name, the time stamp as a
 * JSON number and the payload as a nested object handled by PayloadEnvelope's mapper. Each value
 * is set through the envelope's setters and read back through its getters.
 */
package pl.rensavel.vehiculum.connection.model.event;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class EventEnvelope$$JsonObjectMapper extends JsonMapper<EventEnvelope> {
  @Override
  public EventEnvelope parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static EventEnvelope _parse(JsonParser jsonParser) throws IOException {
    EventEnvelope instance = new EventEnvelope();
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

  public static void parseField(EventEnvelope instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("eventType".equals(fieldName)) {
      // By constant name, with no converter to register. A JSON null leaves the type null; an
      // unknown name throws IllegalArgumentException.
      String name = jsonParser.getValueAsString(null);
      instance.setEventType(name != null ? EventType.valueOf(name) : null);
    } else if ("timeStamp".equals(fieldName)) {
      // A missing time stamp keeps the field's default of 0. getValueAsLong also gives 0 for a
      // JSON null or a non-numeric string.
      instance.setTimeStamp(jsonParser.getValueAsLong());
    } else if ("payloadEnvelope".equals(fieldName)) {
      // The payload mapper is handed the parser on the value's first token.
      instance.setPayloadEnvelope(PayloadEnvelope$$JsonObjectMapper._parse(jsonParser));
    }
  }

  @Override
  public void serialize(EventEnvelope object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(EventEnvelope object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null type is left out, so parsing the result gives null again. A set type is written with
    // name(), which mirrors the valueOf used when parsing, so the type survives a round trip
    // unchanged.
    if (object.getEventType() != null) {
      jsonGenerator.writeStringField("eventType", object.getEventType().name());
    }
    // Always written, 0 included, so a downloaded envelope never lacks a time stamp field.
    jsonGenerator.writeNumberField("timeStamp", object.getTimeStamp());
    if (object.getPayloadEnvelope() != null) {
      jsonGenerator.writeFieldName("payloadEnvelope");
      PayloadEnvelope$$JsonObjectMapper._serialize(object.getPayloadEnvelope(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
