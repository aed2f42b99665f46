/*
 * Binds installed launchable apps to list rows showing label, icon and an on/off toggle for the
 * selected profile. A row's toggle adds or removes the app's package in
 * AndroidApplicationRepository for that profile, and the toggle icon reflects whether a stored
 * entry exists. Icons pass through an in-memory LRU cache. The Filterable side narrows the shown
 * list by label while keeping the constructor's list as the full source, and changeProfile must be
 * called whenever the selected profile changes.
 */
package com.caldalia.seculock.free.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldalia.seculock.free.AndroidApplication;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListAdapter extends BaseAdapter implements Filterable
{
    private Activity context;
    /**
     * applicationList is what the rows show and is swapped by the filter;
     * orifinalCopyOfApplicationList keeps the list given to the constructor and is the source
     * every filter pass searches.
     */
    private List<ResolveInfo> applicationList, orifinalCopyOfApplicationList;
    private PackageManager packageManager;
    private LruCache<String, Drawable> memoryCache;

    private Drawable onDrawableIcon = null;
    private Drawable offDrawableIcon = null;

    /**
     * Profile whose entries drive the toggles; selectedAndroidApplication holds that profile's
     * stored entries and is reloaded after each toggle or profile change.
     */
    private long selectedProfileId;
    private List<AndroidApplication> selectedAndroidApplication;

    private ItemsFilter itemsFilter;

    public ApplicationListAdapter(Activity context, List<ResolveInfo> applicationList)
    {
        this.context = context;
        this.applicationList = applicationList;
        this.orifinalCopyOfApplicationList = applicationList;
        this.packageManager = context.getPackageManager();

        // maxMemory is in bytes, so this is kilobytes and the limit is one eighth: a 64 MB heap
        // gives 65536 and a cap of 8192. LruCache's default sizeOf counts every entry as 1, so the
        // cap is a number of cached icons.
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        memoryCache = new LruCache<String, Drawable>(cacheSize);

        onDrawableIcon = context.getResources().getDrawable(R.drawable.ic_on);
        offDrawableIcon = context.getResources().getDrawable(R.drawable.ic_off);

        // The per-profile entries are read once here; changeProfile and the toggle listener must
        // refresh them, or the icons keep showing the old state.
        selectedProfileId = ProfileRepository.getInstance().getSelectedProfileId(context);
        selectedAndroidApplication = AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, selectedProfileId);
    }

    private class Holder
    {
        TextView textview_application_name;
        ImageView imageview_application_logo;
        ImageView imageview_on_off_logo;
    }

    @Override
    public int getCount()
    {
        return applicationList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = context.getLayoutInflater();
        Holder holder;

        // A row is inflated only when none is offered for reuse; reused rows carry their Holder in
        // the tag, so findViewById runs once per row view.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.raw_application, null);
            holder = new Holder();

            holder.textview_application_name = (TextView) convertView.findViewById(R.id.textview_application_name);
            holder.imageview_application_logo = (ImageView) convertView.findViewById(R.id.imageView_application_logo);
            holder.imageview_on_off_logo = (ImageView) convertView.findViewById(R.id.imageView_on_off_logo);

            convertView.setTag(holder);
        }
        else
            holder = (Holder) convertView.getTag();

        holder.textview_application_name.setText(applicationList.get(position).loadLabel(packageManager));

        // -1 means the package has no stored entry for this profile; any other value is that
        // entry's id, which picks the off icon.
        long blockInstallApplicationID = getBlockInstallApplicationID(applicationList.get(position).activityInfo.packageName);

        if(blockInstallApplicationID != -1)
            holder.imageview_on_off_logo.setImageDrawable(offDrawableIcon);
        else
            holder.imageview_on_off_logo.setImageDrawable(onDrawableIcon);

        // Icons are cached by the launchable activity, so apps that share a label keep their own.
        String iconKey = applicationList.get(position).activityInfo.packageName + "/" + applicationList.get(position).activityInfo.name;
        Drawable bitmapFromMemCache = getBitmapFromMemCache(iconKey);
        if(bitmapFromMemCache != null)
            holder.imageview_application_logo.setImageDrawable(bitmapFromMemCache);
        else
        {
            /* put bitmap into cache. */
            addBitmapToMemoryCache(iconKey, applicationList.get(position).loadIcon(packageManager));
            holder.imageview_application_logo.setImageDrawable(applicationList.get(position).loadIcon(packageManager));
        }

        // The listener is replaced on every bind, so a reused row always acts on its current
        // position.
        holder.imageview_on_off_logo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The id is looked up again at click time because earlier clicks may have changed
                // the stored entries since this row was bound.
                long blockInstallApplicationID = getBlockInstallApplicationID(applicationList.get(position).activityInfo.packageName);

                // An unstored package is added under the selected profile with its label and an
                // empty last value; a stored one is deleted by id. The entries are then reloaded
                // and notifyDataSetChanged rebinds every icon.
                if(blockInstallApplicationID == -1)
                {
                    AndroidApplicationRepository.getInstance().addAndroidApplication(context, selectedProfileId,
                            String.valueOf(applicationList.get(position).loadLabel(packageManager)),
                            applicationList.get(position).activityInfo.packageName, "");
                }
                else
                    AndroidApplicationRepository.getInstance().deleteAndroidApplication(context, blockInstallApplicationID);

                selectedAndroidApplication.clear();
                selectedAndroidApplication = AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, selectedProfileId);

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        if (itemsFilter == null)
            itemsFilter = new ItemsFilter();

        return itemsFilter;
    }

    /**
     * Rereads the selected profile id from the repository, reloads that profile's entries and
     * redraws the rows.
     */
    public void changeProfile()
    {
        selectedProfileId = ProfileRepository.getInstance().getSelectedProfileId(context);

        selectedAndroidApplication.clear();
        selectedAndroidApplication = AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, selectedProfileId);

        notifyDataSetChanged();
    }

    private void addBitmapToMemoryCache(String key, Drawable bitmap)
    {
        // Only an absent key is stored, so an icon already cached is never replaced.
        if(getBitmapFromMemCache(key) == null)
            memoryCache.put(key, bitmap);
    }

    private Drawable getBitmapFromMemCache(String key)
    {
        return memoryCache.get(key);
    }

    private long getBlockInstallApplicationID(String packageName)
    {
        // Linear scan matching the package name case-insensitively; the first match wins, and a
        // null or empty list returns -1 at once.
        long blockApplicationID = -1;

        if(selectedAndroidApplication == null || selectedAndroidApplication.size() < 1)
            return blockApplicationID;

        for(int androidApplicationIndex=0; androidApplicationIndex < selectedAndroidApplication.size(); androidApplicationIndex++)
        {
            if(selectedAndroidApplication.get(androidApplicationIndex).getApplicationPackage().equalsIgnoreCase(packageName))
            {
                blockApplicationID = selectedAndroidApplication.get(androidApplicationIndex).getId();
                break;
            }
        }

        return blockApplicationID;
    }

    /* filter search applications from the list. */
    private class ItemsFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults result = new FilterResults();

            if(constraint != null && constraint.length() != 0)
            {
                List<ResolveInfo> itemsList = new ArrayList<ResolveInfo>();
                Log.i("TAG", "ORIGINAL SIZE : " + orifinalCopyOfApplicationList.size() + " : Filter Size : " +
                                applicationList.size());
                for(int index=0; index < orifinalCopyOfApplicationList.size(); index++)
                {
                    String dataNames = String.valueOf(orifinalCopyOfApplicationList.get(index).loadLabel(packageManager));
                    if(dataNames.toUpperCase().contains(constraint.toString().toUpperCase()))
                    {
                        itemsList.add(orifinalCopyOfApplicationList.get(index));
                    }
                }

                result.values = itemsList;
                result.count = itemsList.size();
            }
            else
            {
                result.values = orifinalCopyOfApplicationList;
                result.count = orifinalCopyOfApplicationList.size();
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            Log.i("TAG", "CON : " + constraint);
            // Empty text restores the original list; no matches shows the empty result and
            // invalidates the view; otherwise a copy of the matches becomes the shown list.
            if(String.valueOf(constraint).equalsIgnoreCase(""))   /* return original list when search text is empty. */
            {
                applicationList = orifinalCopyOfApplicationList;
                notifyDataSetChanged();
            }
            else if(results.count == 0)
            {
                applicationList = (List<ResolveInfo>) results.values;
                notifyDataSetInvalidated();
            }
            else
            {
                applicationList = new ArrayList<ResolveInfo>((List<ResolveInfo>) results.values);

                notifyDataSetChanged();
            }

        }
    }
}
