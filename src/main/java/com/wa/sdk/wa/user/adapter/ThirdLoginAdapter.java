/*
 * Shows one tappable tile per login type in a RecyclerView list, keeping the types in the order
 * they were added and skipping nulls. Each tile shows a spinner while its logo loads, then either
 * the logo alone or, if loading fails, the display name alone. The click listener is handed to
 * each holder when it is bound, and a holder drops repeat taps that come within a configured
 * interval.
 */
package com.wa.sdk.wa.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.WAConfig;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party login adapter
 */
public class ThirdLoginAdapter extends RecyclerView.Adapter<ThirdLoginAdapter.ThirdLoginViewHolder> {

    /**
     * Display order is insertion order; the list only grows, through addLoginType.
     */
    private final List<WASdkLoginType> loginTypes;
    /**
     * Read at bind time, so a holder bound before this is replaced keeps calling the listener it
     * was bound with.
     */
    private OnLoginTypeClickListener listener;

    public ThirdLoginAdapter() {
        loginTypes = new ArrayList<>();
    }

    public void setOnItemClickListener(OnLoginTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return loginTypes.size();
    }

    /**
     * Dropping null here lets bind read fields from every item without a check.
     */
    public void addLoginType(WASdkLoginType loginType) {
        if (loginType == null) {
            return;
        }

        loginTypes.add(loginType);
    }

    public boolean isEmpty() {
        return loginTypes.isEmpty();
    }

    @Override
    public ThirdLoginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayout = inflater.inflate(R.layout.wa_sdk_item_third_login_rect, parent, false);
        return new ThirdLoginViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(ThirdLoginViewHolder holder, int position) {
        // The position indexes the list directly, so item order is display order.
        holder.bind(loginTypes.get(position), listener);
    }

    /**
     * Caches the tile's three child views so bind does not look them up again on each rebind.
     */
    public static class ThirdLoginViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView nameView;
        private final ProgressBar progressBar;

        public ThirdLoginViewHolder(View itemLayout) {
            super(itemLayout);
            icon = itemLayout.findViewById(R.id.wa_sdk_iv_icon);
            nameView = itemLayout.findViewById(R.id.wa_sdk_tv_name);
            progressBar = itemLayout.findViewById(R.id.wa_sdk_pb_progress);
        }

        public void bind(final WASdkLoginType loginType, final OnLoginTypeClickListener listener) {
            Context context = itemView.getContext();
            // Loading state: the icon and name are INVISIBLE rather than GONE, so the tile keeps
            // its size while the spinner shows.
            progressBar.setVisibility(View.VISIBLE);
            icon.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            // The name is set before loading starts so it is ready as the fallback if the logo
            // fails.
            nameView.setText(WASdkProperties.getInstance().getChannelDisplayName(loginType.getPlatform()));
            ImageUtils.loadImage(context, loginType.getLogoUrl(), icon, new ImageUtils.ImageLoadCallback() {
                @Override
                public void fail(Exception e) {
                    // On failure the icon is removed and the text name takes its place.
                    icon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    nameView.setVisibility(View.VISIBLE);
                }

                @Override
                public void success() {
                    icon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                }
            });
            // The background is set again on every bind, so a recycled holder always gets the
            // ripple.
            Drawable drawable = itemView.getResources().getDrawable(R.drawable.wa_sdk_ripple_login_dialog_btn);
            itemView.setBackground(drawable);
            // A new listener is made on each bind, so the tap timer starts from zero whenever a
            // holder is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                private long lastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // Ignore repeated clicks within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < WAConfig.PREVENT_MULTIPLE_TAP_TIME) {
                        return;
                    }
                    // The time is stored only for accepted taps; with a 1000 ms interval, taps at
                    // 0, 600 and 1100 ms call the listener at 0 and 1100 and drop the one at 600.
                    lastClickTime = SystemClock.elapsedRealtime();
                    listener.onLoginTypeSelected(loginType);
                }
            });
        }
    }

    /**
     * Receives the login type of the tile that was tapped.
     */
    public interface OnLoginTypeClickListener {
        void onLoginTypeSelected(WASdkLoginType loginType);
    }
}
