/*
 * Converts Reminder to and from JSON. parseField and _serialize are public so that the
 * OdometerReminder mapper can reuse them for the shared fields. Nested category and vehicle go
 * through their own mappers, and reminderType goes through the converter LoganSquare has
 * registered for ReminderType. Output order is category, isRepeatable, note, reminderType, uuid,
 * vehicle.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import pl.rensavel.vehiculum.data.model.profile.Vehicle$$JsonObjectMapper;

public final class Reminder$$JsonObjectMapper extends JsonMapper<Reminder> {
  @Override
  public Reminder parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Reminder _parse(JsonParser jsonParser) throws IOException {
    // The constructor assigns a fresh uuid, which a "uuid" field in the input later replaces.
    Reminder instance = new Reminder();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input is skipped and yields null.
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

  public static void parseField(Reminder instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A name matching no branch is ignored, and _parse then skips its value.
    if ("category".equals(fieldName)) {
      instance.setCategory(ReminderCategory$$JsonObjectMapper._parse(jsonParser));
    } else if ("isRepeatable".equals(fieldName)) {
      // Assigned straight to the field rather than through setRepeatable.
      instance.isRepeatable = jsonParser.getValueAsBoolean();
    } else if ("note".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null or a non-scalar token.
      instance.setNote(jsonParser.getValueAsString(null));
    } else if ("reminderType".equals(fieldName)) {
      instance.setReminderType(LoganSquare.typeConverterFor(ReminderType.class).parse(jsonParser));
    } else if ("uuid".equals(fieldName)) {
      instance.setUuid(jsonParser.getValueAsString(null));
    } else if ("vehicle".equals(fieldName)) {
      instance.setVehicle(Vehicle$$JsonObjectMapper._parse(jsonParser));
    }
  }

  @Override
  public void serialize(Reminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Reminder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null category, reminderType or vehicle is left out entirely, while a null note or uuid is
    // written as an explicit JSON null.
    if (object.getCategory() != null) {
      jsonGenerator.writeFieldName("category");
      ReminderCategory$$JsonObjectMapper._serialize(object.getCategory(), jsonGenerator, true);
    }
    // isRepeatable is always written, false when unset.
    jsonGenerator.writeBooleanField("isRepeatable", object.isRepeatable);
    jsonGenerator.writeStringField("note", object.getNote());
    if (object.getReminderType() != null) {
      LoganSquare.typeConverterFor(ReminderType.class).serialize(object.getReminderType(), "reminderType", true, jsonGenerator);
    }
    jsonGenerator.writeStringField("uuid", object.getUuid());
    if (object.getVehicle() != null) {
      jsonGenerator.writeFieldName("vehicle");
      Vehicle$$JsonObjectMapper._serialize(object.getVehicle(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
