package com.caltanix.sdk.account.views;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltanix.sdk.utils.ContextUtils;

/**
 * An account window that WindowManager stacks. Its content is a placeholder: a solid panel, in a
 * colour of its own, with the window's name in white.
 */
public class BaseWindow extends PopupWindow {
    public final WindowId id;

    protected BaseWindow(WindowId id) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.id = id;
        TextView panel = new TextView(ContextUtils.getCurrentActivity());
        panel.setText(id.name());
        panel.setTextColor(Color.WHITE);
        panel.setTextSize(20);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(96, 64, 96, 64);
        panel.setBackgroundColor(Color.HSVToColor(new float[]{id.ordinal() * 360f / WindowId.values().length, 0.7f, 0.45f}));
        // A tap on the panel closes this window, the top one, as a close control would.
        panel.setOnClickListener(view -> WindowManager.getInstance().popWindow());
        setContentView(panel);
    }

    public static BaseWindow createWindowById(WindowId id) {
        return id == WindowId.ResetPassword ? new ResetPasswordWindow() : new BaseWindow(id);
    }

    /**
     * Takes the window off the screen but keeps it, so that showAtLocation shows it again.
     */
    public void hide() {
        super.dismiss();
    }
}
