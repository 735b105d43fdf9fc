/*
 * Rows are made once, from the menu's top-level items at construction, and show visibility and
 * checks only when refreshed; the library's view follows menu changes as they happen and shows
 * submenus.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's NavigationView: shows the header layout and one clickable row
 * per item of the menu given in the layout (app:headerLayout, app:menu); the checked item's row is
 * highlighted and tapping a row tells the listener.
 */
public class NavigationView extends ScrollView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final Menu menu;
    private final LinearLayout list;
    private final List<MenuItem> items = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private int headerCount;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        int header = attrs.getAttributeResourceValue(APP_NS, "headerLayout", 0);
        if (header != 0) {
            LayoutInflater.from(context).inflate(header, list, true);
            headerCount = list.getChildCount();
        }
        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        int menuRes = attrs.getAttributeResourceValue(APP_NS, "menu", 0);
        if (menuRes != 0) popup.getMenuInflater().inflate(menuRes, menu);
        addRows(menu);
        refresh();
    }

    private void addRows(Menu m) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < m.size(); i++) {
            final MenuItem item = m.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            list.addView(row);
            row.setId(item.getItemId());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's result is ignored; in the library a true result also checks
                    // the tapped item.
                    if (listener != null) listener.onNavigationItemSelected(item);
                }
            });
            items.add(item);
            rows.add(row);
        }
    }

    /** Shows the menu's current visibility and check marks. */
    private void refresh() {
        for (int i = 0; i < rows.size(); i++) {
            MenuItem item = items.get(i);
            rows.get(i).setVisibility(item.isVisible() ? VISIBLE : GONE);
            rows.get(i).setBackgroundColor(item.isChecked() ? 0x22000000 : Color.TRANSPARENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    public Menu getMenu() {
        return menu;
    }

    /** The header view at index. */
    public View c(int index) {
        return index < headerCount ? list.getChildAt(index) : null;
    }

    /** Checks the item (if checkable) and unchecks the others. */
    public void setCheckedItem(int id) {
        MenuItem checked = menu.findItem(id);
        if (checked == null || !checked.isCheckable()) return;
        for (MenuItem item : items) {
            if (item != checked && item.isChecked()) item.setChecked(false);
        }
        checked.setChecked(true);
        refresh();
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
