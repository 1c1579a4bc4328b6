/*
 * Shows a splash layout, then opens Main either after a Handler-driven countdown or as soon as the
 * screen is touched. Each exit path removes the pending runnable before finishing, so the timer
 * cannot start Main a second time.
 */
package com.Melsatec.Ringtones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

public class SplashActivity extends Activity {
    protected int seconds = 3;
    Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // seconds starts at 3 and the first tick comes 1 s after onCreate, so it becomes 2, 1,
            // then 0, opening Main about 3 s in.
            seconds--;

            if (seconds > 0) {
                handler.postAtTime(this, System.currentTimeMillis());
                handler.postDelayed(runnable, 1000);
            } else {
                startActivity(new Intent(SplashActivity.this, Main.class));
                handler.removeCallbacks(runnable);
                SplashActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splashpage);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(runnable);

            startActivity(new Intent(this, Main.class));
            this.finish();
        }

        return true;
    }
}
