package net.jalvovia;

import android.content.Context;
import android.widget.EditText;

public class EditDialog extends b.b.k.i_2.a_2 {
    public EditText input=null;
    public b.b.k.i_2 dialog = null;

    public EditDialog(Context ctx) {
        super(ctx);
        input = new EditText(ctx);
        // the EditText becomes the dialog's custom view
        a.z = input;
        a.y = 0;
        a.E = false;
    }

    public void showInput(String title, String msg, String defValue,String hint){
        dialog = a();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.g.a(msg);
        input.setText(defValue);
        input.setHint(hint);
        dialog.show();
    }
}
