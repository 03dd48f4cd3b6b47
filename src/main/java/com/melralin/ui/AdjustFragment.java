/*
 * Builds the panel from its arguments "type_edit", "process" and "scratch_position", and reaches
 * the activity only through broadcasts. Each seek bar change sends the progress, and each texture
 * tap sends that texture's asset path and index. Texture thumbnails come from the asset folder
 * chosen by the panel type and are decoded with ShareUtil.loadBitmap.
 */
package com.melralin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melralin.R;
import com.melralin.util.ShareUtil;

import java.io.IOException;

/**
 * One adjustment panel: a seek bar that broadcasts its value for the adjustment type
 * (EditActivity's type numbers 1 to 10); blend (7) and overlay (8) also list their textures.
 */
public class AdjustFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjust, container, false);
        final Bundle args = getArguments();
        // getArguments is null when no arguments were set, so this line then throws.
        final int type = args.getInt("type_edit");
        final Context context = getActivity();
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.sbAdjust);
        // Saturation runs to 200 (100 = unchanged); the overlay's alpha to 255.
        seekBar.setMax(type == 4 ? 200 : type == 8 ? 255 : 100);
        seekBar.setProgress(args.getInt("process"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so changes made in code after the listener is attached
                // broadcast as well; the setProgress above runs before the listener exists.
                context.sendBroadcast(new Intent("broardcast_send_process").putExtra("type_edit", type).putExtra("send_process", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        if (type == 7 || type == 8) {
            final LinearLayout textures = (LinearLayout) view.findViewById(R.id.llTexture);
            String folder = type == 7 ? "blend" : "overlay";
            String[] names;
            try {
                // An unreadable folder gives an empty list, and the panel then shows no textures.
                names = context.getAssets().list(folder);
            } catch (IOException e) {
                names = new String[0];
            }
            int size = getResources().getDimensionPixelSize(R.dimen.editor_texture);
            for (int i = 0; i < names.length; i++) {
                final String path = folder + "/" + names[i];
                final int position = i;
                ImageView image = new ImageView(context);
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                image.setPadding(4, 4, 4, 4);
                image.setBackgroundResource(R.drawable.editor_texture_bg);
                // loadBitmap returns null for an asset it cannot read, which leaves that ImageView
                // blank.
                image.setImageBitmap(ShareUtil.loadBitmap(context, path));
                // Both blend and overlay take the earlier choice from "scratch_position"; the -1
                // default selects nothing.
                image.setSelected(i == args.getInt("scratch_position", -1));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Makes the selection exclusive by child index, which matches position
                        // because the views are added in list order.
                        for (int k = 0; k < textures.getChildCount(); k++) {
                            textures.getChildAt(k).setSelected(k == position);
                        }
                        // Blend sends its path and index under scratch_ keys, and overlay under
                        // overlay_ keys, each on its own action.
                        context.sendBroadcast(type == 7
                                ? new Intent("broadcast_send_scratch").putExtra("scratch_path", path).putExtra("scratch_position", position)
                                : new Intent("broadcast_send_overlay").putExtra("overlay_path", path).putExtra("overlay_position", position));
                    }
                });
                textures.addView(image);
            }
        }
        return view;
    }
}
