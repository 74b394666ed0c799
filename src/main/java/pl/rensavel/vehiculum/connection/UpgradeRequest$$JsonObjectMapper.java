/*
 * Converts an UpgradeRequest to and from JSON. The nested userProfile object goes through
 * UserProfile's mapper, and the purchase data and signature are read as plain strings. When
 * requestUpgrade sends its parameter, writeParam in JsonRpcClient reaches _serialize through
 * LoganSquare.
 */
package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class UpgradeRequest$$JsonObjectMapper extends JsonMapper<UpgradeRequest> {
  @Override
  public UpgradeRequest parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static UpgradeRequest _parse(JsonParser jsonParser) throws IOException {
    UpgradeRequest instance = new UpgradeRequest();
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

  public static void parseField(UpgradeRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("userProfile".equals(fieldName)) {
      // On a JSON null, UserProfile's _parse returns null and userProfile stays null. An object is
      // read in full, leaving the parser on its END_OBJECT.
      instance.userProfile = UserProfile$$JsonObjectMapper._parse(jsonParser);
    } else if ("purchaseData".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null, an object or an array, and gives a
      // number's text for a number.
      instance.purchaseData = jsonParser.getValueAsString(null);
    } else if ("signature".equals(fieldName)) {
      instance.signature = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(UpgradeRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(UpgradeRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // userProfile is left out when null, while the two strings below are always written, as JSON
    // null when absent. A request with no profile becomes {"purchaseData":…,"signature":…}.
    if (object.getUserProfile() != null) {
      jsonGenerator.writeFieldName("userProfile");
      UserProfile$$JsonObjectMapper._serialize(object.getUserProfile(), jsonGenerator, true);
    }
    jsonGenerator.writeStringField("purchaseData", object.getPurchaseData());
    jsonGenerator.writeStringField("signature", object.getSignature());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
