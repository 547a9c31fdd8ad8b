/*
 * Binds violation records to recycled rows and keeps the checked ones in a set; only can-agency
 * rows show the check box, and each toggle updates the set before telling the optional listener.
 * setList replaces the data and clears every selection.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.td.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 违章列表: 时间、地点、原因、罚款、扣分; 可代办的违章带勾选框 */
public class ViolationAgencyAdapter extends BaseAdapter {

    public interface ViolationSelectionListener {
        void onViolationSelected(boolean isSelected, TrafficViolation violation);
    }

    private List<TrafficViolation> list;
    /**
     * TrafficViolation does not override equals or hashCode, so selection is by object identity
     * and a new list of equal-looking records starts unchecked.
     */
    private Set<TrafficViolation> selected = new HashSet<TrafficViolation>();
    private ViolationSelectionListener listener;

    /**
     * The context is not stored; getView takes it from the parent.
     */
    public ViolationAgencyAdapter(Context context, List<TrafficViolation> list) {
        setList(list);
    }

    /** null视为空; 清除勾选 */
    public void setList(List<TrafficViolation> list) {
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<TrafficViolation>() : list;
        selected.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(ViolationSelectionListener listener) { this.listener = listener; }
    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position); }
    public long getItemId(int position) { return position; }

    public View getView(int position, View row, ViewGroup parent) {
        Context context = parent.getContext();
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_violation_agency, parent, false);
        }
        final TrafficViolation violation = list.get(position);
        setText(row, R.id.violation_time, violation.getTime());
        setText(row, R.id.violation_address, violation.getAddress());
        setText(row, R.id.violation_reason, violation.getReason());
        setText(row, R.id.violation_penalty, context.getString(R.string.violation_penalty, violation.getPenalty()));
        setText(row, R.id.violation_points, context.getString(R.string.violation_points, violation.getPoints()));

        CheckBox check = (CheckBox) row.findViewById(R.id.violation_check);
        // The old listener is removed first so setChecked on a recycled row does not fire it and
        // change another violation's selection.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.contains(violation));
        check.setVisibility(violation.isCanAgency() ? View.VISIBLE : View.GONE);
        // The new listener captures this row's current violation, not the one the row showed
        // before.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    selected.add(violation);
                } else {
                    selected.remove(violation);
                }
                if (listener != null) {
                    listener.onViolationSelected(isChecked, violation);
                }
            }
        });
        return row;
    }

    /**
     * Every id passed must be a TextView in the row layout.
     */
    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
