/*
 * Wraps one android Dialog behind a fluent builder. create makes a titleless dialog with a
 * transparent window. setStyle, setDimAmount and setCancellable each return the same instance, so
 * they chain before show. dismiss and isShowing pass straight through to the Dialog.
 */
package com.bramerel.birthdaycakephotoeditor.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A small dimmed dialog with a spinning progress bar.
 */
public class LoadingDialog {

    public enum ProgressStyle {
        SPIN_INDETERMINATE
    }

    Dialog dialog;

    private LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // This must run before setContentView in setStyle, because window features cannot be
        // requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * The style argument is not read; each call installs a new indeterminate ProgressBar as the
     * whole content.
     */
    public LoadingDialog setStyle(ProgressStyle style) {
        ProgressBar progressBar = new ProgressBar(dialog.getContext());
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);
        return this;
    }

    public LoadingDialog setDimAmount(float dimAmount) {
        // The dim amount only takes effect with FLAG_DIM_BEHIND set. An amount of 0 leaves the
        // background as it is, and 1 makes it fully dark.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public LoadingDialog setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
