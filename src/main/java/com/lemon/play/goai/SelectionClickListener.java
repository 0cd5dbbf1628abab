package com.lemon.play.goai;

import android.view.View;
import android.widget.CompoundButton;

import com.lemon.go.prajna.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Makes a list of rows act as a single choice. A click enables OK, checks only the clicked row's
 * button and writes that row's name, taken from the map the adapter fills, into selectedName[0].
 */
class SelectionClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final View okButton;
    private final Set rowViews;
    private final String[] selectedName;
    private final Map nameByButton;

    SelectionClickListener(MainActivity activity, View okButton, Set rowViews, String[] selectedName,
            Map nameByButton) {
        this.activity = activity;
        this.okButton = okButton;
        this.rowViews = rowViews;
        this.selectedName = selectedName;
        this.nameByButton = nameByButton;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        // The OK button becomes enabled as soon as any row is picked.
        okButton.setEnabled(true);
        Iterator iterator = rowViews.iterator();
        while (iterator.hasNext()) {
            View row = (View) iterator.next();
            // Identity test: if the clicked view is not one of rowViews, every row is unchecked
            // and selectedName keeps its old value.
            boolean checked = row == v;
            CompoundButton button = row.findViewById(R.id.fileNameTextView);
            button.setChecked(checked);
            if (checked) {
                selectedName[0] = (String) nameByButton.get(button);
            }
        }
    }
}
