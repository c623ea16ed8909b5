/*
 * Wraps a PopupWindow for subclasses that decide where it appears. setContentView puts the content
 * in a PopupContainer. showAnchored configures the window, reads the screen size, measures the
 * content when needed, asks computePosition for screen coordinates and shows the popup there. The
 * popup dismisses on an outside touch, when the anchor detaches from its window, and on a
 * configuration change in the container. Every dismissal runs onDismissed and then the stored
 * listener. setContentView must be called before any show, and the context must be an Activity.
 */
package com.miladex.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.miladex.util.CrashReporter;
import com.miladex.util.Navigator;

public abstract class BasePopup {
    protected Context context;           // Context to use
    protected PopupWindow popupWindow;    // PopupWindow
    protected WindowManager windowManager;  // Window manager
    protected Activity activity;
    protected View contentView;
    protected Drawable background = null;   // Content view background
    protected Point screenSize = new Point();   // Screen size

    protected int contentHeight = 0;    // Content height
    protected int contentWidth = 0;   // Content width
    private boolean measureOnShow = true; // when false, the content is measured again on every show
    private PopupWindow.OnDismissListener dismissListener;   // Dismiss listener.

    protected void onDismissed() { }
    protected void onConfigurationChanged2(Configuration newConfig) {}	// Use by subclass

    protected void onBeforeShow() { }

    public BasePopup(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE arrives because configurePopup sets outsideTouchable. Returning
                // false lets PopupWindow still handle the event itself.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract Point computePosition(View anchor);

    /**
     * Uses the anchor both as the parent window source and as the position reference. Nothing is
     * shown for an invalid activity, and failures are logged instead of thrown.
     */
    public final void show(View anchor) {
        if (Navigator.isActivityInvalid(activity)) {
            return;
        }

        try {
            showAnchored(anchor, anchor);
        } catch (Exception e) {
            CrashReporter.logError(e);
        }
    }

    /**
     * @param parent view whose window shows the popup
     * @param anchor view the popup is positioned against
     */
    public final void showAnchored(View parent, View anchor) {
        configurePopup();
        windowManager.getDefaultDisplay().getSize(screenSize);
        // Measures on the first show or when either size is 0. While measureOnShow stays true,
        // later shows reuse that first size even if the content changed.
        if (contentWidth == 0 || contentHeight == 0 || !measureOnShow) {
            measureContent();
        }
        Point point = computePosition(anchor);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, point.x, point.y);
        // Removing first keeps exactly one registration across repeated shows.
        anchor.removeOnAttachStateChangeListener(anchorDetachListener);
        anchor.addOnAttachStateChangeListener(anchorDetachListener);
    }

    private final View.OnAttachStateChangeListener anchorDetachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {

        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // The listener removes itself, so a detached anchor no longer holds it.
            view.removeOnAttachStateChangeListener(this);
            if (isShowing()) {
                dismiss();
            }
        }
    };

    private void configurePopup() {
        if (container == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // Runs before the background is read, so a subclass can set background here.
        onBeforeShow();

        if (background == null) {
            // ColorDrawable(0) is fully transparent.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        } else {
            popupWindow.setBackgroundDrawable(background);
        }

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window below keeps key input. Outside touches are still reported
        // through the interceptor.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(container);
    }

    private PopupContainer container;

    /**
     * Return <code>true</code> if the popup is showing, <code>false</code>
     * otherwise.
     *
     * @return <code>true</code> if the popup is showing, <code>false</code>
     *         otherwise
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void measureContent() {
        contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    /**
     * Each call builds a new container and dismiss listener, replacing the earlier ones.
     * contentHeight and contentWidth are not reset here.
     */
    public void setContentView(View contentView) {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        this.container = new PopupContainer(context);
        this.container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.contentView = contentView;
        this.container.addView(contentView);
        popupWindow.setContentView(container);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void dismiss() {
        // Skips dismissing once the activity is no longer valid.
        if (Navigator.isActivityInvalid(activity)) {
            return;
        }
        this.popupWindow.dismiss();
    }

    public class PopupContainer extends FrameLayout {
        public PopupContainer(Context context) {
            super(context);
        }

        /**
         * Any configuration change hides a showing popup, then always calls the subclass hook,
         * showing or not.
         */
        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            onConfigurationChanged2(newConfig);
        }
    }
}
