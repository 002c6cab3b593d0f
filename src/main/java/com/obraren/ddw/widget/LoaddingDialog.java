/*
 * Dialog that shows the dialog_loadding layout.
 */
package com.obraren.ddw.widget;

import android.app.Dialog;
import android.content.Context;

import com.obraren.ddw.R;

/**
 * 加载中对话框
 */
public class LoaddingDialog extends Dialog {

    public LoaddingDialog(Context context) {
        super(context);
    }

    /**
     * Use this factory rather than the constructor, which leaves the dialog without content.
     */
    public static LoaddingDialog createDialog(Context context) {
        LoaddingDialog dialog = new LoaddingDialog(context);
        dialog.setContentView(R.layout.dialog_loadding);
        return dialog;
    }
}
