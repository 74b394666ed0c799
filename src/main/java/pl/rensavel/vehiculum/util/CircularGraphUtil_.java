/*
 * Generated singleton subclass that builds one CircularGraphUtil with the application context. It
 * injects a Settings_ wrapper and the system LayoutInflater, then calls afterInject, so the color
 * palette is loaded before the instance is returned.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.view.LayoutInflater;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.Settings_;

public final class CircularGraphUtil_
    extends CircularGraphUtil
{

    private Context context_;
    private static CircularGraphUtil_ instance_;

    public static CircularGraphUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CircularGraphUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private CircularGraphUtil_(Context context) {
        context_ = context;
    }

    private void init_() {
        settings = new Settings_(context_);
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Runs last, after settings and layoutInflater are set, so the bean is fully initialised
        // before the palette is read.
        afterInject();
    }

}
