/*
 * Feeds an ExpandableListView with notices from two parallel lists: groupList gives each row its
 * title and date, and childList gives the text shown when that row is expanded. Every group has
 * exactly one child, which getChild looks up by group position, so both lists need the same length
 * and order. Each view method inflates its own layout only when no recycled row is passed in. It
 * then caches that layout's TextViews in a ViewHolder stored as the view's tag. On reuse it reads
 * the holder back instead of searching the view tree again.
 */
package com.brasarix.reporter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brasarix.reporter.R;
import com.brasarix.reporter.model.NoticeContentListItem;
import com.brasarix.reporter.model.NoticeTitleListItem;

import java.util.ArrayList;

/**
 * Expandable list of notices. Each group row shows title and date. Its single child shows the
 * notice's contents.
 */
public class NoticeAdapter extends BaseExpandableListAdapter {
    private ArrayList<NoticeTitleListItem> groupList    = null;
    private ArrayList<NoticeContentListItem> childList  = null;
    private LayoutInflater inflater     = null;
    /**
     * Shared by group and child views and reloaded from the row's tag in each call, as in
     * ReportListAdapter.
     */
    private ViewHolder viewHolder       = null;

    /**
     * Both lists are kept by reference as passed; getGroupCount reads groupList's size, so a null
     * groupList fails on the first layout pass.
     */
    public NoticeAdapter(Context context,
                         ArrayList<NoticeTitleListItem> groupList,
                         ArrayList<NoticeContentListItem> childList) {

        super();
        inflater            = LayoutInflater.from(context);
        this.groupList      = groupList;
        this.childList      = childList;
    }

    /**
     * Group rows fill only subjectText and dateText and child rows only contentText; the other
     * fields stay null in each holder.
     */
    class ViewHolder {
        public TextView subjectText;
        public TextView dateText;

        public TextView contentText;
    }

    @Override
    public NoticeContentListItem getChild(int groupPosition, int childPosition) {

        // childList holds one entry per group, in the same order as groupList.
        return childList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // With one child per group, childPosition is 0, so every child id is 0 and ids are
        // distinct only within a group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so the child layout is inflated
        // and its holder attached as the tag.
        if(convertView == null) {
            viewHolder          = new ViewHolder();
            convertView         = inflater.inflate(R.layout.notice_list_child_list_item, parent, false);

            viewHolder.contentText  = (TextView) convertView.findViewById(R.id.contentText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on fresh and recycled rows alike, so a reused view never keeps a previous notice's
        // contents.
        viewHolder.contentText.setText(getChild(groupPosition, childPosition).getContents());

        return convertView;
    }

    @Override
    public int getGroupCount() {

        return groupList.size();
    }

    @Override
    public NoticeTitleListItem getGroup(int groupPosition) {

        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Same recycling as the child view, but with the group layout and its two text fields.
        if(convertView == null) {
            viewHolder              = new ViewHolder();
            convertView             = inflater.inflate(R.layout.notice_list_group_list_item, parent, false);

            viewHolder.subjectText  = (TextView) convertView.findViewById(R.id.subjectText);
            viewHolder.dateText     = (TextView) convertView.findViewById(R.id.dateText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.subjectText.setText(getGroup(groupPosition).getTitle());
        viewHolder.dateText.setText(getGroup(groupPosition).getReportDate());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets the expanded contents row receive clicks.
        return true;
    }
}
