package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Asks the server to make the profile's account premium. The purchase data and signature are
 * Google Play's, exactly as it returned them, so the server can verify them.
 */
@JsonObject
public class UpgradeRequest {

    @JsonField
    UserProfile userProfile;

    @JsonField
    String purchaseData;

    @JsonField
    String signature;

    public UpgradeRequest() {
    }

    public static UpgradeRequest create(UserProfile userProfile, String purchaseData, String signature) {
        UpgradeRequest request = new UpgradeRequest();
        request.userProfile = userProfile;
        request.purchaseData = purchaseData;
        request.signature = signature;
        return request;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
