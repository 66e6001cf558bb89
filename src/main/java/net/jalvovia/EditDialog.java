/*
 * An AlertDialog builder with an EditText as its custom view. Buttons must be added to the builder
 * before showInput, because create() builds the dialog from the builder's state at that moment.
 */
package net.jalvovia;

import android.content.Context;
import android.widget.EditText;

public class EditDialog extends androidx.appcompat.app.AlertDialog.Builder {
    public EditText input=null;
    public androidx.appcompat.app.AlertDialog dialog = null;

    public EditDialog(Context ctx) {
        super(ctx);
        input = new EditText(ctx);
        // the EditText becomes the dialog's custom view
        setView(input);
    }

    public void showInput(String title, String msg, String defValue,String hint){
        dialog = create();
        // The dialog cannot be dismissed by tapping outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // The text is set after create(), and the same EditText is reused on every call.
        input.setText(defValue);
        input.setHint(hint);
        dialog.show();
    }
}
