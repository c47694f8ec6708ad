/*
 * Feeds the app's side menu, an expandable list whose groups are TabGroup objects and whose
 * children are Tab entries. Rows are drawn through recycled group and child view holders, which
 * take their colours from ColorManager values read once when the class loads. The adapter handles
 * its own group and child clicks. It animates expand and collapse, switches the host activity
 * between Admin and User mode when the ADMIN group opens or closes, and posts OnSelectTapEvent
 * messages on the EventBus when a child is tapped. Lookup helpers find a tab by name, display
 * text, ID or flattened position, and they skip ADMIN groups while the activity reports User mode.
 * update() swaps the whole data set, and selectTapp() clears every child's selection flag before
 * flagging one tab and redrawing.
 */
package com.Renrivo.android.slitte.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ExpandableListView;
import android.widget.IconTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widgets.AnimatedExpandableListView;
import com.facebook.login.widget.ProfilePictureView;

import java.util.ArrayList;

public class TappListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * These colours are static and captured when the class is first loaded, so a later change in
     * ColorManager is not seen by this adapter.
     */
    private static int selectedBackgroundColor = ColorManager.getINSTANCE().getMenuActiveBackground();
    private static int nonSelectedIconColor = ColorManager.getINSTANCE().getMenuInActiveIcon();
    private static int selectedIconColor = ColorManager.getINSTANCE().getMenuActiveIcon();
    private static int arrowColor = ColorManager.getINSTANCE().getMenuInActiveIcon();

    private static int nonSelectedBackgroundColor = ColorManager.getINSTANCE().getMenuInActiveBackground();
    /**
     * Used as the background of an expanded group header and of unselected children under an ADMIN
     * or OTHER group; nonSelectedBackgroundColor is used otherwise.
     */
    private static int nonSelectedExpandedChildBackgroundColor = ColorManager.getINSTANCE().getMenuGroupExpandBackground();
    private static int selectedTextColor = ColorManager.getINSTANCE().getMenuActiveText();
    private static int nonSelectedTextColor = ColorManager.getINSTANCE().getBodyText();

    private View footer;
    private View header;

    private ProfilePictureView profilePictureView;

    /**
     * Backing data, replaced or cleared only through update(); each TabGroup's children become the
     * child rows under that group.
     */
    private ArrayList<TabGroup> tapps;
    /**
     * Asked for the current user mode by every lookup below, and told to toggle mode when the
     * ADMIN group opens or closes.
     */
    private IActivityInfo activityInfo;
    private LayoutInflater inflater;

    /* INTERFACES */
    public interface IActivityInfo {
        boolean isAdmin();

        Globals.eUserModes getUserMode();

        void toggleMode(Globals.eUserModes newMode);
    }

    public static class TappChooseResult {
        private Tab tapp;

        public TappChooseResult(Tab tapp) {
            this.tapp = tapp;
        }

        public Tab getTapp() {
            return tapp;
        }
    }

    public TappListAdapter(Activity activity, ArrayList<TabGroup> tappGroups) {
        // The host activity must implement IActivityInfo; the direct cast throws
        // ClassCastException otherwise.
        activityInfo = (IActivityInfo) activity;

        inflater = LayoutInflater.from(activity);
        // A null list is replaced by an empty one, so tapps is never null afterwards; because
        // tapps starts out null, this first update() does not call notifyDataSetChanged().
        update(tappGroups == null ? new ArrayList<TabGroup>() : tappGroups, null);
    }

    @Override
    public int getGroupCount() {
        return tapps.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Counts every child, including tabs hidden from the menu, which are still inflated but
        // have their container set to GONE.
        return tapps.get(groupPosition).getChildren().size();
    }

    @Override
    public TabGroup getGroup(int groupPosition) {
        return tapps.get(groupPosition);
    }

    @Override
    public Tab getChild(int groupPosition, int childPosition) {
        return tapps.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ID is the group type's ordinal, so two groups of the same type share an ID;
        // hasStableIds() returning false tells the list not to rely on these IDs.
        return tapps.get(groupPosition).getType().ordinal();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return tapps.get(groupPosition).getChildren().get(childPosition).getTappID();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // Must equal the number of TabGroup.TYPE constants handled in getGroupView (ADMIN, OTHER,
        // DUMMY), because getGroupType returns an ordinal and the list requires it to be below
        // this count.
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Keying view types on the group type means a recycled convertView always carries a holder
        // bound for the same kind of group.
        return getGroup(groupPosition).getType().ordinal();
    }

    /**
     * This is the binding for the group item
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        TabGroup group = getGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupViewHolder();

            // A DUMMY group gets a blank View with no header content; its holder fields stay null,
            // and setValues and showDivider do nothing for it.
            switch (getGroup(groupPosition).getType()) {
                case ADMIN:
                    convertView = inflater.inflate(R.layout.left_menu_group, parent, false);
                    break;
                case OTHER:
                    convertView = inflater.inflate(R.layout.left_menu_group, parent, false);
                    break;
                case DUMMY:
                    convertView = new View(parent.getContext());
            }

            // bindView stores the holder as the view's tag, and the recycled branch below reads it
            // back.
            holder.bindView(group, convertView);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.setValues(group);

        if (group.getType() == TabGroup.TYPE.ADMIN || group.getType() == TabGroup.TYPE.OTHER) {
            // Header background and arrow angle are refreshed on every bind, since a recycled
            // header may have belonged to a group in the other expansion state.
            holder.showDivider(isExpanded);
        }

        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        TabGroup group = getGroup(groupPosition);
        Tab tab = getChild(groupPosition, childPosition);

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.left_menu_child, parent, false);
            holder.bindView(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Children of a DUMMY group are drawn without the placeholder view; children of ADMIN and
        // OTHER groups are drawn with it.
        holder.setValues(tab, group.getType() != TabGroup.TYPE.DUMMY);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true at the end consumes every group click, so ExpandableListView never
        // toggles a group by itself. Expansion happens only through the animated calls here, and
        // DUMMY groups do not react at all. parent must be an AnimatedExpandableListView, or the
        // casts below fail.
        TabGroup tabGroup = getGroup(groupPosition);

        if (tabGroup.getType() == TabGroup.TYPE.ADMIN) {
            if (parent.isGroupExpanded(groupPosition)) {
                ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
                // On collapse, the arrow turns from 90 back to 0 degrees around its centre over
                // 300 ms; setFillAfter keeps the final angle after the animation ends.
                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                // Tagging the arrow true marks that a click animation has set its angle, so
                // showDivider does not add its own instant rotation to this view.
                v.findViewById(R.id.ivLeftMenuGroupArrow).setTag(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).startAnimation(rotateAnimation);
                // Closing the admin group sets User mode, after which every lookup method skips
                // ADMIN children.
                activityInfo.toggleMode(Globals.eUserModes.User);

                // If any admin child is selected, one POSITION-type OnSelectTapEvent for position
                // 0 is posted; the break limits it to a single post, however many children are
                // selected.
                for (int i = 0; i < tabGroup.getChildren().size(); i++) {
                    if (tabGroup.getChildren().get(i).isSelected()) {
                        EventBus.getInstance().post(new OnSelectTapEvent(0, null, false, OnSelectTapEvent.TapEventType.POSITION, false));
                        break;
                    }
                }
            } else {
                ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).setTag(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).startAnimation(rotateAnimation);
                // Opening the admin group sets Admin mode, which makes ADMIN children visible to
                // the lookup methods.
                activityInfo.toggleMode(Globals.eUserModes.Admin);
            }
        } else if (tabGroup.getType() == TabGroup.TYPE.OTHER) {
            // OTHER groups only animate their expand or collapse and leave the user mode
            // unchanged.
            if (parent.isGroupExpanded(groupPosition)) {
                ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).setTag(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).startAnimation(rotateAnimation);
            } else {
                ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).setTag(true);
                v.findViewById(R.id.ivLeftMenuGroupArrow).startAnimation(rotateAnimation);
            }
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
        final Tab tab = getChild(groupPosition, childPosition);

        // The child's own ID is posted first; returning true below consumes the click so the list
        // does no further handling.
        EventBus.getInstance().post(new OnSelectTapEvent(tab.getTappID(), null, OnSelectTapEvent.TapEventType.TAPPID, false));

        if (tab.getSubTapp() != null) {
            // A child with an attached SubTapp gets a second event for the SubTapp's ID 500 ms
            // later. The no-argument Handler binds to the current thread's looper, which is the UI
            // thread for click callbacks, so the two events reach the bus in that order, half a
            // second apart.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(new OnSelectTapEvent(tab.getSubTapp().getTappID(), null, OnSelectTapEvent.TapEventType.TAPPID, false));
                }
            }, 500);
        }

        return true;
    }

    public void selectTapp(Tab tapp) {
        // Clears the flag on every group child, though not on SubTapps attached to them, then
        // flags the given tab and redraws so the backgrounds follow the new selection.
        unselectAll();
        tapp.setSelected(true);
        notifyDataSetChanged();
    }

    private void unselectAll() {
        for (int i = 0; i < tapps.size(); i++) {
            for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                tapps.get(i).getChildren().get(y).setSelected(false);
            }
        }
    }

    /**
     * Case-insensitive match on getName(), searched group by group in list order. For each child,
     * its own name is checked before the name of its attached SubTapp, and the first hit wins. A
     * null name or no match returns null.
     */
    public TappChooseResult getTappByName(String name) {
        TappChooseResult retval = null;

        if (name != null) {
            for (int i = 0; i < tapps.size(); i++) {
                // ADMIN groups are skipped only while the activity is in User mode; in any other
                // mode every group is searched.
                if (activityInfo.getUserMode() != Globals.eUserModes.User || tapps.get(i).getType() != TabGroup.TYPE.ADMIN) {
                    for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                        Tab tapp = tapps.get(i).getChildren().get(y);

                        // Check if we found a TabTapp
                        if (tapp.getName() != null && tapp.getName().equalsIgnoreCase(name)) {
                            retval = new TappChooseResult(tapp);
                            return retval;
                        } else if (tapp.getSubTapp() != null && tapp.getSubTapp().getName() != null && tapp.getSubTapp().getName().equalsIgnoreCase(name)) {
                            // Check if we found a SubTapp
                            retval = new TappChooseResult(tapp.getSubTapp());
                            return retval;
                        }
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Same search as getTappByName, but it compares the display text from getText() instead of the
     * name.
     */
    public TappChooseResult getTappByShowName(String showName) {
        TappChooseResult retval = null;

        if (showName != null) {
            for (int i = 0; i < tapps.size(); i++) {
                if (activityInfo.getUserMode() != Globals.eUserModes.User || tapps.get(i).getType() != TabGroup.TYPE.ADMIN) {
                    for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                        Tab tapp = tapps.get(i).getChildren().get(y);

                        if (tapp.getText() != null && tapp.getText().equalsIgnoreCase(showName)) {
                            retval = new TappChooseResult(tapp);
                            return retval;
                        } else if (tapp.getSubTapp() != null && tapp.getSubTapp().getText() != null && tapp.getSubTapp().getText().equalsIgnoreCase(showName)) {
                            retval = new TappChooseResult(tapp.getSubTapp());
                            return retval;
                        }
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Same search on numeric IDs; if IDs repeat, the earliest child or attached SubTapp in list
     * order is returned.
     */
    public TappChooseResult getTappByTappId(int tappID) {
        TappChooseResult retval = null;

        for (int i = 0; i < tapps.size(); i++) {
            if (activityInfo.getUserMode() != Globals.eUserModes.User || tapps.get(i).getType() != TabGroup.TYPE.ADMIN) {
                for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                    Tab tapp = tapps.get(i).getChildren().get(y);

                    if (tapp.getTappID() == tappID) {
                        retval = new TappChooseResult(tapp);
                        return retval;
                    } else if (tapp.getSubTapp() != null && tapp.getSubTapp().getTappID() == tappID) {
                        retval = new TappChooseResult(tapp.getSubTapp());
                        return retval;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * Walks visible children in flattened order, with listPosition counting each one. When
     * onlyNormalTapp is set, every SubTapp or EXCLUSIVE-view child reached before a match raises
     * the target by one, so those children are skipped. Example with children A, B (EXCLUSIVE), C
     * and position 1: A gives 1 against listPosition 0. B raises the target to 2 against 1. C
     * matches at 2, so C is returned; without the flag, B would be.
     */
    public TappChooseResult getTappByPosition(int position, boolean onlyNormalTapp) {
        TappChooseResult retval = null;

        int listPosition = 0;
        for (int i = 0; i < tapps.size(); i++) {
            if (activityInfo.getUserMode() != Globals.eUserModes.User || tapps.get(i).getType() != TabGroup.TYPE.ADMIN) {
                for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                    Tab tapp = tapps.get(i).getChildren().get(y);

                    if (onlyNormalTapp) {
                        // getLayoutOptions() is read for every child reached on this path, so it
                        // must be non-null here.
                        if (tapps.get(i).getChildren().get(y) instanceof SubTapp || tapps.get(i).getChildren().get(y).getLayoutOptions().getViewMode() == LayoutOptions.ViewModes.EXCLUSIVE) {
                            position++;
                        }
                    }

                    if (position == listPosition) {
                        retval = new TappChooseResult(tapp);
                        return retval;
                    }

                    listPosition++;
                }
            }
        }

        return retval;
    }

    /**
     * Totals the children of all groups, including ADMIN groups in User mode and tabs hidden from
     * the menu, so it can exceed the range that getItem() covers.
     */
    public int getCount() {
        int retval = 0;

        for (int i = 0; i < tapps.size(); i++) {
            retval += tapps.get(i).getChildren().size();
        }

        return retval;
    }

    /**
     * Uses the same flattened order over visible groups as getTappByPosition, without the
     * skipping; returns null when position is negative or past the last visible child.
     */
    public Tab getItem(int position) {
        Tab retval = null;

        int listPosition = 0;
        for (int i = 0; i < tapps.size(); i++) {
            if (activityInfo.getUserMode() != Globals.eUserModes.User || tapps.get(i).getType() != TabGroup.TYPE.ADMIN) {
                for (int y = 0; y < tapps.get(i).getChildren().size(); y++) {
                    Tab tab = tapps.get(i).getChildren().get(y);

                    if (position == listPosition) {
                        retval = tab;
                        return retval;
                    }

                    listPosition++;
                }
            }
        }

        return retval;
    }

    public void update(ArrayList<TabGroup> tapps, ICallback callback) {
        boolean updateNeeded = false;

        // The old list object is emptied in place before it is replaced, so any other holder of
        // that object sees it empty, including a caller that passes the same instance back in.
        if (this.tapps != null) {
            this.tapps.clear();
            updateNeeded = true;
        }

        // A null argument leaves the cleared old list in place, so the menu becomes empty rather
        // than keeping its previous entries.
        if (tapps != null) {
            this.tapps = tapps;
        }

        // Only replacing an earlier list triggers a redraw; the constructor's first call has
        // nothing to refresh.
        if (updateNeeded) {
            notifyDataSetChanged();
        }

        if (callback != null) {
            // The callback runs synchronously, after the redraw has been requested.
            callback.callback();
        }
    }

    /* VIEW HOLDER */
    private static class GroupViewHolder {
        /**
         * These fields stay null for DUMMY groups, because bindView looks nothing up for them.
         */
        private TextView tvTitle;
        private ImageView ivLeftMenuGroupArrow;
        private RelativeLayout rlLeftMenuGroupContainer;

        /**
         * Binds the view with the GroupViewHolder
         */
        public void bindView(TabGroup group, View view) {
            // ADMIN and OTHER headers share the left_menu_group layout, so both bind the same
            // views; title and arrow colours are set once here, not on every rebind.
            switch (group.getType()) {
                case ADMIN:
                    tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    tvTitle.setTextColor(nonSelectedTextColor);
                    rlLeftMenuGroupContainer = (RelativeLayout) view.findViewById(R.id.rlLeftMenuGroupContainer);
                    ivLeftMenuGroupArrow = (ImageView) view.findViewById(R.id.ivLeftMenuGroupArrow);
                    ivLeftMenuGroupArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
                    break;
                case OTHER:
                    tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    tvTitle.setTextColor(nonSelectedTextColor);
                    rlLeftMenuGroupContainer = (RelativeLayout) view.findViewById(R.id.rlLeftMenuGroupContainer);
                    ivLeftMenuGroupArrow = (ImageView) view.findViewById(R.id.ivLeftMenuGroupArrow);
                    ivLeftMenuGroupArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
                    break;
            }

            // The tag is set for every type, DUMMY included, so the recycled branch of
            // getGroupView always finds a holder.
            view.setTag(this);
        }

        /**
         * Sets the values to the given view
         */
        public void setValues(TabGroup group) {
            // DUMMY groups have no title view, so only ADMIN and OTHER set a title.
            switch (group.getType()) {
                case ADMIN:
                    tvTitle.setText(group.getShowName());
                    break;
                case OTHER:
                    tvTitle.setText(group.getShowName());
                    break;
            }
        }

        /**
         * Sets the group background and turns the arrow when expanded
         */
        public void showDivider(boolean expanded) {
            if (rlLeftMenuGroupContainer != null) {
                // Expanded headers use the expanded-child shade and collapsed headers the plain
                // inactive background.
                rlLeftMenuGroupContainer.setBackgroundColor(expanded ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);

                // A header drawn expanded whose arrow was not turned by a click (tag null or
                // false, as on a freshly built view for a group that is already open) is snapped
                // to 90 degrees by a 1 ms animation. Collapsed headers get no rotation here.
                if (expanded && ivLeftMenuGroupArrow != null && (ivLeftMenuGroupArrow.getTag() == null || ((boolean) ivLeftMenuGroupArrow.getTag()) == false)) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1);
                    rotateAnimation.setFillAfter(true);
                    ivLeftMenuGroupArrow.startAnimation(rotateAnimation);
                }
            }
        }
    }

    private class ChildViewHolder {
        private TextView tvTappName;
        private IconTextView itvTappIcon;
        private ImageView ivTappKeyIcon;
        private View rlLeftMenuItemContainer;
        private View vGroupChildPlaceholder;

        /**
         * Binds the view with the ChildViewHolder
         */
        public void bindView(View view) {
            tvTappName = (TextView) view.findViewById(R.id.tvTappName);
            itvTappIcon = (IconTextView) view.findViewById(R.id.itvTappIcon);
            ivTappKeyIcon = (ImageView) view.findViewById(R.id.ivTappKeyIcon);
            rlLeftMenuItemContainer = view.findViewById(R.id.rlLeftMenuItemContainer);
            vGroupChildPlaceholder = view.findViewById(R.id.vGroupChildPlaceholder);

            // The tag lets getRealChildView reuse this holder when the row is recycled.
            view.setTag(this);
        }

        /**
         * Sets the values to the given view
         */
        public void setValues(Tab tapp, boolean hasParent) {
            // The placeholder shows under ADMIN and OTHER groups and is removed from layout for
            // DUMMY children.
            vGroupChildPlaceholder.setVisibility(hasParent ? View.VISIBLE : View.GONE);

            String text;

            // An attached SubTapp's text, and below its icon, take priority over the tab's own;
            // the tab's value is used only when the SubTapp's value is null.
            if (tapp.getSubTapp() != null && tapp.getSubTapp().getText() != null) {
                text = tapp.getSubTapp().getText();
            } else {
                text = tapp.getText();
            }

            tvTappName.setText(text);

            String icon;

            if (tapp.getSubTapp() != null && tapp.getSubTapp().getIcon() != null) {
                icon = tapp.getSubTapp().getIcon();
            } else {
                icon = tapp.getIcon();
            }

            // When the icon lookup returns null, a recycled row keeps whatever icon text it showed
            // before.
            String tappIcon = IconManager.getINSTANCE().getFontAwesomeIcon(icon);
            if (tappIcon != null) {
                itvTappIcon.setText(tappIcon);
            }

            // The key icon is hidden on every bind, although setBackgroundColor still applies a
            // colour filter to it.
            ivTappKeyIcon.setVisibility(View.GONE);

            // Hidden tabs keep their row in the list but collapse its container, and their colours
            // are not refreshed.
            if (tapp.isHideFromMenu()) {
                rlLeftMenuItemContainer.setVisibility(View.GONE);
            } else {
                setBackgroundColor(tapp, hasParent);
                rlLeftMenuItemContainer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets the background based on the given state
         */
        private void setBackgroundColor(Tab tab, boolean hasParent) {
            // A selected row always uses the theme's active colours; from a SubTapp, whether the
            // tab itself or one attached to it, only the bold flag is honoured.
            if (tab.isSelected()) {
                if (tab instanceof SubTapp) {
                    SubTapp subTapp = (SubTapp) tab;

                    tvTappName.setTypeface(subTapp.isBoldText() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                } else if (tab.getSubTapp() != null) {
                    tvTappName.setTypeface(tab.getSubTapp().isBoldText() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                } else {
                    tvTappName.setTypeface(Typeface.DEFAULT);
                }

                ivTappKeyIcon.setColorFilter(selectedTextColor);
                itvTappIcon.setTextColor(selectedIconColor);
                rlLeftMenuItemContainer.setBackgroundColor(selectedBackgroundColor);
                tvTappName.setTextColor(selectedTextColor);
            } else {
                if (tab instanceof SubTapp) {
                    SubTapp subTapp = (SubTapp) tab;

                    tvTappName.setTypeface(subTapp.isBoldText() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                    // Color.parseColor accepts forms such as "#RRGGBB" or a colour name and throws
                    // IllegalArgumentException otherwise. A failure falls back to the theme
                    // background, which is the expanded-child shade when hasParent is true.
                    if (subTapp.getColor() != null) {
                        try {
                            rlLeftMenuItemContainer.setBackgroundColor(Color.parseColor(subTapp.getColor()));
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            rlLeftMenuItemContainer.setBackgroundColor(hasParent ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);
                        }
                    } else {
                        rlLeftMenuItemContainer.setBackgroundColor(hasParent ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);
                    }

                    if (subTapp.getColorText() != null) {
                        try {
                            // All three calls parse the same string, so a bad value throws on the
                            // first one before any colour is applied, and the catch then sets all
                            // three theme colours.
                            ivTappKeyIcon.setColorFilter(Color.parseColor(subTapp.getColorText()));
                            itvTappIcon.setTextColor(Color.parseColor(subTapp.getColorText()));
                            tvTappName.setTextColor(Color.parseColor(subTapp.getColorText()));
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            ivTappKeyIcon.setColorFilter(nonSelectedIconColor);
                            itvTappIcon.setTextColor(nonSelectedIconColor);
                            tvTappName.setTextColor(nonSelectedTextColor);
                        }
                    } else {
                        ivTappKeyIcon.setColorFilter(nonSelectedIconColor);
                        itvTappIcon.setTextColor(nonSelectedIconColor);
                        tvTappName.setTextColor(nonSelectedTextColor);
                    }
                } else if (tab.getSubTapp() != null) {
                    // A plain tab with an attached SubTapp is styled from that SubTapp in the same
                    // way as a SubTapp child above, including the same parse fallbacks.
                    SubTapp subTapp = tab.getSubTapp();

                    tvTappName.setTypeface(subTapp.isBoldText() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

                    if (subTapp.getColor() != null) {
                        try {
                            rlLeftMenuItemContainer.setBackgroundColor(Color.parseColor(subTapp.getColor()));
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            rlLeftMenuItemContainer.setBackgroundColor(hasParent ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);
                        }
                    } else {
                        rlLeftMenuItemContainer.setBackgroundColor(hasParent ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);
                    }

                    if (subTapp.getColorText() != null) {
                        try {
                            ivTappKeyIcon.setColorFilter(Color.parseColor(subTapp.getColorText()));
                            itvTappIcon.setTextColor(Color.parseColor(subTapp.getColorText()));
                            tvTappName.setTextColor(Color.parseColor(subTapp.getColorText()));
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            ivTappKeyIcon.setColorFilter(nonSelectedIconColor);
                            itvTappIcon.setTextColor(nonSelectedIconColor);
                            tvTappName.setTextColor(nonSelectedTextColor);
                        }
                    } else {
                        ivTappKeyIcon.setColorFilter(nonSelectedIconColor);
                        itvTappIcon.setTextColor(nonSelectedIconColor);
                        tvTappName.setTextColor(nonSelectedTextColor);
                    }
                } else {
                    // Tabs with no SubTapp link use the theme's inactive colours and the default
                    // typeface.
                    tvTappName.setTypeface(Typeface.DEFAULT);
                    ivTappKeyIcon.setColorFilter(nonSelectedIconColor);
                    itvTappIcon.setTextColor(nonSelectedIconColor);
                    rlLeftMenuItemContainer.setBackgroundColor(hasParent ? nonSelectedExpandedChildBackgroundColor : nonSelectedBackgroundColor);
                    tvTappName.setTextColor(nonSelectedTextColor);
                }
            }
        }
    }
}
