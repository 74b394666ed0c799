/*
 * Turns a UserProfile into JSON and back, with appToken and email as its only fields.
 * JsonRpcClient sends it as the parameter of checkUserVersion and updateProfile, and
 * UpgradeRequest's mapper nests it under userProfile.
 */
package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UserProfile$$JsonObjectMapper extends JsonMapper<UserProfile> {
  @Override
  public UserProfile parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static UserProfile _parse(JsonParser jsonParser) throws IOException {
    UserProfile instance = new UserProfile();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // When UpgradeRequest's mapper calls this on a JSON null, it returns null without moving the
    // parser. The caller's skipChildren then works from that same token.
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

  public static void parseField(UserProfile instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("appToken".equals(fieldName)) {
      // A JSON null, object or array gives null. A number gives its text, so "email":5 is read as
      // "5".
      instance.appToken = jsonParser.getValueAsString(null);
    } else if ("email".equals(fieldName)) {
      instance.email = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(UserProfile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(UserProfile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both are always written, as JSON null when absent.
    jsonGenerator.writeStringField("appToken", object.getAppToken());
    jsonGenerator.writeStringField("email", object.getEmail());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
