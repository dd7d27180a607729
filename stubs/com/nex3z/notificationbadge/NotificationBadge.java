// Stand-in for the NotificationBadge library's view, which no registry here serves: a small
// working view written from this project's calls.
package com.nex3z.notificationbadge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red round badge with white text or a number.
 */
public class NotificationBadge extends TextView {

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#D32F2F"));
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(11);
    }

    /**
     * Any number shows as text here, including 0, which the library hides the badge for.
     */
    public void setNumber(int number) {
        setText(String.valueOf(number));
    }
}
