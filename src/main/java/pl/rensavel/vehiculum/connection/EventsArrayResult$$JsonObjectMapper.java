/*
 * Turns the JSON of a downloadEvents answer into an EventsArrayResult and back. parseField handles
 * the data array, building each element with EventEnvelope's mapper, and passes any other field to
 * Result's mapper for the inherited result flag. _serialize writes data and then Result's fields
 * into one object.
 */
package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelope$$JsonObjectMapper;

public final class EventsArrayResult$$JsonObjectMapper extends JsonMapper<EventsArrayResult> {
  @Override
  public EventsArrayResult parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static EventsArrayResult _parse(JsonParser jsonParser) throws IOException {
    EventsArrayResult instance = new EventsArrayResult();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, steps onto its value and lets parseField consume it. The loop
    // stops at this object's own END_OBJECT because nested values are either fully read or
    // skipped.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(EventsArrayResult instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // An ArrayList, so the caller can sort it. A JSON null leaves data null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<EventEnvelope> collection = new ArrayList<EventEnvelope>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // EventEnvelope's _parse returns null for a non-object element, so [null,{...}] gives a
          // list of two whose first entry is null.
          collection.add(EventEnvelope$$JsonObjectMapper._parse(jsonParser));
        }
        instance.data = collection;
      } else {
        instance.data = null;
      }
    } else {
      Result$$JsonObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(EventsArrayResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(EventsArrayResult object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<EventEnvelope> data = object.data;
    // A null list leaves the data key out entirely rather than writing JSON null.
    if (data != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (EventEnvelope element : data) {
        // null entries are dropped, so a list of three holding one null is written as an array of
        // two.
        if (element != null) {
          EventEnvelope$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    Result$$JsonObjectMapper._serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
