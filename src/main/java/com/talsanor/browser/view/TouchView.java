/*
 * Drags a floating window with the finger and, on release, slides it to the nearer side edge of
 * the screen. setWindowManager must be called before the first touch, since touch handling writes
 * into the given layout params, updates the given float layout and hides popLayout during a drag.
 * A press released within 500 ms without dragging calls the listener set through
 * setOnClickListener instead.
 */
package com.talsanor.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TouchView extends RelativeLayout {
    private WindowManager wm;
    private LinearLayout floatLayout;
    private LinearLayout popLayout;
    private WindowManager.LayoutParams params;
    private float mStartX;
    private float mStartY;
    private float y;
    private float x;
    /**
     * Pointer position inside the view at the down event; the raw position minus this gives the
     * window's top-left corner.
     */
    private float touchX;
    private float touchY;
    private OnClickListener mClickListener;
    private long downTime;
    private DisplayMetrics metrics;
    /**
     * Edge of the last snap, 1 for right and 0 for left; it reads 1 before any snap.
     */
    private int type = 1;

    public TouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchView(Context context) {
        this(context, null);

    }

    public void setWindowManager(WindowManager wm, WindowManager.LayoutParams params,
            LinearLayout layout, LinearLayout popLayout) {
        this.wm = wm;// 得到windowManager
        this.params = params;// 得到这个布局屏幕的参数
        this.floatLayout = layout;// 得到这个布局对象，通过它来拿到里面的子控件
        this.popLayout = popLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();// 获得点击的x y物理
        y = event.getRawY();
        // Read on every event. Comparing it to touchY shows whether the pointer's y inside the
        // view has changed since the down, which is the only test for a drag; horizontal movement
        // alone counts as none.
        mStartY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();// 获得在控件内的相对坐标
                touchY = event.getY();
                mStartX = x;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStartY - touchY != 0) {
                    animateToEdge();
                } else if (System.currentTimeMillis() - downTime < 500) {
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }
                touchY = touchX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartY - touchY != 0) {
                    updateViewPostion(event);
                    popLayout.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    private void animateToEdge() {
        // The window's left edge on screen. On a 1080 px display, a finger at raw x 700 that
        // grabbed the view 40 px in gives 660, which is at least 540, so a 120 px wide view slides
        // right to 960.
        int currentX = (int) (x - touchX);
        ValueAnimator ani;
        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (currentX >= metrics.widthPixels / 2) {
            ani = ValueAnimator.ofInt(currentX, metrics.widthPixels
                    - getMeasuredWidth());
            type = 1;
        } else {

            ani = ValueAnimator.ofInt(currentX, 0);
            type = 0;
        }
        // y is set once here and the animation then moves only x, clamped at 0 so the window never
        // goes above the screen top.
        params.y = Math.max(0, (int) (y - touchY));
        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (Integer) animation.getAnimatedValue();
                wm.updateViewLayout(floatLayout, params);
            }
        });
        ani.setDuration(200);
        ani.setInterpolator(new AccelerateDecelerateInterpolator());
        ani.start();
    }

    public int getType() {
        return type;
    }

    /**
     * Clamping at 0 pins the window at the left or top edge when dragged past it.
     */
    private void updateViewPostion(MotionEvent event) {
        // 更新浮动窗口位置参数
        params.x = Math.max(0, (int) (x - touchX));
        params.y = Math.max(0, (int) (y - touchY));
        wm.updateViewLayout(floatLayout, params);// 刷新显示
    }

    public WindowManager.LayoutParams getWindowManagerLayoutParams() {
        return params;
    }
}
