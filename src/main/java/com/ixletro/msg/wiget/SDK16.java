/*
 * Calls View.postOnAnimation, an API 16 method, so the action runs on the next animation frame.
 */
package com.ixletro.msg.wiget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16{

    public static void postOnAnimation(View v, Runnable action) {
        v.postOnAnimation(action);
    }
}
