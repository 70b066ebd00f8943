/*
 * One callback type that combines refresh, load and state listening with start, finish and release
 * events for both items and nodes; the start and release events carry a size and a maximum size.
 */
package unnamed;

public interface TreeDataObserver extends TreeRefreshListener, TreeLoadListener, TreeStateListener {
    void onItemStarted(TreeItem item, int size, int maxSize);

    void onNodeFinished(TreeNode node, boolean flag);

    void onNodeStarted(TreeNode node, int size, int maxSize);

    void onNodeReleased(TreeNode node, int size, int maxSize);

    void onItemFinished(TreeItem item, boolean flag);

    void onItemReleased(TreeItem item, int size, int maxSize);
}
