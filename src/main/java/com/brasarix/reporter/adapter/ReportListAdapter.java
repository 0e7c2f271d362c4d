/*
 * Feeds a list of reports to an ExpandableListView. Each report is a group row with its date,
 * address and status, and each group has exactly one child row with phone numbers the user can
 * tap. groupList and childList are read at the same index, so childList needs an entry for every
 * group. Both view methods recycle rows through a ViewHolder kept as the row's tag and set every
 * view they use, because a recycled row may still hold another report's state. A tap on a number
 * passes the tagged string to the Context given to the constructor, which must implement
 * CheckPermission.
 */
package com.brasarix.reporter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.reporter.R;
import com.brasarix.reporter.model.ReportContentListItem;
import com.brasarix.reporter.model.ReportTitleListItem;

import java.util.ArrayList;

public class ReportListAdapter extends BaseExpandableListAdapter {
    private ArrayList<ReportTitleListItem> groupList    = null;
    private ArrayList<ReportContentListItem> childList  = null;
    private Context context;
    private LayoutInflater inflater     = null;
    /**
     * Holds the holder of whichever row was bound last; getGroupView and getChildView each
     * reassign it from the row before using it.
     */
    private ViewHolder viewHolder       = null;

    /**
     * Assigned on each tap by casting context, not in the constructor.
     */
    private CheckPermission checkPermission;

    /**
     * Both lists are kept by reference, so changes made to them elsewhere appear after
     * notifyDataSetChanged.
     */
    public ReportListAdapter(Context context,
                             ArrayList<ReportTitleListItem> groupList,
                             ArrayList<ReportContentListItem> childList) {

        super();
        inflater            = LayoutInflater.from(context);
        this.groupList      = groupList;
        this.childList      = childList;
        this.context        = context;
    }

    // 퍼미션 허용 권한 유무 처리를 위한 인터페이스
    public interface CheckPermission {
        public void onCheckPermission(String call_number);
    }

    /**
     * One holder class serves both row layouts. Group rows fill dateText through arrowLinear, and
     * child rows fill the driver and presentNumber fields, so each method only reads the fields
     * its own layout set.
     */
    class ViewHolder {
        public TextView dateText;
        public TextView addressText;
        public TextView statusText;
        public TextView reasonText;

        public ImageView expendImage;

        public LinearLayout statusLinear;
        public LinearLayout arrowLinear;

        public TextView driverTitleText1;
        public TextView driverText1;
        public TextView driverTitleText2;
        public TextView driverText2;
        public TextView driverTitleText3;
        public TextView driverText3;

        public LinearLayout presentNumberTitleLinear;
        public TextView presentNumberTitleText;
        public TextView presentNumberText;

        public LinearLayout driverLinear1;
        public LinearLayout driverLinear2;
        public LinearLayout driverLinear3;
    }

