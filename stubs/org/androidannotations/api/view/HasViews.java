/*
 * Stand-in for org.androidannotations.api.view.HasViews of androidannotations-api 3.3.2.
 * The jar's version declares a plain findViewById(int), which no longer matches the generic
 * Activity.findViewById of API 26 and later. Same package, name and erased signature, so the
 * jar's compiled classes link against this one.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
