/*
 * Shows a dialog over a dimmed background, with a title, a close icon and a scroll area that the
 * caller fills with its own view. The caller passes one view to addView and may set a title. The
 * close icon and an optional tx_know button inside the added view both dismiss the dialog.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranovio.ieye.R;

/**
 * 提示窗口
 */
public class PromptMediumDialog extends BaseDialog {
    private Context context;
    private ImageView iv_close;
    private ScrollView l_content;
    private TextView tx_title;
    private String title;

    public PromptMediumDialog(@NonNull Context context) {
        this(context,R.style.dialog);
        this.context=context;
    }

    public PromptMediumDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_prompt_medium);
        initUI();
    }

    private void initUI(){
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the screen behind the dialog to half darkness. FLAG_DIM_BEHIND is what makes
        // dimAmount take effect.
        lp.dimAmount=0.5f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tx_title=(TextView)findViewById(R.id.tx_title);
        iv_close=(ImageView)findViewById(R.id.iv_close);
        l_content=(ScrollView)findViewById(R.id.l_content);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void addView(View view){
        // ScrollView accepts only one direct child, so call this once per dialog.
        l_content.addView(view);
        // The lookup runs after the view is added, so a tx_know inside the supplied view is found
        // and set to dismiss. If there is none, nothing is wired.
        TextView tx_know=(TextView)findViewById(R.id.tx_know);
        if (tx_know!=null){
            tx_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
        }
    }

    public void setTitle(String title){
        this.title=title;
        tx_title.setText(title);
    }

}
