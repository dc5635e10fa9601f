/*
 * Renders a list of AppGetterSetters as section headers or app rows, choosing the layout per item
 * from isHeader. App rows show the name, the type, an icon loaded from the item's ActivityInfo
 * through the PackageManager, and a checkbox drawable from isChecked. Header rows show only the
 * name.
 */
package com.obbetix.lizardonapps.applock;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.lizardonapps.AppGetterSetters;
import com.obbetix.lizardonapps.R;

import java.util.List;

public  class AppAdapter  extends ArrayAdapter<AppGetterSetters> {
    Context c;
    private PackageManager packageManager;
    LayoutInflater inflater;
    int item_row;
    List<AppGetterSetters> _data;
    /**
     * Drawable ids for the checked and unchecked states, chosen per row from isChecked.
     */
    int lockedId;
    int unlockedId;


    /**
     * resource is the layout for ordinary rows; headers always use app_item_row_header instead.
     */
    public AppAdapter(Context ctx, int resource, List<AppGetterSetters> objects) {
        super(ctx, resource, objects);
        c = ctx;
        inflater = LayoutInflater.from(c);
        item_row = resource;
        _data = objects;
        lockedId = R.drawable.checkbox_checked;
        unlockedId = R.drawable.checkbox_uncheck;
        packageManager = ctx.getPackageManager();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View rowView;

        AppGetterSetters getset = _data.get(position);

        // A new view is inflated on every call and convertView is ignored, so a header layout is
        // never bound as an app row or the reverse.
        if (!getset.isHeader()) {
            rowView = inflater.inflate(item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvAppName = rowView.findViewById(R.id.tvAppName);
            viewHolder.tvAppType = rowView.findViewById(R.id.tvAppType);
            viewHolder.ivLocked = rowView.findViewById(R.id.ivLocked);
            viewHolder.ivIcon = rowView.findViewById(R.id.ivIcon);
        } else {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.app_item_row_header, parent, false);
            viewHolder.tvAppName = rowView.findViewById(R.id.tvAppName);
        }

        if (getset.isHeader()) {
            viewHolder.tvAppName.setText(getset.getAppName());
        } else {
            Log.d("getted app name is", getset.getAppName());
            viewHolder.tvAppName.setText(getset.getAppName());
            viewHolder.tvAppType.setText(getset.getAppType());
            ActivityInfo activityInfo = getset.getActivityInfo();
            // Each non-header item needs an ActivityInfo; its icon is loaded again on every bind.
            Drawable drawable = activityInfo.loadIcon(packageManager);
            viewHolder.ivIcon.setImageDrawable(drawable);
            viewHolder.ivLocked.setImageResource(getset.isChecked() ? lockedId : unlockedId);
        }
        return rowView;
    }

    /**
     * Holds one row's views while it is bound; header rows fill only tvAppName.
     */
    static class ViewHolder {
         public TextView tvAppName;
         public TextView tvAppType;
         public ImageView ivLocked;
         public ImageView ivIcon;
    }
}
