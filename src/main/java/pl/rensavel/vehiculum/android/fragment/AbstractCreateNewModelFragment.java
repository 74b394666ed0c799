/*
 * Base for create-model screens that confirm before leaving. When the fragment is not opened from
 * a widget, onResume routes the toolbar navigation button to onClick, which shows a yes/no dialog
 * whose text comes from getDialogText. A positive answer is passed to onPositivieClick through
 * DialogButtonsCallback. baseAfterInject must create the callback before afterViews builds the
 * dialog, and afterViews must run before any click, because onClick uses cancelDialog.
 */
package pl.rensavel.vehiculum.android.fragment;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;

import pl.rensavel.vehiculum.R;

@EFragment
public abstract class AbstractCreateNewModelFragment extends BaseFragment implements View.OnClickListener {

    protected MaterialDialog cancelDialog;
    protected DialogButtonsCallback dialogButtonsCallback;

    public class DialogButtonsCallback extends MaterialDialog.ButtonCallback {

        DialogButtonsCallback() {
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            onPositivieClick(dialog);
        }
    }

    @Override
    public void onClick(View v) {
        cancelDialog.show();
    }

    protected abstract void onPositivieClick(MaterialDialog dialog);

    protected abstract String getDialogText();

    @AfterInject
    protected void baseAfterInject() {
        dialogButtonsCallback = new DialogButtonsCallback();
    }

    protected void afterViews() {
        setHasOptionsMenu(true);

        cancelDialog = new MaterialDialog.Builder(getNormalActivity())
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .positiveColorRes(R.color.primary_dark)
                .negativeColorRes(R.color.primary_dark)
                .callback(dialogButtonsCallback)
                .contentColorRes(R.color.primary_text_90)
                .content(getDialogText())
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Widget-launched instances leave MainActivity's exit icon and navigation listener alone,
        // both here and in onDestroy.
        if (!isFromWidget) {
            getMainActivity().showExitIcon();
            getMainActivity().getToolbar().setNavigationOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        if (!isFromWidget) {
            getMainActivity().hideExitIcon();
        }
        super.onDestroy();
    }
}
