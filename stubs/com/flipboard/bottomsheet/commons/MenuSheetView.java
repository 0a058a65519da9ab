/*
 * Stand-in for MenuSheetView of Flipboard's bottomsheet library, which no registry here serves;
 * only the members that the app calls, and only the list form. It inflates a menu resource into
 * one row per item, showing the item's title on a solid background, and hands a tapped row's
 * MenuItem to the listener. The app passes no title, so none is shown.
 */
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {

    public enum MenuType {
        LIST
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final OnMenuItemClickListener listener;

    /**
     * The menu type and title are ignored here; the library's view shows a given title above its
     * items.
     */
    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void inflateMenu(int menuRes) {
        // A PopupMenu is the framework's public way to get an empty Menu to inflate into.
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextColor(Color.BLACK);
            row.setTextSize(18);
            row.setPadding(48, 36, 48, 36);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.LTGRAY));
            row.setBackground(background);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMenuItemClick(item);
                }
            });
            addView(row);
        }
    }
}
