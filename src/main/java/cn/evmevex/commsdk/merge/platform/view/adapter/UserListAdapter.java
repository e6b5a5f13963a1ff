/*
 * Backs a list of saved account sessions, where each row shows a session's uname next to a close
 * icon. Tapping the icon removes that session from UserSessionManager and from the adapter's list,
 * then redraws the list.
 */
package cn.evmevex.commsdk.merge.platform.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmevex.commsdk.core.utils.ResourceUtil;
import cn.evmevex.commsdk.merge.user.UserSession;
import cn.evmevex.commsdk.merge.user.UserSessionManager;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {

    public ArrayList<UserSession> list;
    private LayoutInflater mInflater = null;
    private Context context;

    public UserListAdapter(Context context, ArrayList<UserSession> listNode) {
        this.context = context;
        this.list = listNode;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position, not the session, and getItemId does the same; the UserSession objects
     * are reached only through the public list field.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * The stored session is removed by uname before the row is removed, which keeps the persisted
     * sessions and the shown list in step. notifyDataSetChanged then makes the view rebind the
     * rows that shifted up.
     */
    private void deleteItem(int position) {
		UserSessionManager.getInstance().removeSession(list.get(position).uname);
		list.remove(position);
		notifyDataSetChanged();
	}
    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = mInflater.inflate(ResourceUtil.getLayoutId(this.context,"yyxx_ui_user_list_item"), parent, false);
            	holder = new ViewHolder();
            holder.accountName = convertView.findViewById(ResourceUtil.getId(this.context, "history_account"));
            holder.closeItem = convertView.findViewById(ResourceUtil.getId(this.context, "item_close"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, not only on inflation, because a recycled row would
        // otherwise keep a click handler bound to the position it showed before.
        holder.closeItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteItem(position);
			}
		});

        holder.accountName.setText(list.get(position).uname);

        return convertView;
    }

    class ViewHolder {
        TextView accountName;
        ImageView closeItem;
    }
}
