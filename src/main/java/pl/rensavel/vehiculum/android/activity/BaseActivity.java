package pl.rensavel.vehiculum.android.activity;

import android.support.v7.app.ActionBarActivity;

/**
 * Tracks whether the activity is visible, so that broadcasts arriving in the background leave the
 * screen alone.
 */
public class BaseActivity extends ActionBarActivity {

    private boolean visible;

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

    public boolean isVisible() {
        return visible;
    }
}
