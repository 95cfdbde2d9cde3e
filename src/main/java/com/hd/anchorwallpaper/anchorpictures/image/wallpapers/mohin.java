/*
 * Builds its screen in code, with no layout resource: a single TextView at 20 scaled pixels,
 * centred in a RelativeLayout, showing the string stored under "lubbock" in the private "broader"
 * preferences, or nothing when that key is absent.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shows the "lubbock" message that its caller has just stored.
 */
public class mohin extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        TextView tv = new TextView(this);
        // The text is read once, at creation, so a later change to "lubbock" shows only in a new
        // instance.
        tv.setText(getSharedPreferences("broader", MODE_PRIVATE).getString("lubbock", ""));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(tv, params);
        setContentView(layout);
    }
}
