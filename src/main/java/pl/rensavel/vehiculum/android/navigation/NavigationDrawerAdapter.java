/*
 * Binds a drawer list in which adapter position 0 is a fixed header view and later positions show
 * the NavigationItem list, so item i sits at position i + 1. onCreateViewHolder wraps the header
 * view passed in for the header type and inflates a drawer row for every other position.
 * onBindViewHolder fills in each row's text, tinted icon, margins, highlight and click listener. A
 * click reports the adapter position, header included, to the registered
 * NavigationDrawerCallbacks. selectPosition stores which position is highlighted and rebinds every
 * row.
 */
package pl.rensavel.vehiculum.android.navigation;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.rensavel.vehiculum.R;

/**
 * RecyclerView based adapter for the navigation drawer, with a header view at position 0.
 *
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type of position 0; onBindViewHolder and getItemViewType also compare it directly
	 * against the position.
	 */
	private static final int HEADER = 0;

	private static final int OTHER = 1;

	private List<NavigationItem> data;

	/**
	 * Adapter position of the highlighted row, header included; it starts at 0, the header, so no
	 * item row is activated until selectPosition is called.
	 */
	private int mSelectedPosition;

	private NavigationDrawerCallbacks navigationDrawerCallbacks;

	private View headerView;

	public NavigationDrawerAdapter(List<NavigationItem> data, View head) {
		this.data = data;
		headerView = head;
	}

	public void setNavigationDrawerCallbacks(NavigationDrawerCallbacks drawerCallbacks) {
		navigationDrawerCallbacks = drawerCallbacks;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder result;
		if (viewType == HEADER) {

			// The header is the view supplied at construction, not inflated here.
			result = new HeaderHolder(headerView);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drawer_row, viewGroup, false);
			result = new ItemHolder(view);

		}
		return result;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


		if (position == HEADER) {
			HeaderHolder headerHolder = (HeaderHolder) holder;
			headerView = headerHolder.itemView;
		} else {
			ItemHolder itemHolder = (ItemHolder) holder;
			// Shifted by one for the header, so position 3 reads data index 2.
			NavigationItem navigationItem = data.get(position - 1);
			Resources resources = itemHolder.textView.getResources();
			itemHolder.textView.setText(navigationItem.getText());
			FrameLayout.LayoutParams textViewLp = (FrameLayout.LayoutParams)
					itemHolder.textView.getLayoutParams();
			Drawable drawable = navigationItem.getDrawable();
			if (drawable != null) {
				// Tints the icon grey by multiplying its colours; the text is then indented to the
				// second keyline to clear the icon.
				drawable.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.MULTIPLY);
				itemHolder.iconView.setImageDrawable(drawable);
				textViewLp.setMargins(resources.getDimensionPixelOffset(R.dimen.second_keyline), 0, 0, 0);
				itemHolder.textView.setLayoutParams(textViewLp);
			} else {
				// A recycled holder may still show the icon of the item it held before.
				itemHolder.iconView.setImageDrawable(null);
				textViewLp.setMargins(resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin), 0, 0, 0);
				itemHolder.textView.setLayoutParams(textViewLp);
			}
			// A new listener is set on each bind, so a recycled row reports its current position,
			// not an earlier one.
			itemHolder.itemView.setOnClickListener(createClickListener(position));
			int topPadding = 0;
			if(navigationItem.isIncludeTopPadding()) {
				topPadding = resources.getDimensionPixelOffset(R.dimen.navigation_item_separation);
			}
			int bottomPadding = 0;
			if(navigationItem.isIncludeBottomPadding()) {
				bottomPadding = resources.getDimensionPixelOffset(R.dimen.navigation_item_separation);
			}
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemHolder.container.getLayoutParams();
			// Both margins are set on each bind, zeros included, so a recycled row loses the
			// spacing of its earlier item.
			lp.setMargins(0, topPadding, 0, bottomPadding);
			itemHolder.container.setLayoutParams(lp);
			itemHolder.container.setActivated(mSelectedPosition == position);

		}

	}

	private View.OnClickListener createClickListener(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (navigationDrawerCallbacks != null) {
					navigationDrawerCallbacks.onNavigationDrawerItemSelected(position);
				}
			}
		};
	}

	public void selectPosition(int position) {
		mSelectedPosition = position;
		// Rebinds all rows, which clears the old highlight and sets the new one.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position == HEADER ? HEADER : OTHER;
	}

	@Override
	public int getItemCount() {
		// One extra for the header; a null list still gives the header alone, and 11 items give
		// 12.
		return data != null ? data.size() + 1 : 1;
	}

	public static class HeaderHolder extends RecyclerView.ViewHolder {

		public HeaderHolder(View headerView) {
			super(headerView);

		}
	}

	public static class ItemHolder extends RecyclerView.ViewHolder {

		public TextView textView;

		public ImageView iconView;

		public FrameLayout container;

		public ItemHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.item_name);
			iconView = (ImageView) itemView.findViewById(R.id.item_icon);
			container = (FrameLayout) itemView.findViewById(R.id.drawer_row_container);
		}
	}
}
