package com.lemon.play.goai;

import android.view.View;
import android.widget.CompoundButton;

import com.lemon.go.prajna.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Works like a radio group over the rows. It checks only the clicked row and stores that row's
 * name in the shared one-slot holder.
 */
class SelectionClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final View view;
    private final Set rowViews;
    private final String[] selectedName;
    private final Map nameByButton;

    SelectionClickListener(MainActivity activity, View view, Set set, String[] nameHolder, Map map) {
        this.activity = activity;
        this.view = view;
        this.rowViews = set;
        this.selectedName = nameHolder;
        this.nameByButton = map;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        // The given view becomes enabled as soon as any row is picked.
        view.setEnabled(true);
        Iterator iterator = rowViews.iterator();
        while (iterator.hasNext()) {
            View row = (View) iterator.next();
            boolean checked = row == v;
            CompoundButton button = row.findViewById(R.id.fileNameTextView);
            button.setChecked(checked);
            if (checked) {
                selectedName[0] = (String) nameByButton.get(button);
            }
        }
    }
}
