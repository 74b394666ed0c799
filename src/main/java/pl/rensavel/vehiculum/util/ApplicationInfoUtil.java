package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ApplicationInfoUtil {

    @RootContext
    Context context;

    /**
     * The versionCode of this app's own package. The package always exists, so the lookup does
     * not fail in practice; 0 is returned if it does.
     */
    public int getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
