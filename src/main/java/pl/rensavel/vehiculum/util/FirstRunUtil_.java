package pl.rensavel.vehiculum.util;

import android.content.Context;

public final class FirstRunUtil_
    extends FirstRunUtil
{

    private Context context_;

    private FirstRunUtil_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Not a singleton: every call builds a new instance on the caller's context.
     */
    public static FirstRunUtil_ getInstance_(Context context) {
        return new FirstRunUtil_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
