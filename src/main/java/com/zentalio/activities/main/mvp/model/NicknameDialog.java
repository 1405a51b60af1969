/*
 * Non-cancellable dialog that asks for a nickname and returns the answer as a Single. The
 * constructor inflates the layout and binds the name and submit views. requestNickname attaches
 * the submit listener when the Single is subscribed; clicking submit with a non-empty name
 * dismisses the dialog and emits the text, and with an empty name shows a toast.
 */
package com.zentalio.activities.main.mvp.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zentalio.R;

import io.reactivex.Single;

public class NicknameDialog extends Dialog {

    EditText name;
    Button submit;

    public NicknameDialog(final Context context) {
        super(context);
        // Back and outside touches cannot close the dialog, so submitting a name is the only way
        // to finish it.
        setCancelable(false);
        setContentView(R.layout.nickname_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ButterKnife.bind(this);
    }

    public Single<String> requestNickname() {
        return Single.create(emitter -> {
            // The listener is set only when the Single is subscribed, so clicks made before that
            // do nothing.
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (name.getText().length() > 0) {
                        dismiss();
                        emitter.onSuccess(name.getText().toString());
                    } else {
                        showNameError();
                    }
                }
            });
        });
    }

    public void showNameError() {
        Toast.makeText(getContext(), "Please input name", Toast.LENGTH_SHORT).show();
    }
}
