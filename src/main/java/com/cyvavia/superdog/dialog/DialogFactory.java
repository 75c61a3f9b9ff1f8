/*
 * Dialog subclass that passes its constructors and onCreate straight to the platform Dialog and
 * adds no behaviour of its own; the theme resource id is handed through unchanged.
 */
package com.cyvavia.superdog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class DialogFactory extends Dialog {

    public DialogFactory(Context context, int theme) {
        super(context, theme);
    }

    public DialogFactory(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
