/*
 * Converts OdometerCost to and from JSON with Jackson's streaming parser and generator. The nested
 * vehicle and photo are handed to their own mappers' static _parse and _serialize. The instance
 * parse and serialize methods only forward to the static versions, which other code can call
 * directly on a shared parser or generator. Parsing walks the object one field at a time and fills
 * a new instance. Serializing writes the fields in alphabetical order and leaves out a null
 * vehicle or photo.
 */
package pl.rensavel.vehiculum.data.model.expense;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.rensavel.vehiculum.data.model.other.Photo$$JsonObjectMapper;
import pl.rensavel.vehiculum.data.model.profile.Vehicle$$JsonObjectMapper;

public final class OdometerCost$$JsonObjectMapper extends JsonMapper<OdometerCost> {
  @Override
  public OdometerCost parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * A null current token means the parser has not started yet, so it advances once. Any other
   * token than an object start, such as a JSON null for a nested cost, is skipped and yields null,
   * and the instance made above is dropped.
   */
  public static OdometerCost _parse(JsonParser jsonParser) throws IOException {
    OdometerCost instance = new OdometerCost();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // On each pass the current token is a field name, nextToken moves to its value, and
    // skipChildren passes over any object or array value that no branch consumed. After a nested
    // _parse the parser already sits on that object's END_OBJECT, so skipChildren does nothing
    // there.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * A name that matches no branch is ignored, and the field keeps its constructor default.
   */
  public static void parseField(OdometerCost instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("associatedVehicle".equals(fieldName)) {
      instance.setAssociatedVehicle(Vehicle$$JsonObjectMapper._parse(jsonParser));
    } else if ("cost".equals(fieldName)) {
      // The value is read as a double and narrowed to float, so 12.345678901 is stored as about
      // 12.345679.
      instance.setCost((float) jsonParser.getValueAsDouble());
    } else if ("date".equals(fieldName)) {
      instance.setDate(jsonParser.getValueAsLong());
    } else if ("note".equals(fieldName)) {
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("odometer".equals(fieldName)) {
      instance.setOdometer(jsonParser.getValueAsLong());
    } else if ("photo".equals(fieldName)) {
      instance.setPhoto(Photo$$JsonObjectMapper._parse(jsonParser));
    } else if ("uuid".equals(fieldName)) {
      // Replaces the uuid generated in the constructor.
      instance.setUuid(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OdometerCost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(OdometerCost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAssociatedVehicle() != null) {
      jsonGenerator.writeFieldName("associatedVehicle");
      Vehicle$$JsonObjectMapper._serialize(object.getAssociatedVehicle(), jsonGenerator, true);
    }
    // Cost, date, note, odometer and uuid are written on every call; only the vehicle and photo
    // are optional.
    jsonGenerator.writeNumberField("cost", object.getCost());
    jsonGenerator.writeNumberField("date", object.getDate());
    jsonGenerator.writeStringField("note", object.getNote());
    jsonGenerator.writeNumberField("odometer", object.getOdometer());
    if (object.getPhoto() != null) {
      jsonGenerator.writeFieldName("photo");
      Photo$$JsonObjectMapper._serialize(object.getPhoto(), jsonGenerator, true);
    }
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
