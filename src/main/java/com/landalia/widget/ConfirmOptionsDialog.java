/*
 * Shows a dimmed dialog with a title and one tappable action text, and passes taps on that text to
 * a registered listener. Every constructor inflates the same layout, runs initUI to dim the window
 * and bind the views, and then colours the action text with a color state list. The four-argument
 * form takes that list as a resource id; the other forms use the blue selector. The text setters
 * write into the views that initUI binds, so they work on any constructed instance.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranovio.ieye.R;

public class ConfirmOptionsDialog extends BaseDialog {

	private TextView tv_title, tv_modify;
	private OnConfirmOptionsListener onConfirmOptionsListener;
	
	public interface OnConfirmOptionsListener {
		void modify();
	}
	
	public ConfirmOptionsDialog(Context context) {
		super(context);		
		setContentView(R.layout.dialog_confirmoptions);
		initUI();
		// A color state list lets the action text change colour with its state, for example when
		// pressed, rather than keeping one fixed colour.
		tv_modify.setTextColor(context.getResources().getColorStateList(SELECTOR_BLUE_TEXT));
	}

	public ConfirmOptionsDialog(Context context, int theme) {
		super(context, theme);		
		setContentView(R.layout.dialog_confirmoptions);
		initUI();
		tv_modify.setTextColor(context.getResources().getColorStateList(SELECTOR_BLUE_TEXT));
	}
	
	/**
	 * _default is not read; selector must be a color state list resource id, such as one of the
	 * constants at the end of the class.
	 */
	public ConfirmOptionsDialog(Context context, int theme, int _default, int selector) {
		super(context, theme);		
		setContentView(R.layout.dialog_confirmoptions);
		initUI();
		tv_modify.setTextColor(context.getResources().getColorStateList(selector));
	}
	
	private void initUI() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes(); 
        // dimAmount 0.5 darkens what lies behind the dialog at half strength; the FLAG_DIM_BEHIND
        // flag added below is what makes the window apply it.
        layoutParams.dimAmount = 0.5f; 
        getWindow().setAttributes(layoutParams); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		
		tv_modify.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Taps made before setOnConfirmOptionsListener has been called do nothing.
				if (null != onConfirmOptionsListener) {
					onConfirmOptionsListener.modify();
				}
			}
		});
	}
	
	public void setOnConfirmOptionsListener(OnConfirmOptionsListener o) {
		this.onConfirmOptionsListener = o;
	}
	
	public void setTitle(String s) {
		tv_title.setText(s);
	}
	
	public void setLeft(String s) {

	}
	
	public void setRight(String s) {
		tv_modify.setText(s);	
	}
	
	public void setMiddle(String s) {
		
	}

	/**
	 * Color resource ids meant to be passed as the selector argument of the four-argument
	 * constructor.
	 */
	public static final int SELECTOR_BLUE_TEXT = R.color.selector_blue_text_button;
	public static final int SELECTOR_GARY_TEXT = R.color.selector_gray_text_button;

}
