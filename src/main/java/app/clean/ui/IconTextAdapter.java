/*
 * Builds drop-down rows that show an icon, a title and a summary from three parallel arrays
 * indexed by position. The title array alone sets the row count and the item values; the icon and
 * summary arrays may be shorter or null, which leaves those parts empty. getDropDownView inflates
 * a row once, keeps its child views in a holder stored under a view tag, and reuses that holder
 * when the view is recycled. textHidden turns a row into icon only.
 */
package app.clean.ui;

import app.res.LayoutIds;
import app.res.ResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class IconTextAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    protected CharSequence[] titles;
    protected Drawable[] icons;
    protected boolean textHidden;
    protected IconTextAdapter(Context context, int resource) {
        super(context, resource);
        textHidden = false;
        inflater = LayoutInflater.from(context);
    }

    private CharSequence getTitle(int position) {
        // Out-of-range positions yield null, which the row binding treats as an absent part.
        if (titles != null && position < titles.length) {
            return titles[position];
        }
        return null;
    }

    private Drawable getIcon(int position) {
        if (icons != null && position < icons.length) {
            return icons[position];
        }
        return null;
    }

    private CharSequence getSummary(int position) {
        if (summaries != null && position < summaries.length) {
            return summaries[position];
        }
        return null;
    }

    public CharSequence[] getTitles() {
        return titles;
    }

    public Drawable[] getIcons() {
        return icons;
    }

    public boolean isTextHidden() {
        return textHidden;
    }

    public void setTitles(CharSequence[] titles) {
        this.titles = titles;
    }

    /**
     * Rows are counted from the titles only, so extra icons or summaries are never shown.
     */
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without the holder tag is replaced by a fresh row, because its child
        // views cannot be relied on.
        if (convertView == null
                || (convertView.getTag(viewTagKey)) == null) {
            convertView = inflater.inflate(LayoutIds.dropdownItem, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(android.R.id.icon);
            holder.title = (TextView)convertView.findViewById(android.R.id.title);
            holder.summary = (TextView)convertView.findViewById(android.R.id.summary);
            convertView.setTag(viewTagKey, holder);
        } else {
            holder = null;
        }
        CharSequence title = getTitle(position);
        CharSequence summary = getSummary(position);
        Drawable icon = getIcon(position);
        // Recycled rows get their holder back from the tag; if it is missing, the view is returned
        // unbound.
        if ((holder == null) && ((holder = (ViewHolder)(convertView.getTag(viewTagKey))) == null)) {
            return convertView;
        }
        // An empty title or hidden text sets the view to GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(title) || textHidden) {
            holder.title.setText("");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(title);
            holder.title.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(summary) || textHidden) {
            holder.summary.setText("");
            holder.summary.setVisibility(View.GONE);
        } else {
            holder.summary.setText(summary);
            holder.summary.setVisibility(View.VISIBLE);
        }
        if (icon != null) {
            holder.icon.setImageDrawable(icon);
            holder.icon.setVisibility(View.VISIBLE);
            // With text hidden, the title still serves as the icon's content description for
            // accessibility services.
            if (!TextUtils.isEmpty(title) && textHidden) {
                holder.icon.setContentDescription(title);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public Object getItem(int position) {
        return (titles != null && position >= 0 && position < titles.length)
                ? titles[position]
                : null;
    }

    /**
     * Ids equal positions, which is what lets hasStableIds report true while the arrays stay
     * unchanged.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    public void setIconResIds(int[] resourceIds) {
        Drawable[] icons;
        if (resourceIds == null) {
            icons = null;
        } else {
            icons = new Drawable[resourceIds.length];
            Resources resources = getContext().getResources();
            for (int iIcon = 0; iIcon < resourceIds.length; ++ iIcon) {
                int resId = resourceIds[iIcon];
                // A resource id of 0 or below leaves a null slot, so that row shows no icon.
                if (resId > 0) {
                    icons[iIcon] = resources.getDrawable(resId);
                } else {
                    icons[iIcon] = null;
                }
            }
        }
        setIcons(icons);
    }

    public boolean hasStableIds() {
        return true;
    }

    public void setIcons(Drawable[] icons) {
        this.icons = icons;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView summary;
    }

    private static final int viewTagKey = ResourceIds.viewHolderTag;
    protected CharSequence[] summaries;
}
