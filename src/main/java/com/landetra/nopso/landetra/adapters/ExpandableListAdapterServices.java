package com.landetra.nopso.landetra.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.dataClasses.salonServices;

import java.util.HashMap;
import java.util.List;

/**
 * Expandable list of a salon's services: each group is a service category name, and its children
 * are the services of that category in listDataChild. A child row shows the service's checkbox
 * drawable (its ImageId, toggled by bookAppointments.updateList), its name, its duration and its
 * rate. The rows are built in code, so the adapter needs no layout.
 */
public class ExpandableListAdapterServices extends BaseExpandableListAdapter {

    private final Context _context;
    private final List<String> _listDataHeader;
    private final HashMap<String, List<salonServices>> _listDataChild;

    public ExpandableListAdapterServices(Context context, List<String> listDataHeader,
                                         HashMap<String, List<salonServices>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    /**
     * The services of a group's category, or null when the category has no list.
     */
    private List<salonServices> childrenOf(int groupPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<salonServices> children = childrenOf(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView header;
        if (convertView instanceof TextView) {
            header = (TextView) convertView;
        } else {
            header = new TextView(_context);
            // The left padding leaves room for the group indicator.
            header.setPadding(dp(36), dp(10), dp(10), dp(10));
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            header.setTypeface(Typeface.DEFAULT_BOLD);
            header.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        header.setText((String) getGroup(groupPosition));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViews views;
        if (convertView != null && convertView.getTag() instanceof ChildViews) {
            views = (ChildViews) convertView.getTag();
        } else {
            views = new ChildViews();
            LinearLayout row = new LinearLayout(_context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            views.checkbox = new ImageView(_context);
            LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            boxParams.rightMargin = dp(12);
            row.addView(views.checkbox, boxParams);

            views.name = new TextView(_context);
            views.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(views.name, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            views.time = new TextView(_context);
            views.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            views.time.setPadding(dp(8), 0, dp(8), 0);
            row.addView(views.time, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            views.rate = new TextView(_context);
            views.rate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(views.rate, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            row.setTag(views);
            convertView = row;
        }

        salonServices service = (salonServices) getChild(groupPosition, childPosition);
        if (service.ImageId != 0) {
            views.checkbox.setImageResource(service.ImageId);
            views.checkbox.setVisibility(View.VISIBLE);
        } else {
            views.checkbox.setImageDrawable(null);
            views.checkbox.setVisibility(View.INVISIBLE);
        }
        views.name.setText(service.sserName != null ? service.sserName : "");
        views.time.setText(service.sserTime != null && service.sserTime.length() > 0
                ? service.sserTime + " min" : "");
        views.rate.setText(service.sserRate != null && service.sserRate.length() > 0
                ? "\u00a3" + service.sserRate : "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the screen's OnChildClickListener to toggle them.
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                _context.getResources().getDisplayMetrics());
    }

    private static class ChildViews {
        ImageView checkbox;
        TextView name;
        TextView time;
        TextView rate;
    }
}
