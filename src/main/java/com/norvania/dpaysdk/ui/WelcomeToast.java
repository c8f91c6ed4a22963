/*
 * Shows a welcome message with the user's name as a floating toast window at the top of the
 * screen. display posts showRunnable to the handler; show inflates the view and adds it to the
 * window manager with an enter animation, whose end schedules hideRunnable after duration ms. hide
 * runs the exit animation, and its end posts the window's removal, so one cycle is enter, 3000 ms
 * wait, exit, removal.
 */
package com.norvania.dpaysdk.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.resource.ResourceUtil;

public class WelcomeToast {
    /**
     * Milliseconds between the end of the enter animation and the start of the exit animation.
     */
    int duration = 3000;
    /**
     * Uses the constructing thread's Looper, so every posted step runs on that thread.
     */
    Handler handler = new Handler();

    View view;
    Context context;
    ViewGroup container;
    WindowManager windowManager;

    public WelcomeToast(Context context) {
        // Keeps the application context, not the caller's, for inflating views and the window
        // manager.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            show();
        }
    };

    final void show() {
        view = View.inflate(context, ResourceUtil.getLayoutId("dpay_welcome"), null);
        TextView tvToast = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_tv_toastview"));
        // dpay_tv_welcome_back is a format string filled with the user name, then parsed as HTML.
        tvToast.setText(Html.fromHtml(String.format(ResourceUtil.getString("dpay_tv_welcome_back"), DPayManager.getUserName())));

        // The wrapper becomes the window, and the inner view animates inside it.
        container = new LinearLayout(context);
        container.addView(view);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowParams.format = PixelFormat.TRANSLUCENT;// 设置透明

        // The window neither takes focus nor receives touches, so input reaches what lies beneath.
        windowParams.flags = windowParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不接受事件焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE; // 不阻塞事件下传。

        // 显示位置
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        windowManager.addView(container, windowParams);

        view.startAnimation(createEnterAnimation());
    }

    Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    final void hide() {
        view.startAnimation(createExitAnimation());
    }

    final private Animation createEnterAnimation() {
        Animation enterAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId("dpay_welcome_enter"));
        enterAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the wait only once the view is fully on screen.
                handler.postDelayed(hideRunnable, duration);
            }
        });
        return enterAnim;
    }

    final private Animation createExitAnimation() {
        Animation exitAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId("dpay_welcome_exit"));
        exitAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run after the animation callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        windowManager.removeView(container);
                    }
                });
            }
        });

        return exitAnim;
    }

    /**
     * 显示出来
     */
    public void display() {
        // show runs later on the handler's thread, not inside this call.
        handler.post(showRunnable);
    }
}
