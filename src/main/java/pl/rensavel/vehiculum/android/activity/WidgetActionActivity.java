/*
 * Widget entry screen that lists quick-add options from a string array and, when one is tapped,
 * hides the list and shows the matching new-entry fragment in its place. Each option's index is
 * stored as its view tag, and onClick maps 0 to 3 onto refuel, expense, reminder and service, so
 * the array's order must match. The OK button forwards to the current fragment's onDoneClick. The
 * fragment reports back through onFragmentDone, which closes the activity the same way Cancel
 * does.
 */
package pl.rensavel.vehiculum.android.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.fragment.expense.ExpenseNewFragment;
import pl.rensavel.vehiculum.android.fragment.expense.ExpenseNewFragment_;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelNewFragment;
import pl.rensavel.vehiculum.android.fragment.refuel.RefuelNewFragment_;
import pl.rensavel.vehiculum.android.fragment.reminder.ReminderNewFragment;
import pl.rensavel.vehiculum.android.fragment.reminder.ReminderNewFragment_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;

@EActivity(R.layout.activity_widget_action)
public class WidgetActionActivity extends ActionBarActivity implements View.OnClickListener {
    @StringArrayRes(R.array.fab_dialog_options)
    String[] options;

    @ViewById(R.id.activityWidgetActionFragmentContainer)
    FrameLayout fragmentContainer;

    @ViewById(R.id.activityWidgetActionContainer)
    LinearLayout container;
    @SystemService
    LayoutInflater inflater;

    /**
     * Null until an option is tapped. While it is null, no instanceof check in onOkClick matches,
     * so OK does nothing.
     */
    private BaseFragment currentFragment;

    @AfterViews
    void afterViews() {

        //fill options
        for (int i = 0; i < options.length; i++) {
            String option = options[i];

            View view = inflater.inflate(R.layout.md_listitem, container, false);
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(option);
            textView.setTextColor(getResources().getColor(R.color.primary_text_90));
            // The index is boxed as an Integer here and unboxed by the cast in onClick.
            view.setTag(i);
            view.setOnClickListener(this);
            container.addView(view);
        }

    }

    @Click(R.id.activityWidgetActionFragmentButtonOk)
    void onOkClick() {
        // ExpenseNewFragment serves both the expense and the service options, so one branch covers
        // both.
        if (currentFragment instanceof RefuelNewFragment) {
            ((RefuelNewFragment) currentFragment).onDoneClick();
        } else if (currentFragment instanceof ExpenseNewFragment) {
            ((ExpenseNewFragment) currentFragment).onDoneClick();
        } else if(currentFragment instanceof ReminderNewFragment){
            ((ReminderNewFragment) currentFragment).onDoneClick();
        }
    }

    @Click(R.id.activityWidgetActionFragmentButtonCancel)
    void onCancelClick() {
        finishAndDone();
    }


    /**
     * The fragment argument is not used, so any call closes the activity.
     */
    public void onFragmentDone(Fragment fragment) {
        finishAndDone();
    }

    private void finishAndDone() {
        finish();
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        //show fragment
        container.setVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);

        // A tag outside 0 to 3 leaves currentFragment as it was.
        int tag = (int) view.getTag();
        switch (tag) {
            case 0://refuel
                currentFragment = RefuelNewFragment_.builder().build();
                break;
            case 1://expense
                currentFragment = ExpenseNewFragment_.builder()
                        .type(ExpenseType.EXPENSE)
                        .build();
                break;
            case 2://reminder
                currentFragment =  ReminderNewFragment_.builder().build();
                break;
            case 3://service
                currentFragment = ExpenseNewFragment_.builder()
                        .type(ExpenseType.SERVICE)
                        .build();
                break;
        }

        if (currentFragment != null) {
            // The flag is set before the commit, so the fragment already carries it when it is
            // attached.
            currentFragment.isFromWidget = true;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.activityWidgetActionFragmentContainer, currentFragment);
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // at the cost of the transaction not being restored.
            ft.commitAllowingStateLoss();
        }
    }
}
