/*
 * Feeds a list of profile names to an AdapterView, one raw_profile row per name, in the order the
 * list was given.
 */
package com.caldalia.seculock.free.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldalia.seculock.free.R;

import java.util.ArrayList;

public class ProfileNameAdapter extends BaseAdapter
{
    private Activity context;
    private ArrayList<String> profileNames;

    public ProfileNameAdapter(Activity context, ArrayList<String> profileNames)
    {
        this.context = context;
        this.profileNames = profileNames;
    }

    private class Holder
    {
        TextView profileNameTextView;
    }

    @Override
    public int getCount()
    {
        return profileNames.size();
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

        // Rows are inflated only when no view is offered for reuse; the Holder in the view's tag
        // saves the findViewById lookup on later binds.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.raw_profile, null);
            holder = new Holder();

            holder.profileNameTextView = (TextView) convertView.findViewById(R.id.profileName);

            convertView.setTag(holder);
        }
        else
            holder = (Holder) convertView.getTag();

        // Position indexes the name list directly, so row n shows the nth name.
        holder.profileNameTextView.setText(profileNames.get(position));

        return convertView;
    }
}
