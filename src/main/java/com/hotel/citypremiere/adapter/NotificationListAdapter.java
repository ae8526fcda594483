/*
 * Shows a list of Notification records, one row per item, in the notification_list_item layout.
 * getView fills either a new row or a recycled one through a ViewHolder kept in the view's tag,
 * writing the date, the subject, the hotel name and a read or unread mail icon. The list reference
 * is held directly and not copied, and setmNotificationList can swap it, after which getCount and
 * getView read the new list.
 */
package com.hotel.citypremiere.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts as an empty list, but the constructor replaces it with the reference it is given,
     * which may be null; getCount then reports zero rows.
     */
    private ArrayList<Notification> mNotificationList = new ArrayList<Notification>();

    public NotificationListAdapter(Context context, ArrayList<Notification> notificationList) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        if (mNotificationList != null) mNotificationList = notificationList;
    }

    /**
     * Returning 0 for a null list lets the ListView treat the adapter as empty instead of failing
     * on size().
     */
    public int getCount() {
        if (mNotificationList != null)
            return mNotificationList.size();
        else return 0;
    }

    public Object getItem(int arg) {
        return null;
    }

    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Notification _notification = mNotificationList.get(position);
        ViewHolder holder;

        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag, which saves the findViewById calls on each scroll.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.notification_list_item, parent, false);

            holder = new ViewHolder();

            holder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.root_layout);
            holder.dateTimeText = (CustomTextView)convertView.findViewById(R.id.date_time);
            holder.subjectText = (CustomTextView)convertView.findViewById(R.id.subject);
            holder.senderText = (CustomTextView)convertView.findViewById(R.id.sender);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Every field is set on each bind, with empty text for missing values, because a recycled
        // row still shows whatever the previous notification wrote into it.
        if (_notification.getDate() != null)
        {
            // The pattern gives a four-digit year, a two-digit month and day, then 24-hour time to
            // the second.
            holder.dateTimeText.setText(MyDateUtils.format(_notification.getDate(), "yyyy-MM-dd HH:mm:ss", mContext));
        }else{
            holder.dateTimeText.setText("");
        }

        holder.subjectText.setVisibility(View.VISIBLE);
        if (!Utils.isEmptyString(_notification.getSubject()))
        {
            holder.subjectText.setText(_notification.getSubject());
        }else{
            holder.subjectText.setText("");
        }

        if(!Utils.isEmptyString(_notification.getHotelName()))
        {
            holder.senderText.setText(_notification.getHotelName());
        }else{
            holder.senderText.setText("");
        }
        // The read flag picks the open or the closed mail drawable, and both branches set it so a
        // recycled row never keeps a stale icon.
        if(_notification.isRead())
        {
            holder.icon.setImageResource(R.drawable.mail_open);
        }else{
            holder.icon.setImageResource(R.drawable.mail_closed);
        }
        return convertView;
    }

    private class ViewHolder
    {
        public RelativeLayout rootLayout;
        public CustomTextView dateTimeText;
        public CustomTextView subjectText;
        public CustomTextView senderText;
        public ImageView icon;
    }

    public ArrayList<Notification> getmNotificationList() {
        return mNotificationList;
    }

    /**
     * Replaces the list reference only; the ListView redraws once the adapter is notified of the
     * change.
     */
    public void setmNotificationList(ArrayList<Notification> mNotificationList) {
        this.mNotificationList = mNotificationList;
    }
}
