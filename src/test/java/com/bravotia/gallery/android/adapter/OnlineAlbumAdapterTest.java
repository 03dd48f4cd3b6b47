/*
 * Binds two SocialAccount albums through OnlineAlbumAdapter and checks, for each row, the title,
 * the count text and the resource id its icon drawable was made from.
 */
package com.bravotia.gallery.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.model.SocialAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnlineAlbumAdapterTest {

    @Test
    public void showsCountAndNetworkIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with the three-argument constructor, with its count set afterwards and no network
        // set; its row expects "1 Picture" in the singular and the ic_facebook icon.
        SocialAccount one = new SocialAccount("1", "Trip", "2020-01-01T00:00:00+0000");
        one.setMediaCount(1);
        // Although 2500 is passed as the last argument, this row expects "1000 Pictures", and its
        // GOOGLE network expects ic_g_photo.
        SocialAccount many = new SocialAccount("2", "Walk", "1577836800", "", 2500);
        many.setNetwork(SocialAccount.SocialNetwork.GOOGLE);
        OnlineAlbumAdapter adapter = new OnlineAlbumAdapter(activity, new ArrayList<>(Arrays.asList(one, many)));
        FrameLayout parent = new FrameLayout(activity);

        // Each entry joins the title, the count text and the icon's drawable resource id with
        // single spaces, matching the string built in the assert.
        String[] expected = {"Trip 1 Picture " + R.drawable.ic_facebook, "Walk 1000 Pictures " + R.drawable.ic_g_photo};
        for (int i = 0; i < 2; i++) {
            // A fresh holder with view type 0 is made for each position.
            OnlineAlbumAdapter.OnlineAlbumViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.ctv_title_online);
            TextView count = holder.itemView.findViewById(R.id.ctv_display_online);
            ImageView icon = holder.itemView.findViewById(R.id.iv_online);
            assertEquals(expected[i], title.getText() + " " + count.getText() + " "
                    + shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
