/*
 * Turns a page's select-list request into a native selection dialog and sends the user's choice
 * back to the page. call converts each usable JSONSelectItem into a ChaynsSelectDialogListItem. It
 * hands them to ChaynsDialogManager.showSelectDialog together with the dialog's title, message,
 * button texts, icons, close times and multiselect and quickfind flags, all taken from
 * ShowDialogCall.Dialog. The dialog's callback builds a ShowSelectDialogCallResponse that is
 * injected under the callback name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;

import java.util.ArrayList;

public class ShowSelectDialogCall extends BaseChaynsCall
{
    @JSONRequired
    private ShowDialogCall.Dialog dialog;

    private ArrayList<JSONSelectItem> list;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        // Nothing is shown, and the page gets no reply, if the list is missing or empty, the
        // dialog settings are missing, or there is no activity.
        if (list != null && list.size() > 0 && dialog != null && _requestHandler.getActivity() != null)
        {
            ArrayList<ChaynsSelectDialogListItem> items = new ArrayList<ChaynsSelectDialogListItem>();
            for (int i = 0; i < list.size(); i++)
            {
                // Entries that are null or have no value are left out; the rest keep their order.
                if (list.get(i) != null && list.get(i).getValue() != null)
                {
                    String iconName = null;
                    String iconColor = null;
                    // An icon colour is only used together with an icon name; a colour without a
                    // name is dropped.
                    if (list.get(i).getIcon() != null && list.get(i).getIcon().getName() != null)
                    {
                        iconName = list.get(i).getIcon().getName();
                        if (list.get(i).getIcon().getColor() != null)
                            iconColor = list.get(i).getIcon().getColor();
                    }
                    // An image takes the place of the icon name when both exist, e.g. image
                    // "a.png" with icon name "star" gives "a.png", while the icon's colour is
                    // still passed.
                    ChaynsSelectDialogListItem dialogItem = new ChaynsSelectDialogListItem(list.get(i).getImage() != null ? list.get(i).getImage() : iconName, iconColor, list.get(i).getValue(), list.get(i).getName(), list.get(i).isSelected());
                    items.add(dialogItem);
                }

            }

            ChaynsDialogManager.showSelectDialog(_requestHandler.getActivity(), dialog.getTitle(), dialog.getMessage(), dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE), dialog.getButtonIcon(ShowDialogCall.ButtonTypes.POSITIVE), dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE), dialog.getButtonIcon(ShowDialogCall.ButtonTypes.NEGATIVE), dialog.isMultiselect(), dialog.isQuickfind(), items, dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.POSITIVE),
                    dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.NEGATIVE), new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>()
                    {
                        @Override
                        public void callback(ArrayList<ChaynsSelectDialogListItem> Value)
                        {
                            // A non-empty selection is reported as the positive button type and a
                            // null or empty one as negative, so the button type is derived from
                            // the selection alone.
                            int buttonType = (Value != null && Value.size() > 0) ? ShowDialogCall.ButtonTypes.POSITIVE.getValue() : ShowDialogCall.ButtonTypes.NEGATIVE.getValue();
                            injectJavascript(_requestHandler, callback, new ShowSelectDialogCallResponse(buttonType, Value));
                        }
                    });

        }
    }

    private class ShowSelectDialogCallResponse
    {
        /**
         * selection is always a list, empty when nothing was chosen, and null items in the
         * returned list are skipped.
         */
        public ShowSelectDialogCallResponse(int _buttonType, ArrayList<ChaynsSelectDialogListItem> _items)
        {
            buttonType = _buttonType;
            selection = new ArrayList<SelectItem>();
            if (_items != null && _items.size() > 0)
            {
                for (int i = 0; i < _items.size(); i++)
                {
                    if (_items.get(i) != null)
                        selection.add(new SelectItem(_items.get(i)));
                }
            }
        }

        private int buttonType;
        private ArrayList<SelectItem> selection;

        /**
         * Reply form of one chosen item: name comes from the item's getValue, value from its
         * getKey and jsonObject from its getJSONObject.
         */
        private class SelectItem
        {
            public SelectItem(ChaynsSelectDialogListItem _item)
            {
                name = _item.getValue();
                value = _item.getKey();
                jsonObject = _item.getJSONObject();
            }

            private String name;
            private Object value;
            private Object jsonObject;
        }
    }

    /**
     * One list entry as sent by the page; it needs a value to appear in the dialog, while image
     * and icon are optional.
     */
    private class JSONSelectItem
    {
        private String name;

        private Object value;

        private boolean isSelected;

        private String image;

        private Icon icon;

        public String getName()
        {
            return name;
        }

        public Object getValue()
        {
            return value;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        public String getImage()
        {
            return image;
        }

        public Icon getIcon()
        {
            return icon;
        }

        /**
         * Optional icon of an entry; its name is used only when image is absent, and its color
         * only when name is set.
         */
        public class Icon
        {
            private String name;

            private String color;

            public String getName()
            {
                return name;
            }

            public String getColor()
            {
                return color;
            }
        }
    }
}
