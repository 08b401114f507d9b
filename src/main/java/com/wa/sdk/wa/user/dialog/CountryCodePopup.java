/*
 * A dropdown popup that lists country dialing codes under a search box and reports the chosen
 * country with its flag resource to a listener. The constructor copies the given list, then runs
 * setupView to inflate the layout, size the window and find the list views, and then setupList to
 * attach the adapter. This order matters because setupList reads the content view and countryList
 * that setupView sets. Typing is debounced on the main looper, then filtered from allCountries
 * into filteredCountries. updateList copies that result into the adapter and switches between the
 * list and an empty-state view. A row click notifies the listener and dismisses the popup.
 */
package com.wa.sdk.wa.user.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.WASdkLogTag;
import com.wa.sdk.wa.common.entity.CountryCodeItem;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CountryCodePopup extends PopupWindow {
    /**
     * Master list, filled once in the constructor and only read afterwards; every search filters
     * from it.
     */
    private final ArrayList<CountryCodeItem> allCountries = new ArrayList<>();
    /**
     * Current search result, cleared and refilled by each search; updateList copies it into the
     * adapter's own list.
     */
    private final ArrayList<CountryCodeItem> filteredCountries = new ArrayList<>();
    private CountryCodeAdapter adapter;
    private RecyclerView countryList;
    private View emptyView;
    private OnCountryPickedListener listener;

    public CountryCodePopup(Context context, List<CountryCodeItem> countryList,
                            int widthInParent) {
        super(context);
        // addAll copies the elements, so later changes to the caller's list do not change what the
        // popup shows; a null list throws here.
        this.allCountries.addAll(countryList);
        setupView(context, widthInParent);
        setupList();
    }

    private void setupList() {
        Context context = getContentView().getContext();
        adapter = new CountryCodeAdapter();
        // The click handler captures the content view's context, which onCountrySelected uses to
        // look up the flag resource.
        adapter.setItemClickListener(item -> {
            onCountrySelected(context, item);
        });
        this.countryList.setAdapter(adapter);
        this.countryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Before any search the list shows every country.
        filteredCountries.addAll(allCountries);
        updateList(filteredCountries);
    }


    private void setupView(Context context, int widthInParent) {
        View contentView = View.inflate(context, R.layout.wa_sdk_popup_country_number, null);
        setContentView(contentView);
        LogUtil.w(WASdkLogTag.TAG, "WAIntlDialingCodePopup: widthInParent:" + widthInParent);
        // Adds about 5dp to the requested width; showAnchored shifts the popup left by half of
        // this extra so it overhangs both sides equally.
        setWidth(widthInParent + getPaddingPx());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the search EditText can take keyboard input inside the popup.
        setFocusable(true);
        EditText editText = contentView.findViewById(R.id.wa_edt_search);
        // searchWatcher is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        editText.addTextChangedListener(searchWatcher);
        countryList = contentView.findViewById(R.id.wa_recv_country_number);
        emptyView = contentView.findViewById(R.id.wa_tv_empty_data);
    }

    private void onCountrySelected(Context context, CountryCodeItem code) {
        LogUtil.d(WASdkLogTag.TAG, "选择国家：" + code.getName() + "，简码：" + code.getCountryCode() + "，区号：" + code.getDialingCode());
        if (listener != null) {
            listener.onCountryPicked(code, IntlDialingCodeUtils.getFlagResId(context, code.getCountryCode()));
        }
        // The popup closes after a pick even when no listener is set.
        dismiss();
    }

    private void updateList(ArrayList<CountryCodeItem> codeList) {
        this.adapter.items.clear();
        this.adapter.items.addAll(codeList);
        this.adapter.notifyDataSetChanged();
        // An empty result hides the RecyclerView and shows emptyView instead.
        if (codeList.size() > 0) {
            countryList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            countryList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private int getPaddingPx() {
        // Converts 5dp to pixels with rounding using the system display density; e.g. density 3.0
        // gives 15.5, which is truncated to 15.
        return (int) (Resources.getSystem().getDisplayMetrics().density * 5 + 0.5f);
    }

    /**
     * Positions the popup relative to the anchor's bottom-left corner. The anchor's bounds are
     * first converted into containerView coordinates. Example: an anchor at left 40, top 100
     * inside the container with 10px of padding gives showAsDropDown(anchor, -45, 100), so the
     * popup starts at the container's left edge minus half the padding and drops by the anchor's
     * top offset.
     */
    public void showAnchored(View paddingView, ViewGroup containerView) {
        Rect rect = new Rect();
        paddingView.getDrawingRect(rect);
        containerView.offsetDescendantRectToMyCoords(paddingView, rect);
        int offsetY = rect.top;
        int offsetX = -rect.left - (getPaddingPx() / 2);
        showAsDropDown(paddingView, offsetX, offsetY);
    }

    public void setListener(OnCountryPickedListener listener) {
        this.listener = listener;
    }

    public interface OnCountryPickedListener {
        void onCountryPicked(CountryCodeItem countryCode, int flagResId);
    }

    private final TextWatcher searchWatcher = new TextWatcher() {

        // Bound to the main looper, so filtering and list updates run on the UI thread whichever
        // thread posts the message.
        private final Handler handler = new android.os.Handler(Looper.getMainLooper(), this::handleMessage);

        private boolean handleMessage(Message msg) {
            filterCountries((String) msg.obj);
            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            scheduleSearch(s);
        }

        // Debounces the search: only the last input within one second is filtered
        private void scheduleSearch(Editable s) {
            // Removing any pending message with what = 100 cancels the search scheduled by the
            // previous keystroke.
            this.handler.removeMessages(100);
            Message msg = new Message();
            msg.what = 100;
            // toString takes a snapshot, because the Editable keeps changing as the user types.
            msg.obj = s.toString();
            this.handler.sendMessageDelayed(msg, 1000);
        }

        private void filterCountries(String key) {
            filteredCountries.clear();
            if (TextUtils.isEmpty(key)) {
                filteredCountries.addAll(allCountries);
                updateList(filteredCountries);
                return;
            }
            // An optional '+' followed by 1 to 5 digits is matched as a substring of
            // "+<dialingCode>"; e.g. "86" matches both "+86" and "+886", and "+1" matches every
            // code starting with 1.
            boolean isNumberKey = Pattern.matches("^[+]?\\d{1,5}$", key);
            // Exactly two letters, all lowercase or all uppercase; "cn" and "CN" qualify, while
            // "Cn" falls through to the name search. The key is lowercased and codeKey is not, so
            // only lowercase letters in codeKey can match.
            boolean isCodeKey = Pattern.matches("^[a-z]{2}$|^[A-Z]{2}$", key);
            for (int i = 0; i < allCountries.size(); i++) {
                CountryCodeItem code = allCountries.get(i);
                String name = code.getName();
                String codeKey = code.getCountryCode();
                String numberKey = "+" + code.getDialingCode();
                if (isNumberKey) {
                    if (numberKey.contains(key)) {
                        filteredCountries.add(code);
                    }
                } else if (isCodeKey) {
                    if (codeKey.contains(key.toLowerCase())) {
                        filteredCountries.add(code);
                    }
                } else {
                    // Any other key is a case-insensitive substring match on the country name.
                    if (name.toLowerCase().contains(key.toLowerCase())) {
                        filteredCountries.add(code);
                    }
                }
            }
            updateList(filteredCountries);
        }
    };

    private static class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeViewHolder> {

        /**
         * Owned by the adapter and refilled only by updateList, which calls notifyDataSetChanged
         * after each change.
         */
        private final List<CountryCodeItem> items = new ArrayList<>();
        private CountryItemClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(CountryItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_sdk_item_country_number, parent, false);
            return new CountryCodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
            holder.bind(items.get(position), itemClickListener);
        }

        public interface CountryItemClickListener {
            void onItemClick(CountryCodeItem code);
        }
    }

    private static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagView;
        private TextView nameView;
        private TextView numberView;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            this.flagView = itemView.findViewById(R.id.wa_iv_flag);
            this.nameView = itemView.findViewById(R.id.wa_tv_name);
            this.numberView = itemView.findViewById(R.id.wa_tv_number);
        }

        public void bind(CountryCodeItem item, CountryCodeAdapter.CountryItemClickListener itemClickListener) {
            Context context = itemView.getContext();
            String name = item.getName();
            String code = item.getCountryCode();
            String number = "+" + item.getDialingCode();
            // The flag is looked up on every bind from the item's country code.
            int flagId = IntlDialingCodeUtils.getFlagResId(context, code);
            flagView.setImageResource(flagId);
            nameView.setText(name);
            numberView.setText(number);
            // The click listener is replaced on each bind, so a recycled row always reports the
            // item it currently shows.
            itemView.setOnClickListener(view -> {
                dispatchClick(itemClickListener, item, view);
            });
        }

        private static void dispatchClick(CountryCodeAdapter.CountryItemClickListener itemClickListener, CountryCodeItem item, View view) {
            // setupList always sets a listener before the adapter is attached, so this call has a
            // target for every row.
            itemClickListener.onItemClick(item);
        }
    }
}
