/*
 * Holds one drawer row's label, its optional icon and whether the row gets extra space above or
 * below; the two-argument constructor turns both spacing flags off. NavigationDrawerAdapter reads
 * these values when it binds a row and uses a smaller text indent when there is no icon.
 */
package pl.rensavel.vehiculum.android.navigation;

import android.graphics.drawable.Drawable;

public class NavigationItem {

	private String mText;

	private Drawable mDrawable;

	private boolean includeTopPadding;

	private boolean includeBottomPadding;

	public NavigationItem(String text, Drawable drawable) {
		this(text, drawable, false, false);
	}

	public NavigationItem(String text, Drawable drawable, boolean includeTopPadding, boolean includeBottomPadding) {
		mText = text;
		mDrawable = drawable;
		this.includeTopPadding = includeTopPadding;
		this.includeBottomPadding = includeBottomPadding;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public boolean isIncludeBottomPadding() {
		return includeBottomPadding;
	}

	public boolean isIncludeTopPadding() {
		return includeTopPadding;
	}
}
