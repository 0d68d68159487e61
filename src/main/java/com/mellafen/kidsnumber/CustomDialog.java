/*
 * Displays a dimmed, translucent popup whose background is an image downloaded by Glide from a
 * URL, with a cancel button that becomes visible once the bitmap arrives. The four-argument
 * constructor stores the URL and two click listeners. onCreate inflates the layout, binds views
 * through setLayout, starts the asynchronous image load and then attaches the listeners. dismiss
 * also closes the progress dialog that the one-argument constructor creates, if one exists.
 */
package com.mellafen.kidsnumber;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class CustomDialog extends Dialog {

    String mImgURL;

    ImageView iv_ad;
    Button btn_cancel;

    ProgressDialog mDlg;

    View.OnClickListener mIvClickListener;
    View.OnClickListener mCancelClickListener;

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog);

        setLayout();

        // Both the disk and memory caches are bypassed, so every show downloads the image again
        // and picks up a changed image at the same URL.
        Glide.with(mContext)
                .load(mImgURL)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Called when Glide delivers the bitmap. Only then does the cancel button
                        // become visible, so the close control appears together with the image.
                        iv_ad.setBackgroundDrawable(new BitmapDrawable(resource));
                        btn_cancel.setVisibility(View.VISIBLE);
                    }
                });

        // Runs after setLayout so iv_ad and btn_cancel are bound. Listeners are attached before
        // the image has arrived.
        setClickListener(mIvClickListener, mCancelClickListener);
    }

    private void setClickListener(View.OnClickListener iv, View.OnClickListener cancel) {
        // Both listeners are required: if either is null, neither is attached. That is always the
        // case with the one-argument constructor.
        if ( iv == null || cancel == null ) return ;

        iv_ad.setOnClickListener(iv);
        btn_cancel.setOnClickListener(cancel);
    }

    /**
     * Shows a horizontal ProgressDialog as soon as it is constructed; dismissing this dialog
     * dismisses it too. The image URL and listeners stay null here, so no click handlers get
     * attached.
     */
    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mContext = context;
        mDlg = new ProgressDialog(mContext);
        mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDlg.show();
    }

    public CustomDialog(Context context, String imgURL, View.OnClickListener ivClickListener, View.OnClickListener cancelClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mImgURL = imgURL;
        this.mContext = context;
        this.mIvClickListener = ivClickListener;
        this.mCancelClickListener = cancelClickListener;
    }

    @Override
    public void dismiss() {
        // mDlg exists only when the one-argument constructor was used. The null check lets the
        // image popup be dismissed without it.
        if ( mDlg != null ) mDlg.dismiss();
        super.dismiss();
    }

    private void setLayout() {
        iv_ad = findViewById(R.id.iv_ad);
        btn_cancel = findViewById(R.id.btn_cancel);
    }

}
