/*
 * Stand-in for com.activeandroid.content.ContentProvider of ActiveAndroid (not on any registry).
 * Only the observer URI is used by the app, so this is a plain class and not an Android content
 * provider: nothing is served under the URI, Model and Delete only notify it.
 */
package com.activeandroid.content;

import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class ContentProvider {

    private ContentProvider() {
    }

    /**
     * content://&lt;package&gt;/&lt;table&gt;, plus /&lt;id&gt; when the id is not null.
     */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("content")
                .authority(ActiveAndroid.getContext().getPackageName())
                .appendPath(TableInfo.get(type).getTableName());
        if (id != null) {
            builder.appendPath(id.toString());
        }
        return builder.build();
    }
}
