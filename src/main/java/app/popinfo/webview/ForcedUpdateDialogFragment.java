/*
 * A dialog whose button opens the browser at the address passed in the "UPDATE_URL" argument.
 * onCreateDialog builds a plain Dialog that ignores touches outside it. onCreateView supplies the
 * content, and onActivityCreated wires the button.
 */
package app.popinfo.webview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.layout.binding.UpdateBinding;
import app.state.ScreenTransitionUtil;

import net.apire.R;

public class ForcedUpdateDialogFragment extends DialogFragment {
    public UpdateBinding binding;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.binding = (UpdateBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_forced_update, viewGroup, false);
        return this.binding.getRoot();
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.binding.updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The argument is read at click time, so the caller must set arguments with
                // "UPDATE_URL" before showing the dialog. Without them, getArguments() returns
                // null and the click throws.
                ScreenTransitionUtil.openBrowser(getContext(), getArguments().getString("UPDATE_URL"));
            }
        });
    }

    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity());
        // A touch outside the dialog does not dismiss it, so the update prompt stays up around the
        // button.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
