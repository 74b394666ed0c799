/*
 * Maps Vehicle to and from JSON. Its photo goes through the photo mapper, and its fuel and vehicle
 * type go through LoganSquare type converters looked up on each use. Parsing fills a new Vehicle
 * from whatever known fields appear and leaves the rest at their constructor defaults.
 * Serialization writes the fields in alphabetical order. The cost mapper calls the static _parse
 * and _serialize here for the vehicle inside each cost, so every serialized cost carries a full
 * copy of its vehicle.
 */
package pl.rensavel.vehiculum.data.model.profile;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.rensavel.vehiculum.data.model.other.Photo$$JsonObjectMapper;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;

public final class Vehicle$$JsonObjectMapper extends JsonMapper<Vehicle> {
  @Override
  public Vehicle parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Uses the same token walk as the other mappers. A value that is not an object, such as null,
   * yields null instead of a Vehicle.
   */
  public static Vehicle _parse(JsonParser jsonParser) throws IOException {
    Vehicle instance = new Vehicle();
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

  public static void parseField(Vehicle instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("engine".equals(fieldName)) {
      // Engine and tank are read as doubles and narrowed to float, as the fields are floats.
      instance.setEngine((float) jsonParser.getValueAsDouble());
    } else if ("fuel".equals(fieldName)) {
      // The string form of fuel and type is decided by the converters registered for FuelType and
      // VehicleType, not by this mapper.
      instance.setFuel(LoganSquare.typeConverterFor(FuelType.class).parse(jsonParser));
    } else if ("mark".equals(fieldName)) {
      instance.setMark(jsonParser.getValueAsString(null));
    } else if ("model".equals(fieldName)) {
      instance.setModel(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("photo".equals(fieldName)) {
      instance.setPhoto(Photo$$JsonObjectMapper._parse(jsonParser));
    } else if ("tank".equals(fieldName)) {
      instance.setTank((float) jsonParser.getValueAsDouble());
    } else if ("type".equals(fieldName)) {
      instance.setType(LoganSquare.typeConverterFor(VehicleType.class).parse(jsonParser));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    } else if ("year".equals(fieldName)) {
      // A year of -1, meaning not given, comes back as -1.
      instance.setYear(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(Vehicle object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Vehicle object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // No id is written: another device stores the same vehicle under another id, so the
    // uuid identifies it. A null photo, fuel or type is left out.
    jsonGenerator.writeNumberField("engine", object.getEngine());
    if (object.getFuel() != null) {
      // Passing the field name and true makes the converter write "fuel" together with its value.
      LoganSquare.typeConverterFor(FuelType.class).serialize(object.getFuel(), "fuel", true, jsonGenerator);
    }
    jsonGenerator.writeStringField("mark", object.getMark());
    jsonGenerator.writeStringField("model", object.getModel());
    jsonGenerator.writeStringField("name", object.getName());
    if (object.getPhoto() != null) {
      jsonGenerator.writeFieldName("photo");
      Photo$$JsonObjectMapper._serialize(object.getPhoto(), jsonGenerator, true);
    }
    // getTankCc returns the same tank field that setTank fills on parse, so the value survives a
    // round trip unchanged.
    jsonGenerator.writeNumberField("tank", object.getTankCc());
    if (object.getType() != null) {
      LoganSquare.typeConverterFor(VehicleType.class).serialize(object.getType(), "type", true, jsonGenerator);
    }
    jsonGenerator.writeStringField("uuid", object.getUuid());
    // Year is written even when it is -1.
    jsonGenerator.writeNumberField("year", object.getYear());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
