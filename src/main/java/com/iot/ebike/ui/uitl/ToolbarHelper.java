/*
 * Configures a shared toolbar layout by finding its left icon, right icon, logo and title views by
 * id and setting their image, click handler and visibility. The center methods switch between
 * showing the logo and showing the title text, hiding whichever is not used.
 */
package com.iot.ebike.ui.uitl;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iot.ebike.R;

public class ToolbarHelper {

    public static void backToolBar(Activity activity, View toolbar) {
        // The back icon reports RESULT_CANCELED to the caller and then closes the activity.
        leftOperatorToolBar(toolbar, R.drawable.ic_back, v -> {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        });
    }

    public static void leftOperatorToolBar(View toolbar, @DrawableRes int drawable, View.OnClickListener clickListener) {
        // Requires a non-null toolbar, unlike the center methods, which do nothing on null.
        ImageView leftIcon = ButterKnife.findById(toolbar, R.id.left_icon);
        leftIcon.setImageResource(drawable);
        leftIcon.setOnClickListener(clickListener);
        leftIcon.setVisibility(View.VISIBLE);
    }

    public static void rightOperatorToolBar(View toolbar, @DrawableRes int drawable, View.OnClickListener clickListener) {
        ImageView rightIcon = ButterKnife.findById(toolbar, R.id.right_icon);
        rightIcon.setImageResource(drawable);
        rightIcon.setOnClickListener(clickListener);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public static void centerLogo(View toolbar) {
        // A null toolbar is ignored; otherwise the logo is shown and the title is set GONE so it
        // takes no space.
        if (toolbar != null) {
            ImageView logo = ButterKnife.findById(toolbar, R.id.app_logo);
            logo.setImageResource(R.drawable.ic_title_logo);
            logo.setVisibility(View.VISIBLE);
            TextView titleText = ButterKnife.findById(toolbar, R.id.title);
            titleText.setVisibility(View.GONE);

        }
    }

    public static void centerTitle(View toolbar, @StringRes int title) {
        if (toolbar != null) {
            ImageView logo = ButterKnife.findById(toolbar, R.id.app_logo);
            logo.setVisibility(View.GONE);
            TextView titleView = ButterKnife.findById(toolbar, R.id.title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
