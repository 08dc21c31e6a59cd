package zyt.clife.v1.listener;

/**
 * RecyclerView 列表项点击事件监听
 */
public interface OnRecyclerViewListener {
    /**
     * @param position 被点击项在列表中的位置
     */
    void onItemClick(int position);
}
