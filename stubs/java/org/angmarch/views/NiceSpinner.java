/*
 * Small replacement for the NiceSpinner widget (org.angmarch.views), which no registry serves:
 * a text view that shows the selected entry and, when tapped, a list to pick another from.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {

    private final List<Object> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            ListPopupWindow popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            popup.setOnItemClickListener((parent, view, position, id) -> {
                setSelectedIndex(position);
                popup.dismiss();
            });
            popup.show();
        });
    }

    public <T> void attachDataSource(List<T> list) {
        items.clear();
        items.addAll(list);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        setText(items.isEmpty() ? "" : String.valueOf(items.get(position)));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
