/*
 * Opens the about screen through the main screen's drawer and checks the intent behind each of its
 * three buttons: a share chooser, a store link and a mail chooser. Robolectric records started
 * activities instead of running them, so each click is read back as the shadow's next started
 * intent.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pl.rensavel.vehiculum.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void drawerOpensAboutWhoseButtonsShareRateAndWrite() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Drawer position 11 is the about entry; idling the main looper runs whatever the
        // selection posted before the started intent is read.
        main.onNavigationDrawerItemSelected(11);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity_.class.getName(), opened.getComponent().getClassName());

        // About is built from the intent main started, as the system would launch it.
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, opened).setup().get();
        ShadowActivity shadow = shadowOf(about);

        about.findViewById(R.id.recommendFriends).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.recommend_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // A chooser carries the real intent in EXTRA_INTENT, so the shared text is checked there
        // and not on the chooser.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(about.getString(R.string.recommend_message), share.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.rateApp).performClick();
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the scheme is checked; the rest of the link is not.
        assertEquals("market", store.getData().getScheme());

        about.findViewById(R.id.contact).performClick();
        chooser = shadow.getNextStartedActivity();
        assertEquals(about.getString(R.string.contact_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Without a store app nothing takes the market link: the tap leaves the screen open.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.rateApp).performClick();
        // With activity checks on, Robolectric records only starts that some activity resolves, so
        // the unhandled store link leaves nothing behind.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(about.isFinishing());
    }
}
