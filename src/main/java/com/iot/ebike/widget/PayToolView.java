/*
 * A payment option row made of an icon, a name and a checkbox, configured from XML attributes.
 * Constructors that get attributes copy name, icon and flags into fields. The child layout is
 * inflated and filled only in onFinishInflate, so the child views exist only after the view itself
 * has been inflated from XML.
 */
package com.iot.ebike.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iot.ebike.R;

public class PayToolView extends LinearLayout {

    @BindView(R.id.pay_tool_icon) ImageView iconView;
    @BindView(R.id.pay_tool_name) TextView nameView;
    @BindView(R.id.pay_check_box) CheckBox checkBox;
    //属性
    private String name;
    private Drawable icon;
    private boolean showCheckbox;
    private boolean needForWait;

    public PayToolView(Context context) {
        // Without attributes every field keeps its Java default, so name and icon are null and the
        // checkbox ends up invisible.
        super(context);
    }

    public PayToolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handleTypedArray(context, attrs);
    }

    public PayToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleTypedArray(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.pay_tool_item, this);
        ButterKnife.bind(this);
        nameView.setText(name);
        // needForWait shows the name in bold red.
        if (needForWait) {
            nameView.setTextColor(getResources().getColor(R.color.red));
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        iconView.setImageDrawable(icon);
        // INVISIBLE rather than GONE keeps the checkbox's space in the row.
        checkBox.setVisibility(showCheckbox ? VISIBLE : INVISIBLE);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PayToolView);
            name = array.getString(R.styleable.PayToolView_name);
            icon = array.getDrawable(R.styleable.PayToolView_icon);
            // When the attribute is absent the checkbox is shown and the highlight is off; the
            // array is recycled once read.
            showCheckbox = array.getBoolean(R.styleable.PayToolView_showCheckbox, true);
            needForWait = array.getBoolean(R.styleable.PayToolView_needForWait, false);
            array.recycle();
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
