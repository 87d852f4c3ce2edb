/*
 * Feeds a list view with User rows from a list the caller can replace through setUserList. Neither
 * setter redraws the view, so the caller triggers the refresh. Rows act on nothing themselves;
 * every tap only posts a UserEvent for the login screen to handle.
 */
package com.dratelor.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.bean.User;
import com.dratelor.bean.UserEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The saved users under the login name field. Tapping a row posts UserEvent 0 with its name,
 * tapping its delete icon posts UserEvent 2 with its index. The row of the name now typed is
 * highlighted.
 */
public class UserAdapter extends BaseAdapter {

    private List<User> mUserList;
    private String mCurrentName;

    public UserAdapter(List<User> userList) {
        mUserList = userList;
    }

    public void setUserList(List<User> userList) {
        mUserList = userList;
    }

    public void setCurrentName(String currentName) {
        mCurrentName = currentName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public User getItem(int position) {
        return mUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list view has no row to reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        }
        final String name = mUserList.get(position).getUserName();
        TextView nameView = (TextView) convertView.findViewById(R.id.user_name);
        nameView.setText(name);
        // An exact, case-sensitive match; a row whose name is null is never highlighted.
        nameView.setSelected(name != null && name.equals(mCurrentName));
        // Both listeners are set again on every call. Otherwise a reused row would post the name
        // and index of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEvent event = new UserEvent(0);
                event.setUserName(name);
                event.setUserIndex(position);
                EventBus.getDefault().post(event);
            }
        });
        convertView.findViewById(R.id.user_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEvent event = new UserEvent(2);
                event.setUserName(name);
                event.setUserIndex(position);
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }
}
