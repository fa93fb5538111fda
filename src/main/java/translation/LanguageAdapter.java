package translation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.translation.TranslationLanguage;

import java.util.List;

import util.DimenUtil;

/**
 * The rows of the translation effect's language dropdowns: one centered line per language, its
 * display name. The resource argument is kept for the ArrayAdapter form; rows are built in code.
 */
public class LanguageAdapter extends ArrayAdapter<TranslationLanguage> {

    public LanguageAdapter(Context context, int resource, List<TranslationLanguage> languages) {
        super(context, resource, languages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setTextSize(14);
            view.setMinHeight(DimenUtil.dpToPx(40));
        }
        view.setText(getItem(position).getDisplayName());
        return view;
    }
}
