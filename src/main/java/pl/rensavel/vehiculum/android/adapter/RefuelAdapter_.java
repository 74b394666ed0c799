/*
 * Builds RefuelAdapter instances from a Context, filling the fields the base class expects to be
 * injected and then running its afterInject step; each getInstance_ call yields a new adapter.
 */
package pl.rensavel.vehiculum.android.adapter;

import android.content.Context;
import android.content.res.Resources;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.GradientUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class RefuelAdapter_
    extends RefuelAdapter
{

    private Context context_;

    private RefuelAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RefuelAdapter_ getInstance_(Context context) {
        return new RefuelAdapter_(context);
    }

    /**
     * Settings, context and profilesManager are assigned before afterInject runs, because it reads
     * all three.
     */
    private void init_() {
        settings = new Settings_(context_);
        Resources resources_ = context_.getResources();
        indicatorPadding = resources_.getDimensionPixelOffset(R.dimen.item_fillup_indicator_padding);
        indicatorHeight = resources_.getDimensionPixelOffset(R.dimen.item_fillup_indicator_height);
        elevationValue = resources_.getDimensionPixelOffset(R.dimen.list_item_elevation);
        context = context_;
        profilesManager = ProfilesManager_.getInstance_(context_);
        dateTimeUtil = DateTimeUtil_.getInstance_(context_);
        gradientUtil = GradientUtil_.getInstance_(context_);
        afterInject();
    }

    /**
     * Swaps the context and repeats the whole setup, which also reloads the active vehicle and
     * unit labels.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
