// Host IDE stand-in: tree helpers.
package com.intellij.util.ui.tree

import javax.swing.tree.DefaultMutableTreeNode

object TreeUtil {
  class Traverser(private val root: DefaultMutableTreeNode) {
    fun preOrderDfsTraversal() = root.preorderEnumeration().toList()
  }

  fun treeNodeTraverser(root: DefaultMutableTreeNode) = Traverser(root)
}
