/*
 * Reads and writes a Category as a JSON object with the string fields name and uuid for
 * LoganSquare. _parse creates the Category first, so the uuid from its constructor stays unless
 * the JSON carries one, and returns null when the input is not an object. Expense's mapper calls
 * the static _parse and _serialize directly to nest a category.
 */
package pl.rensavel.vehiculum.data.model.expense;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Category$$JsonObjectMapper extends JsonMapper<Category> {
  @Override
  public Category parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Category _parse(JsonParser jsonParser) throws IOException {
    Category instance = new Category();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // For "category": null the current token is a null value, which skipChildren leaves alone,
      // and null is returned.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps over a nested value under an unknown key, so {"id":{"a":1},"name":"Fuel"} still
      // yields the name Fuel.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Category instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Category object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("name", object.getName());
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
