package pl.rensavel.vehiculum.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.util.DateTimeUtil;
import pl.rensavel.vehiculum.util.ViewUtil;

/**
 *
 * RecyclerView adapter for {@link Expense} objects
 * It represents expense as a list item
 *
 */
@EBean
public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.ViewHolder> {

    @Pref Settings_ settings;

    @Bean DateTimeUtil dateTimeUtil;

    private List<Expense> data;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subTitle;
        public TextView date;
        public TextView note;
        public View container;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.expenses_list_item_main_title);
            subTitle = (TextView) itemView.findViewById(R.id.expenses_list_item_main_subtitle);
            date = (TextView) itemView.findViewById(R.id.expenses_list_item_main_date);
            note = (TextView) itemView.findViewById(R.id.expenses_list_item_main_note);
            container = itemView.findViewById(R.id.expenses_list_item_container);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.expenses_list_item, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // data must be set through setData before the list is laid out, because getItemCount and
        // binding read it directly.
        Expense expense = data.get(position);
        holder.title.setText(expense.getCategory().getName());

        String currency = settings.unitsCurrency().get();
        // Two decimals in the default locale with the currency appended. For example, cost 12.5
        // and "$" give "12.50$".
        holder.subTitle.setText(String.format("%.2f%s", expense.getOdometerCost().getCost(), currency));

        long dateRaw = expense.getOdometerCost().getDate();
        long odometer = expense.getOdometerCost().getOdometer();
        // The unit shortcut is looked up on every bind, so a change of distance unit in settings
        // shows when the row is bound again.
        String distanceUnit = holder.container.getResources().getString(UnitsType.Distance.getFromSettings(settings).getStringShortcutResId());
        String time = dateTimeUtil.parseTimeToReadableString(dateRaw);
        String date = dateTimeUtil.parseDateToReadableString(dateRaw);

        // For example, odometer 120350 with unit "km" gives "120350km, " followed by the time and
        // date strings.
        holder.date.setText(String.format("%d%s, %s %s", odometer, distanceUnit, time, date));

        String note = expense.getOdometerCost().getNote();

        // A missing note is shown as "-" rather than left empty.
        holder.note.setText(note != null ? note : "-");

        // Passes the item count so the helper can treat the final row differently.
        ViewUtil.setupLastElementElevation(position, getItemCount(), holder.container);
    }

    // Return the size of your data-set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only replaces the reference. No change notification is sent here and the list is not copied.
     */
    public void setData(List<Expense> data) {
        this.data = data;
    }

    public Expense getItem(int pos) {
        return data.get(pos);
    }

    public List<Expense> getData() {
        return data;
    }
}
