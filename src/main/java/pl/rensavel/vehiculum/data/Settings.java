package pl.rensavel.vehiculum.data;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * Source of Settings_. UNIQUE keeps every value in the one preferences file "Settings", whichever
 * context builds it, and that file is what AndroidBackup backs up.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Settings {

    /**
     * Id of the chosen vehicle. -1 means none yet.
     */
    @DefaultLong(-1)
    long activeVehicle();

    String appToken();

    boolean isConsumeRequested();

    boolean isConsumed();

    boolean isErrorDuringUpgradingOnTheServer();

    boolean isPremiumApp();

    boolean isSyncEnabled();

    boolean isSyncPostponed();

    long lastSync();

    /**
     * Distance before an odometer reminder at which it starts to notify, in the chosen distance
     * unit.
     */
    @DefaultInt(1000)
    int odometerPreReminder();

    /**
     * Days before a time reminder at which it is shown as coming.
     */
    @DefaultInt(7)
    int timePreReminder();

    /**
     * The three unit settings hold an enum name(). Empty until the user picks one, and the
     * readers in UnitsType then fall back to a default unit.
     */
    String unitsConsumption();

    String unitsDistance();

    String unitsVolume();

    /**
     * Currency symbol shown next to amounts.
     */
    String unitsCurrency();

    String unitsCurrencyCountry();

    String upgradePurchaseData();

    String upgradePurchaseSignature();

    String userMail();

    long widgetAddVehicle();

    String widgetAddVehicleName();
}
