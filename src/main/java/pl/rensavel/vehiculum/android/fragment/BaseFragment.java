/*
 * Shared base for the app's fragments that drives the host MainActivity's toolbar. On resume,
 * unless isFromWidget is set, it sets the action bar title and asks the activity to check FAB
 * visibility through the IFabButtonRequired methods, whose defaults here all return false. The
 * title comes from a FragmentTitle annotation or from getFragmentTitle. Helpers cover the soft
 * keyboard, toasts, toolbar elevation on Lollipop and later, and private animations that resize
 * the toolbar's height.
 */
package pl.rensavel.vehiculum.android.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonIconChanger;
import pl.rensavel.vehiculum.android.interfaces.IFabButtonRequired;
import pl.rensavel.vehiculum.util.ViewUtil;

public abstract class BaseFragment extends Fragment implements IFabButtonRequired, IFabButtonIconChanger {

    /**
     * When true, onResume skips the title and the FAB check; those steps go through
     * getMainActivity, whose cast fails for any host that is not a MainActivity.
     */
    public boolean isFromWidget = false;

    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    public FragmentActivity getNormalActivity() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFromWidget) {
            setupTitle();
            getMainActivity().checkFabVisibility(this);
        }
    }

    public String getFragmentTitle() {
        return null;
    }

    protected void setupTitle() {

        // The annotation is read from the superclass of the runtime class, so it must sit on the
        // parent of the class actually instantiated; an annotation on the runtime class itself is
        // not seen.
        FragmentTitle title = getClass().getSuperclass().getAnnotation(FragmentTitle.class);
        if (title != null) {
            // A resource id other than -1 wins over title, and with neither set no title is
            // applied. Without the annotation, getFragmentTitle is used, which returns null unless
            // overridden.
            if (title.value() != -1)
                setTitle(title.value());
            else if (!TextUtils.isEmpty(title.title()))
                setTitle(title.title());
        } else {
            setTitle(getFragmentTitle());
        }
    }

    protected void setTitle(String title) {
        getMainActivity().getSupportActionBar().setTitle(title);
    }

    protected void setTitle(int title) {
        getMainActivity().getSupportActionBar().setTitle(title);
    }

    protected void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getNormalActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    protected void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getNormalActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public boolean onBackPressed() {
        return false;
    }


    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface FragmentTitle {
        int value() default -1;

        String title() default "";
    }

    /**
     * The defaults keep the FAB off and use the add icon; subclasses override whichever of these
     * they need.
     */
    @Override
    public boolean isFabButtonRequired() {
        return false;
    }

    @Override
    public boolean isFabButtonRequiredPermanently() {
        return false;
    }

    @Override
    public boolean isFabButtonPrompt() {
        return false;
    }

    @Override
    public int getFabIcon() {
        return R.drawable.ic_add_white_24dp;
    }

    protected void unelevateToolbar() {
        // Elevation is changed only on API 21 and later; on older versions both elevation methods
        // do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewUtil.applyElevation(getMainActivity().getToolbar(), 0);
        }
    }

    protected void elevateToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Toolbar toolbar = getMainActivity().getToolbar();
            ViewUtil.applyElevation(toolbar, getResources().getDimensionPixelOffset(R.dimen.toolbar_elevation));
        }
    }

    public void showToast(String message) {
        Toast.makeText(getNormalActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(getNormalActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Duration in milliseconds, shared by the collapse and expand animations.
     */
    private static final int TOOLBAR_COLLAPSE_EXPAND_DURATION = 310;

    /**
     * Animates the toolbar's layout height from its current measured height to the pixel size of
     * dimension resId over 310 ms. expandToolbar does the same, so the direction depends only on
     * which dimension is passed.
     */
    private void collapseToolbar(int resId) {

        final Toolbar toolbar = getMainActivity().getToolbar();
        ValueAnimator collapseAnim = new ValueAnimator();

        collapseAnim.setIntValues(toolbar.getMeasuredHeight(),
                getResources().getDimensionPixelOffset(resId));

        collapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Both arguments of 0 are UNSPECIFIED measure specs, so the toolbar remeasures its
                // content on each frame.
                toolbar.measure(0, 0);
                // The cast requires the toolbar's layout params to be LinearLayout params, meaning
                // a LinearLayout parent; any other parent throws ClassCastException on the first
                // frame.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
                lp.height = value;
                toolbar.setLayoutParams(lp);

            }
        });

        collapseAnim.setDuration(TOOLBAR_COLLAPSE_EXPAND_DURATION);
        collapseAnim.start();
    }

    private void expandToolbar(int resId) {
        final Toolbar toolbar = getMainActivity().getToolbar();
        ValueAnimator expandAnim = new ValueAnimator();
        expandAnim.setIntValues(toolbar.getMeasuredHeight(),
                getResources().getDimensionPixelOffset(resId));
        expandAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                toolbar.measure(0, 0);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
                lp.height = value;
                toolbar.setLayoutParams(lp);
            }
        });
        expandAnim.setDuration(TOOLBAR_COLLAPSE_EXPAND_DURATION);
        expandAnim.start();
    }



    /**
     * Reads the toolbar's private mTitleTextView by reflection. getDeclaredField looks only at the
     * exact runtime class, so a Toolbar subclass or a missing field yields null instead of an
     * exception.
     */
    private TextView getActionBarTextView(Toolbar toolbar) {
        TextView titleTextView = null;


        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);

        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        return titleTextView;
    }

    private boolean isToolbarExpanded() {

        int normalHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        final Toolbar toolbar = getMainActivity().getToolbar();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // True only when the set height is larger than the normal toolbar_height; MATCH_PARENT and
        // WRAP_CONTENT heights are negative and so count as not expanded.
        return lp.height > normalHeight;
    }

}
