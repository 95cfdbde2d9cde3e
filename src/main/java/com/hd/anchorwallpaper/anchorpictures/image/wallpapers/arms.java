/*
 * Shows a full-screen, untitled screen with one centered line of white 20sp text from the
 * launching intent's extras. When a positive duration is also supplied, it closes itself after
 * that time with an OK result. That result's extra key is a name read once from the "broader"
 * preferences during creation, which also copies one stored preference into another. onDestroy
 * cancels any pending timer.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class arms extends Activity{
    long durationMillis;
    String message;
    Bundle extras;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // With no extras the duration is 0, so no timer is started and the screen stays until
        // closed another way; the text is empty.
        if(extras == null) {
            durationMillis = 0;
            message = "";
        } else {
            durationMillis = extras.getLong("nadir");
            message = extras.getString("easter");
        }

        prefs = getSharedPreferences("broader", MODE_PRIVATE);
        // Read once here and used later as the result extra's key; an unset value gives an
        // empty-string key.
        resultKey = prefs.getString("position", "");

        SharedPreferences.Editor editor =  prefs.edit();
        // Copies the "exile" value into "daiwik" asynchronously through apply(); a missing "exile"
        // stores an empty string.
        editor.putString("daiwik", prefs.getString("exile", "")).apply();


        // Android requires requestWindowFeature before setContentView, which is called further
        // down.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams params;
        TextView tv = new TextView(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTextColor(Color.WHITE);
        params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(tv,params);
        setContentView(layout);


        // Close the screen with an OK result once the given duration has passed
        if(durationMillis > 0) {

            // The tick interval equals the whole duration and onTick is empty, so only onFinish
            // matters: with 5000, the screen closes once after about five seconds.
            timer = new CountDownTimer(durationMillis, durationMillis) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Intent myIntent = new Intent();
                    // The result carries an empty string under the key read from preferences.
                    myIntent.putExtra(resultKey, "");
                    setResult(RESULT_OK, myIntent);
                    finish();

                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The timer stays null when the duration was 0 or less. Cancelling it stops a later
        // onFinish from setting a result on an activity that is already being destroyed.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
