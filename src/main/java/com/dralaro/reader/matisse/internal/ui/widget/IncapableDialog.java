/*
 * A dialog fragment that shows a title and message taken from its arguments, with an OK button
 * that dismisses it.
 */
package com.dralaro.reader.matisse.internal.ui.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells why a choice can't be made (too many, too large).
 */
public class IncapableDialog extends DialogFragment {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";

    /**
     * Title and message go into the arguments bundle, so they are still present when the system
     * recreates the dialog after a configuration change.
     */
    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both texts are read back from the arguments each time the dialog is built.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getArguments().getString(EXTRA_TITLE))
                .setMessage(getArguments().getString(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
