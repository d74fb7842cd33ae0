/*
 * A dialog that lists a guest's permission items with switches, above cancel and save buttons.
 * Switch taps toggle each item's state in place in the shared list. Save hands that same edited
 * list to the listener, so the caller reads the new states from its own objects.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranovio.ieye.R;
import com.landalia.adapter.VisitorPermissionAdapter;
import com.landalia.entity.PermissionItem;

import java.util.List;

/** Lets the user switch a guest's permission items; the right button saves, the left one cancels. */
public class VisitorPermissionDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView rightButton;
    private final List<PermissionItem> list;
    /**
     * May stay null; both buttons check it before use.
     */
    private onButtonClick listener;

    public VisitorPermissionDialog(Context context, List<PermissionItem> list) {
        super(context);
        this.list = list;
        LinearLayout card = newCard();
        titleView = newText(context.getString(R.string.configure_permisson_on_visitor), 17);
        card.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final VisitorPermissionAdapter adapter = new VisitorPermissionAdapter(context, list);
        adapter.setOnItemClickListener(new VisitorPermissionAdapter.OnItemClickListener() {
            @Override
            public void onSwitchClick(SwitchView view, PermissionItem item, int position) {
                // A greyed switch (mode 0) ignores the tap.
                if (view.getModeStatde() != 0) {
                    // State 1 becomes 0, and any other value, such as 0 or 2, becomes 1.
                    item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
                    // Redraws every row so the switch shows the item's new state.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        card.addView(recyclerView);
        LinearLayout row = newRow(card);
        TextView leftButton = newButton(context.getString(R.string.cancel), row);
        rightButton = newButton(context.getString(R.string.save), row);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before telling the listener, so the dialog is closed even when
                // no listener is set.
                dismiss();
                if (listener != null) {
                    listener.cancleClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not dismiss the dialog in this code; only the listener acts on it.
                if (listener != null) {
                    // Passes the list given at construction, which now holds the toggled states.
                    listener.saveClick(v, VisitorPermissionDialog.this.list);
                }
            }
        });
        setCardContent(card);
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setRightBTText(String text) {
        rightButton.setText(text);
    }

    public void setListener(onButtonClick listener) {
        this.listener = listener;
    }

    public interface onButtonClick {
        void saveClick(View view, List<PermissionItem> list);

        void cancleClick();
    }
}
