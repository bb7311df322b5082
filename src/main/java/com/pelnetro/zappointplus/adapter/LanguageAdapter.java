/*
 * Lists an array of locales as checkable rows and keeps the checked ones as a set of
 * Locale.toString() tags that the caller supplies and reads back. Each row shows the locale's name
 * in the current display locale, with its name in its own language underneath. Tapping a row
 * toggles its tag, and a set emptied by a tap falls back to English.
 */
package com.pelnetro.zappointplus.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.ViewHolders.SimpleView;

import java.util.Locale;
import java.util.Set;

public class LanguageAdapter extends RecyclerView.Adapter<SimpleView> {

    private static final String LOG_TAG = "LanguageAdapter";

    Locale currentLocale;
    Locale[] mLocales;
    /**
     * Shared with the caller: getCheckedSet returns this same instance, row clicks change it in
     * place, and it must be set before any row is bound.
     */
    Set<String> checkedMap;

    public Set<String> getCheckedSet() {
        return checkedMap;
    }

    public void setCheckedMap(Set<String> checkedMap) {
        this.checkedMap = checkedMap;
        notifyDataSetChanged();
    }

    @Override
    public SimpleView onCreateViewHolder(ViewGroup parent, int i) {
        SimpleView simpleView =  SimpleView.create(parent.getContext(), parent);
        // The checkbox only mirrors the state, so taps reach the row listener, which does the
        // toggling.
        simpleView.mCheck.setClickable(false);
        return simpleView;
    }

    @Override
    public void onBindViewHolder(SimpleView holder, int i) {
        Locale locale = mLocales[i];
        holder.mText.setText(locale.getDisplayName(currentLocale));
        final String tag = locale.toString();
        holder.mDescription.setText(locale.getDisplayName(locale));

        boolean isSelected = checkedMap.contains(tag);
        holder.mCheck.setChecked(isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG_TAG, "checkedMap " + checkedMap.size());
                if (checkedMap.contains(tag)) {
                    checkedMap.remove(tag);
                } else {
                    checkedMap.add(tag);
                }

                // keep at least one language selected
                if (checkedMap.isEmpty()) {
                    // Example: with only "en" checked, tapping English removes it and this line
                    // adds it straight back.
                    checkedMap.add(Locale.ENGLISH.toString());
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mLocales == null) {
            return 0;
        }
        return mLocales.length;
    }

    public void updateData(Locale currentLocale, Locale[] locales) {
        this.currentLocale = currentLocale;
        mLocales = locales;
        notifyDataSetChanged();
    }

}
