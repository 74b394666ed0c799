package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The server's answer to a call. true means the call did what was asked; a refusal is false, not
 * an error.
 */
@JsonObject
public class Result {

    @JsonField
    public boolean result;

    public Result() {
    }
}
