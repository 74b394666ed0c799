/*
 * Maps the base Result to and from JSON, reading and writing only the boolean result flag. Its
 * static parseField and _serialize are also called from the subclasses' mappers. Those mappers
 * hand parseField the fields they do not know and use _serialize to add the result flag to objects
 * they have already opened.
 */
package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Result$$JsonObjectMapper extends JsonMapper<Result> {
  @Override
  public Result parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Result _parse(JsonParser jsonParser) throws IOException {
    Result instance = new Result();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object gives null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // parseField ignores unknown fields, so an unknown field with an object or array value is
      // skipped whole here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Result instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("result".equals(fieldName)) {
      // Uses Jackson's coercion: true, a non-zero integer or the string "true" gives true.
      // Anything else, null included, gives false.
      instance.result = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(Result object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Result object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, so a false flag appears as "result":false rather than being left out.
    jsonGenerator.writeBooleanField("result", object.result);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
