/*
 * Handles the save dialog's confirm button. It checks the save directory and the typed name,
 * cleans the name, and saves to directory/name+extension. An existing target first raises an
 * overwrite prompt, whose cancel button reopens the save form with the same name. A missing
 * directory or an empty cleaned name shows an error, and dismissing it reopens the save form
 * without a date.
 */
package com.lemon.play.goai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.widget.EditText;

import com.lemon.go.prajna.R;

import java.io.File;

class SaveFileClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final EditText nameField;
	private final Resources resources;
	private final String extension;

	SaveFileClickListener(MainActivity mainActivity, EditText nameField, Resources resources, String extension) {
		this.activity = mainActivity;
		this.nameField = nameField;
		this.resources = resources;
		this.extension = extension;
	}

	public void onClick(DialogInterface d, int which) {
		activity.engine.playSound(1);

		File directory = activity.getSaveDirectory();
		Editable nameEditable = nameField.getText();
		String name = null;

		// name is reassigned inside the chain, first to the raw text, then to the trimmed,
		// sanitized form. The branch runs only if that form is non-empty; input of only spaces
		// trims to empty and falls to the error path.
		if (directory != null && nameEditable != null && (name = nameEditable
				.toString()) != null && (name = MainActivity.sanitizeFileName(name.trim())).length() != 0) {

			// extension is appended directly to the cleaned name with no separator added.
			File targetFile = new File(directory, name + extension);
			String path = targetFile.getAbsolutePath();

			if (targetFile.exists()) {

				// name is reassigned above, so this final copy lets the anonymous listener capture
				// it.
				final String fileName = name;

				DialogInterface.OnClickListener confirmListener =
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Whether this handler dismisses the prompt depends on the
								// activity's autoCloseForm flag.
								if (activity.autoCloseForm) {
									d.dismiss();
								}

								activity.saveToPath(path);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// Cancel reopens the save form filled in with the rejected name so
								// it can be changed.
								activity.showSaveForm(
										SaveMenuMode.SAVE_FORM_CURRENT, fileName, null);
								break;
							}
						}
					};

				new AlertDialog.Builder(activity)
						.setTitle(R.string.menuSaveLabel)
						.setIcon(R.drawable.saveLoadMenuIcon)
						.setMessage(
								resources.getString(
										R.string.fileAlreadyExistsMessage,
										path,
										resources.getString(
												R.string.overwriteButtonLabel)
										))
						.setNegativeButton(android.R.string.cancel, confirmListener)
						.setPositiveButton(R.string.overwriteButtonLabel, confirmListener)
						.show();
				// Nothing is written here; saving waits for the overwrite choice.
				return;
			}

			activity.saveToPath(path);
			return;
		}
		// The error shows as much of the attempted path as is known: a null directory or name adds
		// nothing, and name may already be the sanitized value.
		String filePath = ((directory == null) ? "" : (directory + "/"))
				+ ((name == null) ? "" : name);
		// Final copy for the dismiss listener below; it may be null.
		final String invalidName = name;

		activity.showMessage(resources.getString(
				R.string.invalidFileNameAlertMessage,
				filePath
				)
				).setOnDismissListener(
						new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								activity.showSaveForm(
										SaveMenuMode.SAVE_FORM_WITHOUT_DATE, invalidName, null);
							}
						}
						);
	}
}
