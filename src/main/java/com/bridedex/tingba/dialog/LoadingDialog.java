/*
 * A loading overlay that spins an image and cycles one to three dots next to a message while
 * shown. show restarts the rotation and starts the dot handler, which reschedules itself every 300
 * ms while the dialog is showing and resets its count once the dialog is gone. dismiss cancels the
 * rotation. Tapping the content closes the dialog only when cancelable, a flag that setCancelable
 * keeps in step with the framework's own.
 */
package com.bridedex.tingba.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;

public class LoadingDialog extends Dialog {
    private boolean cancelable = true;

    private TextView messageText;
    private ImageView loadingImage;
    private TextView pointText;

    private RotateAnimation rotateAnimation;

    @SuppressLint("HandlerLeak")
    private Handler pointHandler = new Handler() {
        // Number of dots shown on the current tick; after each increment it lies in 1..3.
        private int dotCount = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                StringBuilder builder = new StringBuilder();
                // Wraps before incrementing, so successive ticks show ., .., ..., then . again.
                if (dotCount >= 3)
                    dotCount = 0;
                dotCount++;

                for (int i = 0; i < dotCount; i++) {
                    builder.append('.');
                }

                pointText.setText(builder.toString());
                // Polling isShowing ends the loop after dismissal without removing pending
                // messages, so one more tick may still run after dismiss.
                if (isShowing())
                    pointHandler.sendEmptyMessageDelayed(1, 300);
                else
                    dotCount = 0;
            }
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.app_loadingdialog);
        initView();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.dialog_loading, null);
        setContentView(contentView);

        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirrors the cancelable flag so a tap on the content behaves like a cancel only
                // when the dialog allows it.
                if (cancelable)
                    dismiss();
            }
        });

        loadingImage = (ImageView) findViewById(R.id.loading_animation);
        messageText = (TextView) findViewById(R.id.tv);
        pointText = (TextView) findViewById(R.id.tv_point);

        initAnimation();
        getWindow().setWindowAnimations(R.anim.anim_alpha_in);
    }

    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        // A repeat count of -1 repeats forever; each full turn takes 2000 ms at a linear speed.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A start time of -1 makes each run begin when the animation is first drawn.
        rotateAnimation.setStartTime(-1);
    }

    @Override
    public void show() {
        rotateAnimation.reset();
        loadingImage.startAnimation(rotateAnimation);
        // Clearing any pending tick first stops repeated show calls from running two dot loops;
        // the posted message is handled after super.show returns, so isShowing is already true by
        // then.
        pointHandler.removeMessages(1);
        pointHandler.sendEmptyMessage(1);
        super.show();
    }

    @Override
    public void dismiss() {
        rotateAnimation.cancel();
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Instead of a window title, the text goes into the message view beside the spinner.
        messageText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }
}
