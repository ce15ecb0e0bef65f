/*
 * Creates a DialogImpl as an anonymous subclass whose positiveButton and negativeButton overrides
 * receive the dialog and button index and do nothing.
 */
package com.evderel.ct_android;

import android.content.DialogInterface;

import com.evderel.ct_android.widget.DialogImpl;

public class Test {
    public void test(){

        DialogImpl dialog = new DialogImpl() {
            @Override
            public void positiveButton(DialogInterface dialog, int which) {

            }

            @Override
            public void negativeButton(DialogInterface dialog, int which) {

            }
        };
    }
}
