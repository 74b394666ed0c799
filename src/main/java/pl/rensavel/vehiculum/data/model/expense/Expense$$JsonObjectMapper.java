/*
 * Converts an Expense to and from JSON for LoganSquare. Category and odometer cost are nested as
 * whole objects through their mappers' static methods, and the type goes through the converter
 * registered for ExpenseType. _parse accepts keys in any order and hands each to parseField; a
 * nested mapper advances the shared parser through its own object, so the loop resumes on the next
 * key. On output only uuid is always present; category, cost and type are left out when null.
 */
package pl.rensavel.vehiculum.data.model.expense;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Expense$$JsonObjectMapper extends JsonMapper<Expense> {
  @Override
  public Expense parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Expense _parse(JsonParser jsonParser) throws IOException {
    Expense instance = new Expense();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves onto the value so that a nested _parse starts on its START_OBJECT.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Expense instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("category".equals(fieldName)) {
      // "category": null gives a null category, because Category's _parse returns null for any
      // non-object.
      instance.setCategory(Category$$JsonObjectMapper._parse(jsonParser));
    } else if ("cost".equals(fieldName)) {
      // The key "cost" maps to the odometer cost in both directions; renaming one side breaks
      // reading JSON written before.
      instance.setOdometerCost(OdometerCost$$JsonObjectMapper._parse(jsonParser));
    } else if ("type".equals(fieldName)) {
      // Uses whatever converter LoganSquare has registered for ExpenseType.
      instance.setType(LoganSquare.typeConverterFor(ExpenseType.class).parse(jsonParser));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Expense object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Expense object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Related rows are written whole, each with its uuid, and a null one is left out.
    // No id is written: the receiving device matches rows by uuid.
    if (object.getCategory() != null) {
      jsonGenerator.writeFieldName("category");
      Category$$JsonObjectMapper._serialize(object.getCategory(), jsonGenerator, true);
    }
    if (object.getOdometerCost() != null) {
      jsonGenerator.writeFieldName("cost");
      OdometerCost$$JsonObjectMapper._serialize(object.getOdometerCost(), jsonGenerator, true);
    }
    if (object.getType() != null) {
      // The converter writes the field name itself, so no writeFieldName comes first.
      LoganSquare.typeConverterFor(ExpenseType.class).serialize(object.getType(), "type", true, jsonGenerator);
    }
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
