package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Answer to checkUserVersion: whether the server counts the account as premium.
 */
@JsonObject
public class AppVersionResult extends Result {

    @JsonField
    public boolean isPremium;

    public AppVersionResult() {
    }
}
