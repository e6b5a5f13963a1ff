/*
 * Builds a dialog with one message and a confirm button, finding its style, layout and view ids by
 * name through ResourceUtil. Builder.create inflates the layout and attaches it to a new dialog.
 * It then sets the message text and wires the confirm button. The Builder keeps the last dialog it
 * created, so its dismiss() closes that one.
 */
package cn.evmevex.commsdk.core.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;

/**
 * ios风格的弹窗
 * @ClassName: IosStyleDialog
 */
public class IosStyleDialog extends Dialog {

    public IosStyleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener clickListener;
        private IosStyleDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmListener(DialogInterface.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        @SuppressLint("ResourceType")
        public IosStyleDialog create(String message) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             dialog =
                    new IosStyleDialog(context, ResourceUtil.getStyleId(context,"yyxx_comm_base_dialog"));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context,"yyxx_comm_ios_style_dialog"), null);
            // The layout must be attached before the findViewById calls below, because they search
            // the dialog's own window and find nothing in views that are not attached yet.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView confirmButton = dialog.findViewById(ResourceUtil.getId(context,"confirm"));
            TextView contentText = dialog.findViewById(ResourceUtil.getId(context,"content"));
            // Only the confirm button is null-checked; the layout must contain a view named
            // content, or this line throws.
            contentText.setText(message);
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // With a listener set, the dialog is not dismissed here, so the
                            // listener has to close it if it should close.
                            clickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            return dialog;
        }
        /**
         * Closes the most recently created dialog; calling this before create() throws
         * NullPointerException.
         */
        public void dismiss() {
            dialog.dismiss();
        }
    }
}
