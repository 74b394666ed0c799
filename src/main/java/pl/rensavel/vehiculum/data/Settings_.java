/*
 * Gives typed access to the app's preferences: each method returns a field wrapper for one key of
 * the "Settings" SharedPreferences file, naming the key and the value read while none is stored.
 * All wrappers work through the SharedPreferences passed to SharedPreferencesHelper in the
 * constructor, so separate instances read and write the same values.
 */
package pl.rensavel.vehiculum.data;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Settings_
    extends SharedPreferencesHelper
{

    private Context context_;

    /**
     * Every instance reads and writes the same "Settings" file, so activities and the application
     * context see the same values.
     */
    public Settings_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        super(context.getSharedPreferences("Settings", 0));
        this.context_ = context;
    }

    /**
     * The key is the method name. Without a default annotation a value reads back as false, 0 or
     * "" until it is put.
     */
    public LongPrefField activeVehicle() {
        return longField("activeVehicle", -1L);
    }

    public StringPrefField appToken() {
        // Renaming a key string strands any value already saved under the old key, which then
        // reads back as the default.
        return stringField("appToken", "");
    }

    public BooleanPrefField isConsumeRequested() {
        return booleanField("isConsumeRequested", false);
    }

    public BooleanPrefField isConsumed() {
        return booleanField("isConsumed", false);
    }

    public BooleanPrefField isErrorDuringUpgradingOnTheServer() {
        return booleanField("isErrorDuringUpgradingOnTheServer", false);
    }

    public BooleanPrefField isPremiumApp() {
        return booleanField("isPremiumApp", false);
    }

    public BooleanPrefField isSyncEnabled() {
        return booleanField("isSyncEnabled", false);
    }

    public BooleanPrefField isSyncPostponed() {
        return booleanField("isSyncPostponed", false);
    }

    public LongPrefField lastSync() {
        return longField("lastSync", 0L);
    }

    public IntPrefField odometerPreReminder() {
        // The defaults 1000 and 7 apply only while the key is absent; a stored value, even 0,
        // replaces them.
        return intField("odometerPreReminder", 1000);
    }

    public IntPrefField timePreReminder() {
        return intField("timePreReminder", 7);
    }

    public StringPrefField unitsConsumption() {
        // An absent key and a stored empty string both read as "", so readers cannot tell them
        // apart.
        return stringField("unitsConsumption", "");
    }

    public StringPrefField unitsDistance() {
        return stringField("unitsDistance", "");
    }

    public StringPrefField unitsVolume() {
        return stringField("unitsVolume", "");
    }

    public StringPrefField unitsCurrency() {
        return stringField("unitsCurrency", "");
    }

    public StringPrefField unitsCurrencyCountry() {
        return stringField("unitsCurrencyCountry", "");
    }

    public StringPrefField upgradePurchaseData() {
        return stringField("upgradePurchaseData", "");
    }

    public StringPrefField upgradePurchaseSignature() {
        return stringField("upgradePurchaseSignature", "");
    }

    public StringPrefField userMail() {
        return stringField("userMail", "");
    }

    public LongPrefField widgetAddVehicle() {
        // Defaults to 0, unlike activeVehicle's -1, so a check against -1 never finds this unset.
        return longField("widgetAddVehicle", 0L);
    }

    public StringPrefField widgetAddVehicleName() {
        return stringField("widgetAddVehicleName", "");
    }

}
