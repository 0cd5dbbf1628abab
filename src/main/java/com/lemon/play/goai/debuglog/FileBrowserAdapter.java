package com.lemon.play.goai.debuglog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * The file browser's rows. It works on the caller's own list of paths, so removing a row removes
 * the path from that list too. Rows show the file names, folders with a trailing slash.
 */
public class FileBrowserAdapter extends ArrayAdapter {

	private final List paths;

	public FileBrowserAdapter(Context context, List paths) {
		super(context, android.R.layout.simple_list_item_1, paths);
		this.paths = paths;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		File file = new File((String) paths.get(position));
		row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		return row;
	}

	public void removeItem(int position) {
		paths.remove(position);
	}
}
