/*
 * Converts PayloadEnvelope to and from JSON for LoganSquare, over Jackson's streaming parser and
 * generator. The instance methods only delegate to static _parse and _serialize, which other
 * mappers can call to nest this object in their own. _parse walks the object field by field,
 * passing each name and value to parseField, and returns null instead of an instance when the
 * input is not a JSON object.
 */
package pl.rensavel.vehiculum.connection.model.event;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PayloadEnvelope$$JsonObjectMapper extends JsonMapper<PayloadEnvelope> {
  @Override
  public PayloadEnvelope parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static PayloadEnvelope _parse(JsonParser jsonParser) throws IOException {
    PayloadEnvelope instance = new PayloadEnvelope();
    // A parser that has not been advanced yet has no current token, so it is moved onto the first
    // one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // A JSON null or any other non-object value is stepped over, which leaves the parser past
      // it.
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

  public static void parseField(PayloadEnvelope instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("type".equals(fieldName)) {
      instance.setType(jsonParser.getValueAsString(null));
    } else if ("payload".equals(fieldName)) {
      // The entity JSON arrives as one string value, not as a nested object.
      instance.setPayload(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(PayloadEnvelope object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(PayloadEnvelope object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are written even when null, as JSON null.
    jsonGenerator.writeStringField("type", object.getType());
    jsonGenerator.writeStringField("payload", object.getPayload());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
