/*
 * Seeds the database on first run with reminder categories, then expense categories. Each kind is
 * read from two parallel string-array resources: names and uuids. Each kind is saved in its own
 * ActiveAndroid transaction. If expense seeding fails, it rolls back only its own rows, and the
 * reminder categories already committed stay.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import com.activeandroid.ActiveAndroid;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

/**
 * Default scope, so each injection gets a new instance rather than a shared singleton.
 */
@EBean
public class FirstRunUtil {
    @RootContext
    Context context;

    public void prepareDataOnFirstRun() {
        // Reminder categories are committed before expense seeding starts, so this order decides
        // what survives a failure in the second step.
        prepareReminderCategories();
        prepareExpenseCategories();
    }

    private void prepareExpenseCategories() {
        String[] expenseCategories = context.getResources().getStringArray(R.array.expense_categories);
        // Names and uuids are paired by index. The uuid array must be at least as long as the
        // names array; otherwise the loop throws ArrayIndexOutOfBoundsException and the
        // transaction rolls back.
        String[] expenseCategoriesUuids = context.getResources().getStringArray(R.array.expense_categories_uuids);

        try {
            ActiveAndroid.beginTransaction();

            for (int i = 0; i < expenseCategories.length; i++) {
                String name = expenseCategories[i];
                String uuid = expenseCategoriesUuids[i];

                Category expenseCategory= new Category();
                expenseCategory.setName(name);
                expenseCategory.setUuid(uuid);
                expenseCategory.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            // Inside finally, endTransaction commits only if setTransactionSuccessful was reached;
            // otherwise every row saved in this loop is discarded.
            ActiveAndroid.endTransaction();
        }
    }

    private void prepareReminderCategories() {
        String[] reminderCategories = context.getResources().getStringArray(R.array.reminder_categories);
        // Same index pairing as the expense arrays; a shorter uuid array aborts and rolls back
        // this transaction.
        String[] reminderCategoriesUuids = context.getResources().getStringArray(R.array.reminder_categories_uuids);

        try {
            ActiveAndroid.beginTransaction();

            for (int i = 0; i < reminderCategories.length; i++) {
                String name = reminderCategories[i];
                String uuid = reminderCategoriesUuids[i];

                ReminderCategory reminderCategory= new ReminderCategory();
                reminderCategory.setName(name);
                reminderCategory.setUuid(uuid);
                reminderCategory.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }
}
