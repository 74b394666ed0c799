/*
 * Converts a refuel to and from JSON. Its vehicle, cost and station are nested as whole objects
 * through their own mappers, and its type goes through LoganSquare's registered converter. Parsing
 * accepts the keys in any order and hands each value to parseField, which dispatches on the key
 * and leaves unknown keys to be skipped. Serializing writes the keys in a fixed order and ends
 * with the uuid.
 */
package pl.rensavel.vehiculum.data.model.refuel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.rensavel.vehiculum.data.model.profile.Vehicle$$JsonObjectMapper;

public final class Refuel$$JsonObjectMapper extends JsonMapper<Refuel> {
  @Override
  public Refuel parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * This is called at the top level, where the parser may not have been advanced yet. It is also
   * called from other mappers, where the parser already sits on the value's first token.
   */
  public static Refuel _parse(JsonParser jsonParser) throws IOException {
    Refuel instance = new Refuel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null under a nested key, as in "gasStation": null, ends here and leaves that field
      // null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested object has been read to its end, this does nothing. It matters only for an
      // unknown key whose value is an object or array.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(Refuel instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("associatedVehicle".equals(fieldName)) {
      // The cost object carries its own associatedVehicle, so the same vehicle can be parsed twice
      // into two separate instances.
      instance.setAssociatedVehicle(Vehicle$$JsonObjectMapper._parse(jsonParser));
    } else if ("cost".equals(fieldName)) {
      instance.setCost(RefuelCost$$JsonObjectMapper._parse(jsonParser));
    } else if ("gasStation".equals(fieldName)) {
      instance.setGasStation(GasStation$$JsonObjectMapper._parse(jsonParser));
    } else if ("type".equals(fieldName)) {
      // Uses whatever converter LoganSquare has registered for RefuelType.
      instance.setType(LoganSquare.typeConverterFor(RefuelType.class).parse(jsonParser));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Refuel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Refuel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Related rows are written whole, each with its uuid, and a null one is left out.
    // No id is written: the receiving device matches rows by uuid.
    if (object.getAssociatedVehicle() != null) {
      jsonGenerator.writeFieldName("associatedVehicle");
      Vehicle$$JsonObjectMapper._serialize(object.getAssociatedVehicle(), jsonGenerator, true);
    }
    if (object.getRefuelCost() != null) {
      jsonGenerator.writeFieldName("cost");
      // This is written under "cost" although the getter is getRefuelCost, which matches the key
      // parseField reads.
      RefuelCost$$JsonObjectMapper._serialize(object.getRefuelCost(), jsonGenerator, true);
    }
    if (object.getGasStation() != null) {
      jsonGenerator.writeFieldName("gasStation");
      GasStation$$JsonObjectMapper._serialize(object.getGasStation(), jsonGenerator, true);
    }
    if (object.getRefuelType() != null) {
      // The true argument makes the converter write the "type" key itself before the value.
      LoganSquare.typeConverterFor(RefuelType.class).serialize(object.getRefuelType(), "type", true, jsonGenerator);
    }
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
