/*
 * Shows a dimmed, translucent full-screen dialog that loads a native express ad and then reveals
 * text and OK/cancel buttons wired to the listeners passed in. onCreate inflates the layout, binds
 * views through setLayout, starts the ad load, and then starts a background thread that polls
 * adView. The thread never touches views itself. It posts an empty message to mHandler, which
 * makes the text and button areas visible and hides the progress bar. setLayout has to run before
 * the thread starts, because the handler uses the views it binds.
 */
package com.mellafen.kidsnumber;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdDialog extends Dialog {

    LinearLayout ll_ad_text;
    LinearLayout ll_ad_button;

    Context mContext;
    NativeExpressAdView adView;
    /**
     * Countdown in 100 ms polling ticks: 20 ticks give the ad roughly 2 seconds to finish loading
     * before the buttons appear anyway.
     */
    int timeout = 20;
    ProgressBar progressBar;

    Button btn_ok, btn_cancel;

    View.OnClickListener mOKClickListener;
    View.OnClickListener mCancelClickListener;

    public AdDialog(Context context, View.OnClickListener  okClickListener, View.OnClickListener cancelClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.mOKClickListener = okClickListener;
        this.mCancelClickListener = cancelClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims the screen behind the dialog to 80% so the ad stands out over the menu.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.ad_dialog);

        setLayout();

        adView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // Polling runs off the UI thread so its 100 ms sleeps don't block it, and the spinner
        // stays visible until the handler hides it.
        Thread thread = new BackgroundThread();
        thread.start();
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setLayout() {
        ll_ad_text = findViewById(R.id.ll_ad_text);
        ll_ad_button = findViewById(R.id.ll_ad_button);

        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(mOKClickListener);
        btn_cancel.setOnClickListener(mCancelClickListener);

        progressBar = findViewById(R.id.progress);
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * dialog, here the UI thread of MainActivity.onBackPressed. The poller's message therefore
     * updates views on that thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ll_ad_text.setVisibility(View.VISIBLE);
            ll_ad_button.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    // Polls the ad every 100 ms until it has loaded or the timeout runs out, then shows the buttons.
    class BackgroundThread extends Thread {
        public void run() {
            while (true) {
                try {
                    Thread.sleep(100);
                    // Timeout used up: reveal the buttons even though the ad may still be loading.
                    if (timeout <= 0) {
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    // While loading, spend one tick. Once isLoading is false, whether the ad
                    // loaded or failed, reveal the buttons at once and stop.
                    if (adView.isLoading()) {
                        timeout--;
                        continue;
                    } else {
                        mHandler.sendEmptyMessage(0);
                        timeout = -1;
                        return;
                    }
                } catch (InterruptedException ex) {
                    // An interrupt is only logged, and the loop keeps polling rather than ending
                    // the thread.
                    Log.e("SampleJavaThread", "Exception in thread.", ex);
                }

            }
        }
    }

}
