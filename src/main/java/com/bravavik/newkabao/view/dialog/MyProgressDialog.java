/*
 * Builds a modal box in code, an image stacked above a message in a centred vertical layout, and
 * starts the image right away if its drawable is a frame animation.
 */
package com.bravavik.newkabao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;

/**
 * 加载等待框：帧动画加提示文字
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, String msg, int animDrawable) {
        super(context, R.style.dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(animDrawable);
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(image);
        layout.addView(text);
        setContentView(layout);
        // The drawable is read back from the view so any resource type works; only an
        // AnimationDrawable is started, and any other image stays still.
        Drawable drawable = image.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
