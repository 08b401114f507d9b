/*
 * A full-screen dialog that shows a notice text with a character ID and a UID, each with a
 * copy-to-clipboard button, plus a loading state. The constructor inflates the layout, stretches
 * the window, finds the views and registers this dialog as their click listener. setNoticeInfo,
 * showContent and showLoading can therefore be called right after construction. showLoading and
 * showContent swap visibility between the content and loading views. Closing through the button or
 * any dismiss call informs the NoticeDialogListener after the dialog is gone.
 */
package com.wa.sdk.wa.user.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.wa.R;

public class UserNoticeDialog extends Dialog implements View.OnClickListener {

    private View contentLayout = null;
    private ImageButton closeButton = null;
    private TextView contentText = null;
    private TextView characterIdText = null;
    private Button copyCharacterIdButton = null;
    private TextView uidText = null;
    private Button copyUidButton = null;
    private View loadingView = null;

    private NoticeDialogListener noticeListener = null;

    public UserNoticeDialog(Context ctx){
        super(ctx,R.style.WAActivityTheme);
        setupWindow();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        copyCharacterIdButton.setOnClickListener(this);
        copyUidButton.setOnClickListener(this);
    }

    private void findViews() {
        contentLayout = findViewById(R.id.ll_content);
        closeButton = findViewById(R.id.ibtn_close);
        contentText = findViewById(R.id.tv_content);
        characterIdText = findViewById(R.id.tv_character_id);
        copyCharacterIdButton = findViewById(R.id.btn_copy_character_id);
        uidText = findViewById(R.id.tv_uid);
        copyUidButton = findViewById(R.id.btn_copy_uid);
        loadingView = findViewById(R.id.ll_loading);
    }

    private void setupWindow() {
        // The layout must be set before findViews, because findViewById searches the content set
        // here.
        setContentView(R.layout.wa_sdk_layout_user_notice_dialog);

        Window window = getWindow();
        // getWindow can return null; the size and gravity settings are then skipped, but views and
        // listeners are still wired.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Set dialog to fullscreen size
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;

            window.setAttributes(layoutParams);
        }

        findViews();
        bindListeners();
    }

    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed before the listener runs, and the listener fires on every
        // dismiss call, not only on the close button.
        super.dismiss();
        if(noticeListener != null) {
            noticeListener.onDismiss();
        }
    }

    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; the three ids match the views that bindListeners registered.
        if(view.getId() == R.id.ibtn_close) {
            dismiss();
        } else if(view.getId() == R.id.btn_copy_character_id) {
            // Copies the text currently shown, i.e. whatever setNoticeInfo last set.
            copyToClipboard(characterIdText.getText().toString());
        } else if(view.getId() == R.id.btn_copy_uid) {
            copyToClipboard(uidText.getText().toString());
        }
    }

    public void setNoticeInfo(String content, String characterId, String uid) {
        // Null or empty content hides the text view, while both IDs are always set, even when
        // empty.
        if(TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        characterIdText.setText(characterId);
        uidText.setText(uid);
    }

    public void setListener(NoticeDialogListener listener) {
        noticeListener = listener;
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text",text);
        clipboard.setPrimaryClip(clipData);
        // The string is looked up by name at runtime; getIdentifier returns 0 when no resource of
        // that name and type exists in the app package.
        Toast.makeText(getContext(), getResourceId("wa_sdk_copied","string"), Toast.LENGTH_SHORT).show();
    }

    private int getResourceId(String resourceName,String type) {
        return getContext().getResources().getIdentifier(resourceName, type, getContext().getPackageName());
    }

    public interface NoticeDialogListener {
        void onDismiss();
    }
}
