package pl.rensavel.vehiculum.connection;

import android.content.Context;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.data.Settings_;

/**
 * Who is asking: this install's app token and the Google account chosen for premium. Either may
 * be null, the mail until an account has been chosen.
 */
@JsonObject
public class UserProfile {

    @JsonField
    String appToken;

    @JsonField
    String email;

    public UserProfile() {
    }

    /**
     * Reads both values from the settings as they are now.
     */
    public static UserProfile create(Context context) {
        Settings_ settings = new Settings_(context);
        UserProfile profile = new UserProfile();
        profile.appToken = settings.appToken().getOr(null);
        profile.email = settings.userMail().getOr(null);
        return profile;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getEmail() {
        return email;
    }
}