    /**
     * childPosition is ignored: with one child per group, the data for group 2 is
     * childList.get(2), so childList must stay aligned with groupList.
     */
    @Override
    public ReportContentListItem getChild(int groupPosition, int childPosition) {

        return childList.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    /**
     * Every group has exactly one child row, which carries all of that report's numbers.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        return 1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflated without a parent, so layout params declared on the root of
        // report_list_child_list_item are not applied.
        if(convertView == null) {
            viewHolder          = new ViewHolder();
            convertView         = inflater.inflate(R.layout.report_list_child_list_item, null);

            viewHolder.driverTitleText1     = (TextView) convertView.findViewById(R.id.driverTitleText1);
            viewHolder.driverText1          = (TextView) convertView.findViewById(R.id.driverText1);
            viewHolder.driverTitleText2     = (TextView) convertView.findViewById(R.id.driverTitleText2);
            viewHolder.driverText2          = (TextView) convertView.findViewById(R.id.driverText2);
            viewHolder.driverTitleText3     = (TextView) convertView.findViewById(R.id.driverTitleText3);
            viewHolder.driverText3          = (TextView) convertView.findViewById(R.id.driverText3);
            viewHolder.driverLinear1        = (LinearLayout) convertView.findViewById(R.id.driverLinear1);
            viewHolder.driverLinear2        = (LinearLayout) convertView.findViewById(R.id.driverLinear2);
            viewHolder.driverLinear3        = (LinearLayout) convertView.findViewById(R.id.driverLinear3);
            viewHolder.presentNumberTitleLinear     = (LinearLayout) convertView.findViewById(R.id.presentNumberTitleLinear);
            viewHolder.presentNumberTitleText       = (TextView) convertView.findViewById(R.id.presentNumberTitleText);
            viewHolder.presentNumberText            = (TextView) convertView.findViewById(R.id.presentNumberText);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The group's status picks the child layout: "4" lists the report's own numbers plus the
        // fixed number row, and any other value, including null, shows one fixed number in the
        // first slot.
        String report_status = getGroup(groupPosition).getReport_status();

        if ((report_status == "4") || ("4".equals(report_status))) {
            // At most three numbers are shown, one per slot: with five numbers only get(0) to
            // get(2) appear, and with none all three slots are hidden.
            ArrayList<String> numbers = getChild(groupPosition, childPosition).getArrayList();

            // Each branch sets the visibility of all three slots, not only the ones it fills,
            // because a recycled row may have shown more numbers before.
            if (numbers.size() == 1) { // 전화번호 1건
                viewHolder.driverTitleText1.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText1.setText(context.getResources().getString(R.string.report_content13));
                viewHolder.driverText1.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText2.setVisibility(View.GONE);
                viewHolder.driverText2.setVisibility(View.GONE);
                viewHolder.driverTitleText3.setVisibility(View.GONE);
                viewHolder.driverText3.setVisibility(View.GONE);

                viewHolder.driverText1.setText(numbers.get(0));

                viewHolder.driverLinear1.setVisibility(View.VISIBLE);
                viewHolder.driverLinear1.setTag(numbers.get(0));
                // A new listener is attached on each bind. It reads the number from the view's tag
                // at tap time, so reuse of the row with another number still dials the current
                // one. The cast throws ClassCastException if the context does not implement
                // CheckPermission.
                viewHolder.driverLinear1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

                viewHolder.driverLinear2.setVisibility(View.GONE);
                viewHolder.driverLinear3.setVisibility(View.GONE);

            } else if (numbers.size() == 2) { // 전화번호 2건
                viewHolder.driverTitleText1.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText1.setText(context.getResources().getString(R.string.report_content13));
                viewHolder.driverText1.setVisibility(View.VISIBLE);

                // Only the first slot's title gets text here; the second and third title views are
                // made visible with whatever text their layout holds.
                viewHolder.driverTitleText2.setVisibility(View.VISIBLE);

                viewHolder.driverText2.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText3.setVisibility(View.GONE);

                viewHolder.driverText3.setVisibility(View.GONE);

                viewHolder.driverText1.setText(numbers.get(0));
                viewHolder.driverText2.setText(numbers.get(1));

                viewHolder.driverLinear1.setVisibility(View.VISIBLE);
                viewHolder.driverLinear1.setTag(numbers.get(0));
                viewHolder.driverLinear1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

                viewHolder.driverLinear2.setVisibility(View.VISIBLE);
                viewHolder.driverLinear2.setTag(numbers.get(1));
                viewHolder.driverLinear2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

                viewHolder.driverLinear3.setVisibility(View.GONE);

            } else if (numbers.size() >= 3) { // 전화번호 3건 이상
                viewHolder.driverTitleText1.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText1.setText(context.getResources().getString(R.string.report_content13));
                viewHolder.driverText1.setVisibility(View.VISIBLE);

                viewHolder.driverTitleText2.setVisibility(View.VISIBLE);

                viewHolder.driverText2.setVisibility(View.VISIBLE);
                viewHolder.driverTitleText3.setVisibility(View.VISIBLE);

                viewHolder.driverText3.setVisibility(View.VISIBLE);

                viewHolder.driverText1.setText(numbers.get(0));
                viewHolder.driverText2.setText(numbers.get(1));
                viewHolder.driverText3.setText(numbers.get(2));

                viewHolder.driverLinear1.setVisibility(View.VISIBLE);
                viewHolder.driverLinear1.setTag(numbers.get(0));
                viewHolder.driverLinear1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

                viewHolder.driverLinear2.setVisibility(View.VISIBLE);
                viewHolder.driverLinear2.setTag(numbers.get(1));
                viewHolder.driverLinear2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

                viewHolder.driverLinear3.setVisibility(View.VISIBLE);
                viewHolder.driverLinear3.setTag(numbers.get(2));
                viewHolder.driverLinear3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = (String) v.getTag();
                        checkPermission = (CheckPermission) context;
                        checkPermission.onCheckPermission(number);
                    }
                });

            } else { // 전화번호 0건
                viewHolder.driverTitleText1.setVisibility(View.GONE);
                viewHolder.driverText1.setVisibility(View.GONE);

                viewHolder.driverTitleText2.setVisibility(View.GONE);

                viewHolder.driverText2.setVisibility(View.GONE);
                viewHolder.driverTitleText3.setVisibility(View.GONE);

                viewHolder.driverText3.setVisibility(View.GONE);

                viewHolder.driverLinear1.setVisibility(View.GONE);
                viewHolder.driverLinear2.setVisibility(View.GONE);
                viewHolder.driverLinear3.setVisibility(View.GONE);
            }

            // For status "4", the fixed number row always shows, with or without numbers.
            viewHolder.presentNumberTitleLinear.setVisibility(View.VISIBLE);
            viewHolder.presentNumberTitleText.setVisibility(View.VISIBLE);
            viewHolder.presentNumberText.setVisibility(View.VISIBLE);

            // Only the tag is set here; presentNumberText is not given text, so what it shows
            // comes from the layout while the tag string is what onCheckPermission receives.
            viewHolder.presentNumberTitleLinear.setTag("15001234");
            viewHolder.presentNumberTitleLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = (String) v.getTag();
                    checkPermission = (CheckPermission) context;
                    checkPermission.onCheckPermission(number);
                }
            });

        } else {

            // Other statuses reuse the first slot for the fixed number under the report_content19
            // title, and hide the present-number row so it does not carry over from a recycled
            // status "4" row.
            viewHolder.driverTitleText1.setVisibility(View.VISIBLE);
            viewHolder.driverText1.setVisibility(View.VISIBLE);

            viewHolder.driverTitleText1.setText(context.getResources().getString(R.string.report_content19));
            viewHolder.driverTitleText2.setVisibility(View.GONE);
            viewHolder.driverText2.setVisibility(View.GONE);
            viewHolder.driverTitleText3.setVisibility(View.GONE);
            viewHolder.driverText3.setVisibility(View.GONE);

            // The shown text has a dash while the tag passed on a tap has none, so the two must be
            // changed together.
            viewHolder.driverText1.setText("1500-1234");
            viewHolder.driverLinear1.setVisibility(View.VISIBLE);
            viewHolder.driverLinear1.setTag("15001234");
            viewHolder.driverLinear1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = (String) v.getTag();
                    checkPermission = (CheckPermission) context;
                    checkPermission.onCheckPermission(number);
                }
            });

            viewHolder.driverLinear2.setVisibility(View.GONE);
            viewHolder.driverLinear3.setVisibility(View.GONE);

            viewHolder.presentNumberTitleLinear.setVisibility(View.GONE);
            viewHolder.presentNumberTitleText.setVisibility(View.GONE);
            viewHolder.presentNumberText.setVisibility(View.GONE);

        }

        return convertView;
    }

    @Override
    public int getGroupCount() {

        return groupList.size();
    }

    @Override
    public ReportTitleListItem getGroup(int groupPosition) {

        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Inflated with parent and false so the root's layout params apply while the list, not the
        // inflater, attaches the row.
        if(convertView == null) {
            viewHolder              = new ViewHolder();
            convertView             = inflater.inflate(R.layout.report_list_group_list_item, parent, false);

            viewHolder.dateText             = (TextView) convertView.findViewById(R.id.dateText);
            viewHolder.addressText          = (TextView) convertView.findViewById(R.id.addressText);
            viewHolder.statusText           = (TextView) convertView.findViewById(R.id.statusText);
            viewHolder.reasonText           = (TextView) convertView.findViewById(R.id.reasonText);

            viewHolder.expendImage          = (ImageView) convertView.findViewById(R.id.expendImage);

            viewHolder.statusLinear         = (LinearLayout) convertView.findViewById(R.id.statusLinear);
            viewHolder.arrowLinear          = (LinearLayout) convertView.findViewById(R.id.arrowLinear);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The arrow image follows the expansion state on every bind, so a recycled row never keeps
        // the arrow of the group it showed before.
        if (isExpanded) { // group open
            viewHolder.expendImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_top));
        } else {
            viewHolder.expendImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_bottom));
        }

        viewHolder.dateText.setText(getGroup(groupPosition).getCreate_date());

        viewHolder.addressText.setText(getGroup(groupPosition).getAddress());

        // Status "4" shows report_content4 in grey with a reason line under it; every other status
        // shows report_content5 in black and hides the reason line.
        String report_status = getGroup(groupPosition).getReport_status();
        if ((report_status == "4") || ("4".equals(report_status))) {
            viewHolder.statusText.setText(context.getResources().getString(R.string.report_content4));
            viewHolder.statusText.setTextColor(Color.parseColor("#FF888888"));

            viewHolder.reasonText.setVisibility(View.VISIBLE);

            // fail_reason codes "1" to "4" are checked in that order and each selects its own
            // string.
            String fail_reason = getGroup(groupPosition).getFail_reason();
            if ((fail_reason == "1") || ("1".equals(fail_reason))) {

                viewHolder.reasonText.setText(context.getResources().getString(R.string.report_content21));

            } else if ((fail_reason == "2") || ("2".equals(fail_reason))) {

                viewHolder.reasonText.setText(context.getResources().getString(R.string.report_content9));

            } else if ((fail_reason == "3") || ("3".equals(fail_reason))) {

                viewHolder.reasonText.setText(context.getResources().getString(R.string.report_content11));

            } else if ((fail_reason == "4") || ("4".equals(fail_reason))) {

                viewHolder.reasonText.setText(context.getResources().getString(R.string.report_content8));

            } else if ((report_status == "5") || ("5".equals(fail_reason))) {

                viewHolder.reasonText.setText(context.getResources().getString(R.string.report_content10));
            } else {
                // A recycled row keeps no reason from the report it showed before.
                viewHolder.reasonText.setText("");
            }

            viewHolder.expendImage.setVisibility(View.VISIBLE);
            viewHolder.arrowLinear.setVisibility(View.VISIBLE);

        } else {
            viewHolder.statusText.setText(context.getResources().getString(R.string.report_content5));
            viewHolder.statusText.setTextColor(Color.parseColor("#FF000000"));
            viewHolder.reasonText.setVisibility(View.GONE);

            // The arrow is shown for every status, matching getChildrenCount giving each group a
            // child row to expand into.
            viewHolder.expendImage.setVisibility(View.VISIBLE);
            viewHolder.arrowLinear.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }
}
