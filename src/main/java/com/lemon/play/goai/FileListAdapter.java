package com.lemon.play.goai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.lemon.go.prajna.R;

import java.util.Map;
import java.util.Set;

/**
 * Builds the rows of a single-choice list of names, each row holding a checkable button. It shares
 * rowViews, selectedName and nameByButton with SelectionClickListener: the adapter records each
 * new row and the name its button shows, and the listener reads them to check the tapped row and
 * store its name.
 */
class FileListAdapter extends ArrayAdapter {
    final MainActivity activity;
    private final LayoutInflater inflater;
    private final Set rowViews;
    private final View.OnClickListener rowClickListener;
    /**
     * A one-element array, so the listener's write to index 0 is seen here when rows are bound
     * again.
     */
    private final String[] selectedName;
    private final Map nameByButton;

    FileListAdapter(MainActivity activity, Context context, int layout, String[] items,
            LayoutInflater inflater, Set rowViews, View.OnClickListener rowClickListener, String[] selectedName,
            Map nameByButton) {
        super(context, layout, items);
        this.activity = activity;
        this.inflater = inflater;
        this.rowViews = rowViews;
        this.rowClickListener = rowClickListener;
        this.selectedName = selectedName;
        this.nameByButton = nameByButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        CompoundButton button;
        // New rows go into rowViews so the click listener can uncheck them later. The button is
        // not clickable, so clicks reach the row. The delete button is hidden.
        if (convertView == null) {
            row = inflater.inflate(R.layout.load_game_list_entry, null);
            rowViews.add(row);
            row.setOnClickListener(rowClickListener);
            button = row.findViewById(R.id.fileNameTextView);
            button.setClickable(false);
            row.findViewById(R.id.fileDeleteButton).setVisibility(View.GONE);
        } else {
            row = convertView;
            button = convertView.findViewById(R.id.fileNameTextView);
        }

        String item = (String) getItem(position);
        // Recycled rows are checked again by name, so a reused row shows the right state;
        // nameByButton is overwritten because the button now shows another item.
        button.setChecked(item.equals(selectedName[0]));
        nameByButton.put(button, item);
        button.setText(item);
        return row;
    }
}
