/*
 * Shows system messages in a RecyclerView, each row giving title, content and time. The title uses
 * the default font colour when the message is read and the accent colour when it is unread.
 * Tapping a row calls InfoApi.readMessage with the message id, the user id given at construction
 * and the handler set through setHandler, so the result arrives on that handler. The tap also
 * recolours the title as read at once, without waiting for the reply. The list starts empty;
 * bindData replaces it and addData extends it page by page.
 */
package zyt.clife.v1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import zyt.clife.v1.R;
import zyt.clife.v1.api.v1.InfoApi;
import zyt.clife.v1.entity.SystemMsgEntity;
import zyt.clife.v1.handler.InfoHandler;

public class SystemMsgListAdapter extends RecyclerView.Adapter{

    private List<SystemMsgEntity> list = null;
    private InfoHandler handler = null;
    private Context context = null;
    /**
     * Sent with every read request and fixed for the adapter's lifetime.
     */
    private String userId;


    public SystemMsgListAdapter(Context context, String userId) {
        this.list = new ArrayList<>();
        this.context = context;
        this.userId = userId;
    }

    /**
     * Replaces the list reference, so a later addData appends to the list passed here; neither
     * data method notifies the RecyclerView, so the caller must refresh it.
     */
    public void bindData(List<SystemMsgEntity> list){
        this.list = list;
    }

    public void addData(List<SystemMsgEntity> list){
        // Appends in place, so 20 rows plus a page of 20 gives 40; the current list must be
        // modifiable and non-null for addAll to succeed.
        this.list.addAll(list);
    }

    public void setHandler(InfoHandler handler){
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_info, viewGroup, false);
        return new SystemListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SystemListHolder systemHolder = (SystemListHolder) viewHolder;
        final SystemMsgEntity info = list.get(position);
        systemHolder.title.setText(info.getTitle());
        if(info.isRead()){
            systemHolder.title.setTextColor(context.getResources().getColor(R.color.app_font_default_color));
        }else{
            systemHolder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        systemHolder.content.setText(info.getContent());
        systemHolder.time.setText(info.getTime());

        // A fresh listener is set on every bind, capturing this row's entity and holder, so a
        // recycled view always acts on the message it now shows.
        systemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read request uses whichever handler is set when the tap happens, not the one
                // set at bind time.
                InfoApi.readMessage(context,handler,info.getMsgId(),userId);
                // Only the colour changes; the entity's read flag is left as it was, so if this
                // row is rebound before the list is reloaded it shows as unread again.
                systemHolder.title.setTextColor(context.getResources().getColor(R.color.app_font_default_color));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class SystemListHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private TextView title;
        private TextView content;
        private TextView time;

        public SystemListHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            content = (TextView) itemView.findViewById(R.id.txt_content);
            time = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }

}
