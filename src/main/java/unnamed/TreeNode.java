/*
 * Adds no members to TreeComponent; it gives node events in TreeDataObserver their own type.
 */
package unnamed;

public interface TreeNode extends TreeComponent {
}
