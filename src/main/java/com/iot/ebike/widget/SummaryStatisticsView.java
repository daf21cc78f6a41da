/*
 * The view is built only from a layout, since the sole constructor takes an AttributeSet. It
 * inflates its children into itself, binds them, fills name and unit once from the attribute array
 * and then recycles that array. After that, code sets the value, as text or as a string resource,
 * and may replace the unit.
 */
package com.iot.ebike.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iot.ebike.R;

/**
 * One figure of a trip summary: its name over its value and unit. The name and the unit come from
 * the layout attributes statisticsName and statisticsUnit.
 */
public class SummaryStatisticsView extends LinearLayout {

    @BindView(R.id.statistics_name) TextView name;
    @BindView(R.id.statistics_value) TextView value;
    @BindView(R.id.statistics_unit) TextView unit;

    public SummaryStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_summary_statistics, this);
        // Binding must come after the inflate, because the bound fields are looked up among the
        // children the inflate adds.
        ButterKnife.bind(this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SummaryStatisticsView);
        name.setText(array.getString(R.styleable.SummaryStatisticsView_statisticsName));
        unit.setText(array.getString(R.styleable.SummaryStatisticsView_statisticsUnit));
        array.recycle();
    }

    public void setValue(String value) {
        this.value.setText(value);
    }

    /**
     * An int argument selects this overload and is read as a string resource id, so a numeric
     * figure has to be passed as a String.
     */
    public void setValue(@StringRes int value) {
        this.value.setText(value);
    }

    public void setUnit(String unit) {
        this.unit.setText(unit);
    }
}
