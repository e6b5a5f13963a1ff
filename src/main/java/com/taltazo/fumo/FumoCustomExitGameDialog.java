/*
 * Builds a themed exit-confirmation dialog with a confirm and a cancel button, which forward
 * clicks to listeners supplied by the caller. Create inflates the layout into a new dialog and
 * keeps that dialog and its views in static fields. The Builder's text setters and dialogDismiss
 * then act on those static fields, so they must run after Create and reach only the dialog from
 * the latest Create.
 */
package com.taltazo.fumo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.support.AppUtils;

public class FumoCustomExitGameDialog extends Dialog {
 
    public FumoCustomExitGameDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Static, so every Builder shares it and each Create replaces it. The view fields below also
     * point into the latest dialog and stay null until the first Create.
     */
    private static FumoCustomExitGameDialog dialog;
    private static Button bt_exit_game;//确认退出游戏按钮
    private static Button bt_goon_game;//继续游戏按钮
    private static TextView issure_exit;//确定退出游戏

    public static class Builder {
 
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
 
        public Builder(Context context) {
            this.context = context;
        }
 
        /**
         * The listener is read when the button is clicked, not in Create, so it may be set later
         * but must be non-null before any click.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }
 
        public Builder setnegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public void setTitle(String title){
        	
        	// Writes to the same TextView as setContentText, so whichever of the two runs last
        	// decides the text.
        	issure_exit.setText(title);
        }
        
        public void dialogDismiss(){
        	// Dismisses the dialog from the latest Create by any Builder, which is not necessarily
        	// this Builder's dialog.
        	dialog.dismiss();
        }
        
        public void setConfirmText(String title){
        	
        	bt_exit_game.setText(title);
        }
        
        public void setCancelText(String title){
        	
        	bt_goon_game.setText(title);
        }
        
        public void setContentText(String text){
        	
        	issure_exit.setText(text);
        }
        
        public FumoCustomExitGameDialog Create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
            dialog = new FumoCustomExitGameDialog(context, ResourceUtil.getStyleId(context,"fumo_base_dialog"));
            // The buttons act on the dialog they belong to, not on a later one.
            final FumoCustomExitGameDialog created = dialog;
 
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context,"fumo_exit_game_dialog"), null);
            // In portrait the container is drawn at 90% size. Scaling does not change its layout
            // bounds.
            if(!AppUtils.isLandscape(context)){
                LinearLayout ll_exit_game = layout.findViewById(ResourceUtil.getId(context,"ll_exit_game"));
                ll_exit_game.setScaleX(0.9f);
                ll_exit_game.setScaleY(0.9f);
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The ids are looked up after addContentView, because the dialog's findViewById only
            // searches content that is already attached.
            bt_exit_game = dialog.findViewById(ResourceUtil.getId(context,"find_pwd_confirm_btn"));
            bt_goon_game = dialog.findViewById(ResourceUtil.getId(context,"find_pwd_cancel_btn"));
           
            // If the layout lacks a button, that button simply gets no listener instead of
            // failing.
            if (bt_exit_game != null) {
            	bt_exit_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	positiveButtonClickListener.onClick(created, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            
            if (bt_goon_game != null) {
            	bt_goon_game.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	negativeButtonClickListener.onClick(created, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            issure_exit = dialog.findViewById(ResourceUtil.getId(context,"issure_exit"));
            return dialog;
        }
    }
}
