/*
 * A dialog without a title bar that shows load_file_dialog on a BitmapDrawable window background.
 * EventDetailActivity swaps in its own confirm layout.
 */
package com.brinedor.calendarlib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Window;

public class ConfirmDialog extends Dialog {
    private Context context;

    public ConfirmDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_file_dialog);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }
}
